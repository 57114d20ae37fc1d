/*
 * Shows one card for each device category, with its icon, its name, the total device count and
 * buttons that carry the connected and disconnected counts. The caller replaces the whole list
 * with update and may register a Listener. Binding then sends taps on the icon and on the two
 * buttons to that listener, together with the bound item and a CLICK_TYPE that says which part was
 * tapped. Count strings are formatted from string resources with the Taiwan locale.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.model.DeviceOverviewListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceOverviewListAdapter extends RecyclerView.Adapter<DeviceOverviewListAdapter.ViewHolder> {

    /**
     * Which part of a card was tapped: the icon maps to ALL, the online button to CONNECT and the
     * offline button to DISCONNECT.
     */
    public enum CLICK_TYPE {
        ALL, CONNECT, DISCONNECT,
    }

    public interface Listener {
        void onTextViewClick(DeviceOverviewListItem item, CLICK_TYPE clickType);
    }

    private LayoutInflater mInflater;
    private List<DeviceOverviewListItem> mDataList = new ArrayList<>();
    private Listener mListener = null;

    private Activity mActivity;

    public DeviceOverviewListAdapter(Activity activity) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the item layout params while
        // leaving the attaching to RecyclerView.
        View view = mInflater.inflate(R.layout.item_device_overview_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.updateView(mDataList.get(position));
    }

    /**
     * Keeps the given list itself and not a copy, so later changes the caller makes to it show up
     * on the next rebind; every row is redrawn.
     */
    public void update(List<DeviceOverviewListItem> newList) {
        mDataList = newList;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryView;
        ImageView iconView;
        TextView deviceCountView;
        Button offlineButton;
        Button onlineButton;

        ViewHolder(View itemView) {
            super(itemView);

            categoryView = itemView.findViewById(R.id.item_device_category_text);
            iconView = itemView.findViewById(R.id.item_device_category_icon);
            deviceCountView = itemView.findViewById(R.id.item_device_total_count);
            onlineButton = itemView.findViewById(R.id.item_equipment_online_button);
            offlineButton = itemView.findViewById(R.id.item_equipment_offline_button);
        }

        void updateView(DeviceOverviewListItem item) {
            categoryView.setText(item.getCategoryName());
            iconView.setImageResource(item.getDeviceCategory().getIconResId());
            deviceCountView.setText(String.format(Locale.TAIWAN, mActivity.getString(R.string.text_device_overview_all), item.getDeviceCount()));
            onlineButton.setText(String.format(Locale.TAIWAN, mActivity.getString(R.string.text_device_overview_connect), item.getConnectedCount()));
            offlineButton.setText(String.format(Locale.TAIWAN, mActivity.getString(R.string.text_device_overview_disconnect), item.getDisconnectCount()));

            // Click handlers are attached only during binding and only when a listener is set, so
            // a listener set after cards are bound reaches them only once they are bound again,
            // for example through update.
            if (mListener != null) {
                iconView.setOnClickListener(v -> mListener.onTextViewClick(item, CLICK_TYPE.ALL));
                onlineButton.setOnClickListener(v -> mListener.onTextViewClick(item, CLICK_TYPE.CONNECT));
                offlineButton.setOnClickListener(v -> mListener.onTextViewClick(item, CLICK_TYPE.DISCONNECT));
            }
        }

    }

}
