/*
 * Lists attributes for the full-screen chart, showing each one's unit, and reports row taps
 * through Callback. The list given to the constructor is kept by reference, so the item count and
 * binding read the caller's list directly.
 */
package com.selrorex.ems.activity.device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.List;

public class ChartFullListAdapter extends RecyclerView.Adapter<ChartFullListAdapter.ViewHolder> {

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	
	private List<DeviceDTO.Attribute> mAttributeList = null;
	
	/**
	 * Null until setCallback; taps made while it is null are ignored.
	 */
	private Callback mCallback = null;
	
	public ChartFullListAdapter(Activity activity, List<DeviceDTO.Attribute> list) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		mAttributeList = list;
	}
	
	@Override
	public int getItemCount() {
		return mAttributeList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = mInflater.inflate(R.layout.item_chart_full_attr, null, false);
		
		return new ViewHolder(root);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final DeviceDTO.Attribute selectedItem = mAttributeList.get(position);
		
		holder.attrTextView.setText(selectedItem.getUnit());
		// The value column is blanked on every bind, since no value is bound here.
		holder.valueTextView.setText("");
		
		// The listener is set on each bind, so a recycled row reports the attribute now at its
		// position, captured in selectedItem.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCallback != null)
					mCallback.onItemClick(selectedItem);
			}
		});
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {

		public TextView attrTextView = null;
		public TextView valueTextView = null;
		
		public ViewHolder(View itemView) {
			super(itemView);
			
			attrTextView = (TextView) itemView.findViewById(R.id.item_chart_full_attr_text);
			valueTextView = (TextView) itemView.findViewById(R.id.item_chart_full_value_text);
		}
	}
	
	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	/**
	 * Implemented by ChartFullActivity, which selects the tapped attribute and reloads its daily
	 * chart.
	 */
	public interface Callback {
		public void onItemClick(DeviceDTO.Attribute selectedItem);
	}
}
