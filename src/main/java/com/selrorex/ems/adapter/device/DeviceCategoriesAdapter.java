/*
 * Shows device categories as title rows, where a null entry stands for the schedule list. Tapping
 * a title passes that entry, null included, to the Listener.
 */
package com.selrorex.ems.adapter.device;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.util.DeviceUtils;

public class DeviceCategoriesAdapter
        extends BaseListAdapter<DeviceUtils.DeviceCategory, DeviceCategoriesAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(DeviceUtils.DeviceCategory item);
    }

    private Listener mListener = null;

    public DeviceCategoriesAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is also stored in mRootView, which therefore holds the most recently
        // created row.
        mRootView = mInflater.inflate(R.layout.item_device_category, parent, false);
        ViewHolder holder = new ViewHolder(mRootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceUtils.DeviceCategory item = mDataList.get(position);

        // The text is resolved from a string resource id on each bind, so a category must carry a
        // valid resource id. No category (null) is the entry of the group's schedules.
        holder.titleView.setText(item == null ? mActivity.getString(R.string.schedule_list_title) : mActivity.getResources().getString(item.getTextResId()));
        // The click is attached to the title view only, and it delivers the entry captured at bind
        // time.
        holder.titleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }

    /**
     * With no listener set, taps are ignored because the click handler checks for null.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_title);
        }
    }
}
