/*
 * Keeps the value and price views of one detail row, so each is found once per inflated view
 * rather than on every bind. Callers reach them through the getters.
 */
package com.selrorex.ems.activity.device.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.ems.R;

public class DetailBodyHolder {
	
	private TextView txtValue;
	private LinearLayout layoutValue;
	private TextView txtPrice;
	private LinearLayout layoutPriceParent;
	private LinearLayout layoutPrice;
	

	public DetailBodyHolder(View convertView) {
		
		txtValue = (TextView) convertView.findViewById(R.id.txtValue);
		layoutValue = (LinearLayout) convertView.findViewById(R.id.layoutValue);
		txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
		// The parent price layout is looked up under the lo_priceTitle id, not under an id
		// matching the field name.
		layoutPriceParent = (LinearLayout) convertView.findViewById(R.id.lo_priceTitle);
		layoutPrice = (LinearLayout) convertView.findViewById(R.id.layoutPrice);
	}


	public TextView getTxtValue() {
		return txtValue;
	}


	public LinearLayout getLayoutValue() {
		return layoutValue;
	}


	public TextView getTxtPrice() {
		return txtPrice;
	}


	public LinearLayout getLayoutPriceParent() {
        return layoutPriceParent;
    }


	public LinearLayout getLayoutPrice() {
		return layoutPrice;
	}

}
