/*
 * Binds each machine of a fire-alarm zone to a row that shows a display name and its 2D position,
 * striping alternate rows. FireAlarmAreaListAdapter creates one instance per zone row and supplies
 * its data, so position here counts within a single zone's machines.
 */
package com.selrorex.ems.adapter.overview.manufacture;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.manufacture.FireAlarmAreaItem;

import java.util.Locale;

public class FireAlarmMachineListAdapter extends BaseListAdapter<FireAlarmAreaItem.MachineItem, FireAlarmMachineListAdapter.ViewHolder> {

    public FireAlarmMachineListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.mRootView = this.mInflater.inflate(R.layout.item_fire_alarm_machine_list, parent, false);
        return new ViewHolder(this.mRootView);
    }

    @Override
    public void onBindViewHolder(FireAlarmMachineListAdapter.ViewHolder holder, int position) {
        FireAlarmAreaItem.MachineItem item = this.mDataList.get(position);
        String devName = "";

        // Only a null name falls back to the device id; any non-null name is shown as it is.
        if (item.getDeviceName() != null)
            devName = item.getDeviceName();
        else
            devName = item.getDeviceId();

        // Both colors use the same gray RGB. Even rows get alpha 0x19 and odd rows alpha 0x00
        // (transparent), so position 0 is tinted and position 1 is not.
        if (position % 2 == 0)
            holder.itemView.setBackgroundColor(Color.parseColor("#19969696"));
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#00969696"));

        holder.devNameView.setText(devName);
        // %f prints six decimals, so a position of 1.5, 2 shows as "X:1.500000 Y:2.000000".
        // getTwoDPos() is called twice here and must return a non-null object.
        holder.devPositionView.setText(String.format(Locale.TAIWAN, "X:%f Y:%f", item.getTwoDPos().getPosX(), item.getTwoDPos().getPosY()));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView devNameView;
        TextView devPositionView;

        public ViewHolder(View view) {
            super(view);
            this.devNameView = view.findViewById(R.id.item_device_name);
            this.devPositionView = view.findViewById(R.id.item_device_position);
        }

    }
}
