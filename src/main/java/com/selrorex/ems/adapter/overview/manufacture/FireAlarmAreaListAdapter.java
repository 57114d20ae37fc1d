/*
 * Shows one row per fire-alarm zone: an icon chosen from the zone's alarm status, the zone name,
 * and a nested vertical list of that zone's machines. Each row's ViewHolder builds its own
 * FireAlarmMachineListAdapter and RecyclerView once. onBindViewHolder then only passes the current
 * zone's machines to that inner adapter through update. A recycled row therefore reuses its nested
 * list instead of rebuilding it.
 */
package com.selrorex.ems.adapter.overview.manufacture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.manufacture.FireAlarmAreaItem;

public class FireAlarmAreaListAdapter extends BaseListAdapter<FireAlarmAreaItem, FireAlarmAreaListAdapter.ViewHolder> {

    public FireAlarmAreaListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.mRootView = this.mInflater.inflate(R.layout.item_fire_alarm_area_list, parent, false);
        return new ViewHolder(this.mRootView);
    }

    @Override
    public void onBindViewHolder(FireAlarmAreaListAdapter.ViewHolder holder, int position) {
        FireAlarmAreaItem item = this.mDataList.get(position);

        // Status 0 gets the green icon and 1 the red one; every other value, negative or larger,
        // falls to gray. Every path sets an icon, so a recycled row never keeps the previous
        // zone's icon.
        switch (item.getAlarmStatus()) {
            case 0:
                holder.iconView.setImageResource(R.drawable.ic_fire_alarm_green);
                break;
            case 1:
                holder.iconView.setImageResource(R.drawable.ic_fire_alarm_red);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.ic_fire_alarm_gray);
                break;
        }
        holder.titleView.setText(item.getZoneName());
        holder.adapter.update(item.getMachines());
    }

    /**
     * Inner (non-static) class, so it can reach the outer adapter's mActivity when it creates the
     * nested adapter and layout manager.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        RecyclerView recyclerView;
        FireAlarmMachineListAdapter adapter;

        public ViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.item_icon);
            this.titleView = view.findViewById(R.id.item_title);
            this.recyclerView = view.findViewById(R.id.item_recycler_view);

            /*
             ** machine list view
             */
            this.adapter = new FireAlarmMachineListAdapter(FireAlarmAreaListAdapter.this.mActivity);
            // Vertical, non-reversed layout. The inner adapter is attached here once, and only its
            // data is replaced at each bind.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(FireAlarmAreaListAdapter.this.mActivity, RecyclerView.VERTICAL, false));
            this.recyclerView.setAdapter(this.adapter);
        }
    }
}
