/*
 * Lists air-conditioning devices as rows with a check box and a label, showing the device name or,
 * when that is empty, the device ID. A tap on a row flips the item's isChecked flag in the model
 * and updates the box at once, so the checked state lives in the data list items rather than in
 * the views. A listener can be stored, but no handler in this adapter calls it.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.AirCondOverviewDeviceItem;

/**
 * 冷氣節能設定 - 裝置清單
 */
public class AirCondOverviewDeviceListAdapter extends BaseListAdapter<AirCondOverviewDeviceItem, AirCondOverviewDeviceListAdapter.ViewHolder> {
    // Interface
    private Listener mListener = null;

    /**
     * Interface
     */
    public interface Listener {
        void onItemClick(AirCondOverviewDeviceItem item);
    }

    /**
     * Constructor
     *
     * @param activity activity
     */
    public AirCondOverviewDeviceListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * 取得 ViewHolder
     *
     * @param viewGroup viewGroup
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        mRootView = mInflater.inflate(R.layout.item_overview_air_cond_device_list, viewGroup, false);
        return new ViewHolder(mRootView);
    }

    /**
     * 繫結 ViewHolder
     *
     * @param holder ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AirCondOverviewDeviceItem item = mDataList.get(position);

        // ---------------------------------------------------------------------------------------
        // 裝置 MAC & 名稱
        String mac = item.device.info.getDeviceId();
        String name = item.device.info.getDeviceName();
        // TextUtils.isEmpty treats both null and "" as empty, so a missing name falls back to the
        // device ID.
        String macName = TextUtils.isEmpty(name) ? mac : name;

        // ---------------------------------------------------------------------------------------
        holder.checkBox.setChecked(item.isChecked);
        holder.titleView.setText(macName);

        // ---------------------------------------------------------------------------------------
        // OnClick
        holder.itemView.setOnClickListener(view -> {
            // The lambda holds this item, not the position, so the flag changes on the item that
            // was bound. The box is set directly because no notify call follows.
            item.isChecked = !item.isChecked;
            holder.checkBox.setChecked(item.isChecked);
        });
    }

    /**
     * 設定 Listener
     *
     * @param listener Listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Views
        CheckBox checkBox = null;
        ImageView iconView = null;
        TextView titleView = null;

        /**
         * Constructor
         *
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.item_check_box);
            iconView = view.findViewById(R.id.item_icon);
            titleView = view.findViewById(R.id.item_title);

            // -----------------------------------------------------------------------------------
            checkBox.setClickable(false);
        }
    }
}
