/*
 * Draws one card for each motor device, with three speedometer gauges for the X, Y and Z axes. For
 * each axis it looks up an attribute in the device's attribute map by a fixed key and turns an
 * empty value into "0". It parses the text as a float and passes it to the gauge together with an
 * axis label from string resources.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.AttributeVo;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.view.SpeedometerView;

public class MotorOverviewKurtosisListAdapter extends BaseListAdapter<CascadeDeviceVo, MotorOverviewKurtosisListAdapter.ViewHolder> {

    public MotorOverviewKurtosisListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CascadeDeviceVo data = mDataList.get(position);

        // kurtosis attributes for the X, Y and Z axes
        AttributeVo xAttribute = data.getAttrbutes().get("800601");
        // A missing attribute key yields null, which is shown as 0 below.
        AttributeVo yAttribute = data.getAttrbutes().get("800602");
        AttributeVo zAttribute = data.getAttrbutes().get("800603");

        // Example: an attribute whose value is "" or null yields "0", so the gauge shows 0, while
        // "3.5" passes through as 3.5.
        String xValue = xAttribute == null || TextUtils.isEmpty(xAttribute.getValue()) ? "0" : xAttribute.getValue();
        String yValue = yAttribute == null || TextUtils.isEmpty(yAttribute.getValue()) ? "0" : yAttribute.getValue();
        String zValue = zAttribute == null || TextUtils.isEmpty(zAttribute.getValue()) ? "0" : zAttribute.getValue();

        holder.speedometerViewX.setLabel(mActivity.getString(R.string.motor_axis_x));
        // Float.parseFloat throws NumberFormatException for text that is not a number, so a
        // non-numeric attribute value ends this bind with that exception.
        holder.speedometerViewX.setValue(Float.parseFloat(xValue));

        holder.speedometerViewY.setLabel(mActivity.getString(R.string.motor_axis_y));
        holder.speedometerViewY.setValue(Float.parseFloat(yValue));

        holder.speedometerViewZ.setLabel(mActivity.getString(R.string.motor_axis_z));
        holder.speedometerViewZ.setValue(Float.parseFloat(zValue));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every card uses the same layout, so viewType is ignored.
        mRootView = mInflater.inflate(R.layout.item_motor_overview_kurtosis, parent, false);

        return new ViewHolder(mRootView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SpeedometerView speedometerViewX;
        SpeedometerView speedometerViewY;
        SpeedometerView speedometerViewZ;

        ViewHolder(View itemView) {
            super(itemView);

            // The three gauge ids correspond one to one to the X, Y and Z axes bound in
            // onBindViewHolder.
            speedometerViewX = itemView.findViewById(R.id.item_kurtosis_x);
            speedometerViewY = itemView.findViewById(R.id.item_kurtosis_y);
            speedometerViewZ = itemView.findViewById(R.id.item_kurtosis_z);
        }
    }

}
