/*
 * Lists production stations by name in striped rows that report clicks and can be reordered. A
 * caller registers a listener with setListener to receive the clicked StationItem. It calls
 * moveItem to reorder the backing list and let RecyclerView animate the change.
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
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import java.util.Collections;

public class SortStationListAdapter extends BaseListAdapter<ProductionInfoItem.StationItem, SortStationListAdapter.ViewHolder> {

    private Listener<ProductionInfoItem.StationItem> mListener = null;

    public SortStationListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.mRootView = this.mInflater.inflate(R.layout.item_manufacture_sort_station_list, parent, false);
        return new ViewHolder(this.mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductionInfoItem.StationItem item = this.mDataList.get(position);

        if(0 == (position % 2))
            holder.itemView.setBackgroundColor(Color.parseColor("#19969696"));
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#00969696"));

        holder.titleView.setText(item.getStationName());
        // The lambda captures the item bound now and reads mListener only when clicked. A listener
        // set or cleared after binding therefore still takes effect, and a null listener makes
        // clicks do nothing.
        holder.itemView.setOnClickListener(view -> {
            if(null != this.mListener) {
                this.mListener.onItemClick(item);
            }
        });
    }

    public void setListener(Listener<ProductionInfoItem.StationItem> l) {
        this.mListener = l;
    }

    /**
     * Exchanges the two entries in mDataList before notifying, so the data already matches the new
     * order when RecyclerView rebinds. Both positions must be valid indexes, or Collections.swap
     * throws IndexOutOfBoundsException.
     */
    public void moveItem(int fromPosition, int toPosition) {
        Collections.swap(this.mDataList, fromPosition, toPosition);
        this.notifyItemMoved(fromPosition, toPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView = null;

        public ViewHolder(View view) {
            super(view);

            this.titleView = view.findViewById(R.id.item_title);
        }

    }
}
