/*
 * Binds device entries into rows that show the device name and X, Y and Z readings, taken from
 * three fixed attribute keys and formatted to two decimals. A null or empty value is shown as
 * 0.00. The connection state is not checked here, and no click listener is set.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.AttributeVo;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;

import java.util.Locale;

public class MotorOverviewRmsListAdapter extends BaseListAdapter<CascadeDeviceVo, MotorOverviewRmsListAdapter.ViewHolder> {


    public MotorOverviewRmsListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates without attaching and overwrites the inherited mRootView with the newest row.
        mRootView = mInflater.inflate(R.layout.item_motor_overview_rms, viewGroup, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        final CascadeDeviceVo vo = mDataList.get(i);

        // Binding relies on all three keys being present in the attribute map and on their values
        // being empty or parseable as floats. Otherwise getValue or Float.parseFloat throws while
        // the row is bound.
        final AttributeVo rmsXVo = vo.getAttrbutes().get("800501");
        final AttributeVo rmsYVo = vo.getAttrbutes().get("800502");
        final AttributeVo rmsZVo = vo.getAttrbutes().get("800503");

        // Empty or null values become "0", so parseFloat always receives a number. Example: ""
        // gives "X : 0.00".
        final String x = TextUtils.isEmpty(rmsXVo.getValue())? "0" : rmsXVo.getValue();
        final String y = TextUtils.isEmpty(rmsYVo.getValue())? "0" : rmsYVo.getValue();
        final String z = TextUtils.isEmpty(rmsZVo.getValue())? "0" : rmsZVo.getValue();


        holder.titleTextView.setText(vo.getDeviceName());
        // Locale.TAIWAN fixes the decimal separator to a dot, and %.2f pads or rounds to two
        // places. Example: "2.5" prints as "X : 2.50".
        holder.rmsXTextView.setText(String.format(Locale.TAIWAN, "X : %.2f", Float.parseFloat(x)));
        holder.rmsYTextView.setText(String.format(Locale.TAIWAN, "Y : %.2f", Float.parseFloat(y)));
        holder.rmsZTextView.setText(String.format(Locale.TAIWAN, "Z : %.2f", Float.parseFloat(z)));

    }


    /**
     * Caches the title and the three axis text views of one row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView rmsXTextView, rmsYTextView, rmsZTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.item_title);
            rmsXTextView = (TextView) itemView.findViewById(R.id.item_rms_x);
            rmsYTextView = (TextView) itemView.findViewById(R.id.item_rms_y);
            rmsZTextView = (TextView) itemView.findViewById(R.id.item_rms_z);

        }
    }
}
