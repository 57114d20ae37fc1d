/*
 * Shows each production station as a striped, clickable row with its target, hourly, actual and
 * difference output counts and its FTY percentage. onBindViewHolder fills every text from the
 * bound StationItem and colors the difference by its sign. It forwards clicks to the listener
 * registered with setListener; with no listener, clicks are ignored.
 */
package com.selrorex.ems.adapter.overview.manufacture;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import java.util.Locale;

public class StationListAdapter extends BaseListAdapter<ProductionInfoItem.StationItem, StationListAdapter.ViewHolder> {

    private Listener<ProductionInfoItem.StationItem> mListener = null;

    public StationListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.mRootView = this.mInflater.inflate(R.layout.item_manufacture_station_list, parent, false);
        return new ViewHolder(this.mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductionInfoItem.StationItem item = this.mDataList.get(position);

        // Even positions get the faint gray tint (alpha 0x19); odd ones get the fully transparent
        // version of the same color.
        if(0 == (position % 2))
            holder.itemView.setBackgroundColor(Color.parseColor("#19969696"));
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#00969696"));

        holder.titleView.setText(item.getStationName());
        // %d needs an integral value from these getters; a floating-point value would make
        // String.format throw IllegalFormatConversionException. A target of 120 shows as "Target
        // Out 120 PCS".
        holder.stationTargetView.setText(String.format(Locale.TAIWAN, "Target Out %d PCS", item.getTarget()));
        holder.stationHourlyView.setText(String.format(Locale.TAIWAN, "Hourly Out %d PCS", item.getOutHourly()));
        holder.stationActualView.setText(String.format(Locale.TAIWAN, "Actual Out %d PCS", item.getOutActual()));
        holder.stationDiffView.setText(String.format(Locale.TAIWAN, "Diff Out %d PCS", item.getOutDiff()));
        // No decimals, so an FTY of 97.6 is rounded to "FTY 98%".
        holder.stationFtyView.setText(String.format(Locale.TAIWAN, "FTY %.0f%%", item.getFty()));

        // The default color is set on every bind, before the negative check, because holders are
        // recycled. Without it, a row that was red for a negative diff would stay red. A diff of 0
        // or more keeps the default color, and -3 turns red.
        holder.stationDiffView.setTextColor(Color.parseColor("#00cccc"));
        if(item.getOutDiff() < 0) {
            holder.stationDiffView.setTextColor(Color.parseColor("#ff0000"));
        }
        // The click lambda captures this item, and mListener is read at click time, so setListener
        // also applies to rows that are already bound.
        holder.itemView.setOnClickListener(view -> {
            if(null != this.mListener) {
                this.mListener.onItemClick(item);
            }
        });
    }

    public void setListener(Listener<ProductionInfoItem.StationItem> l) {
        this.mListener = l;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView = null;
        ImageView iconView = null;
        TextView stationTargetView = null;
        TextView stationHourlyView = null;
        TextView stationActualView = null;
        TextView stationDiffView = null;
        TextView stationFtyView = null;

        public ViewHolder(View view) {
            super(view);

            this.titleView = view.findViewById(R.id.item_title);
            this.iconView = view.findViewById(R.id.item_icon);
            this.stationTargetView = view.findViewById(R.id.item_station_target);
            this.stationHourlyView = view.findViewById(R.id.item_station_hourly);
            this.stationActualView = view.findViewById(R.id.item_station_actual);
            this.stationDiffView = view.findViewById(R.id.item_station_diff);
            this.stationFtyView = view.findViewById(R.id.item_station_fty);
        }
    }
}
