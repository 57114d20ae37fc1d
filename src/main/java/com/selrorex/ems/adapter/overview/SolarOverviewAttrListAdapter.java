/*
 * Binds one row per attribute for the nested list shown inside each solar device row. It resolves
 * the attribute's name and unit symbol through UtilText, shows missing values as "0", and
 * alternates row backgrounds. Attribute 999999 is the synthetic entry that
 * SolarOverviewDeviceListAdapter appends with a computed percentage; it gets a fixed title, its
 * own icon and two decimals. Attribute 500900 gets a fixed title and the output icon, and every
 * other attribute uses the resolved name with the input icon.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.util.UtilText;

import java.text.DecimalFormat;
import java.util.Locale;

public class SolarOverviewAttrListAdapter extends BaseListAdapter<DeviceDTO.Attribute, SolarOverviewAttrListAdapter.ViewHolder> {

    public SolarOverviewAttrListAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        mRootView = mInflater.inflate(R.layout.item_overview_solar_attr_list, parent, false);

        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // Positions index mDataList directly, because this adapter has no header row.
        DeviceDTO.Attribute data = mDataList.get(i);

        long attribute = data.getAttribute();
        String value = data.getValue().getValue();

        String attrName = UtilText.getAttributeUnit(mActivity, "", attribute);
        String attrUnit = UtilText.getAttributeUnitSymbol(mActivity, attribute);

        // Both an empty string and the literal text "null" become "0", so the parsing below
        // receives a number in those two cases.
        if (TextUtils.isEmpty(value) || value.equals("null")) {
            value = "0";
        }

        DecimalFormat formatter = new DecimalFormat("###,###");

        /**
         * 아이템 배경색 설정
         */
        if (i % 2 == 1) {
            // Odd positions are grey and even ones are white, so position 0 is white and position
            // 1 is grey.
            holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        /**
         * 아이템 항목 설정
         */
        if (attribute == 999999) {
            // A percentage string such as "90.0" is shown with two decimals as "90.00".
            // Locale.TAIWAN gives a dot as the decimal separator.
            float valueInt = Float.parseFloat(value);

            holder.titleView.setText("轉換效能");
            holder.iconView.setImageResource(R.drawable.ic_solar_overview_exchange);
            holder.valueView.setText(String.format(Locale.TAIWAN, "%.2f", valueInt));
            holder.unitView.setText("%");
        } else if (attribute == 500900L)  {
            holder.titleView.setText("交流輸出功率");
            holder.iconView.setImageResource(R.drawable.ic_solar_overview_output);
            // Decimals such as "12.5" are rounded to a whole number; 1234567 shows
            // as "1,234,567".
            holder.valueView.setText(formatter.format(Double.parseDouble(value)));
            holder.unitView.setText(attrUnit);
        } else {
            holder.titleView.setText(attrName);
            holder.iconView.setImageResource(R.drawable.ic_solar_overview_input);
            holder.valueView.setText(formatter.format(Double.parseDouble(value)));
            holder.unitView.setText(attrUnit);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView = null;
        ImageView iconView = null;
        TextView valueView = null;
        TextView unitView = null;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looks up the four child views once per created row, so each bind only sets their
            // contents.
            titleView = itemView.findViewById(R.id.item_title);
            iconView = itemView.findViewById(R.id.item_icon);
            valueView = itemView.findViewById(R.id.item_attr_value_view);
            unitView = itemView.findViewById(R.id.item_attr_unit_view);
        }
    }

}
