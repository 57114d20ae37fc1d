/*
 * Shows maintenance check items in a table whose first row is a fixed header; each later row pairs
 * a check item with its inspection date. The header comes from counting one extra item and typing
 * position 0 as HEADER. onCreateViewHolder picks the layout by that type, and onBindViewHolder
 * maps adapter position p to data index p - 1.
 */
package com.selrorex.ems.adapter.overview.switchboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.switchboard.MaintenanceListItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MaintenanceListAdapter extends BaseListAdapter<MaintenanceListItem, MaintenanceListAdapter.ViewHolder> {

    public MaintenanceListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return ItemType.HEADER.ordinal();
        } else {
            return ItemType.CONTENT.ordinal();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.HEADER.ordinal()) {
            this.mRootView = this.mInflater.inflate(R.layout.item_maintenance_list_header, parent, false);
        } else {
            this.mRootView = this.mInflater.inflate(R.layout.item_maintenance_list_content, parent, false);
        }
        return new ViewHolder(this.mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 is the header and keeps its inflated content.
        if (0 != position) {
            int dataPosition = position - 1;
            MaintenanceListItem item = this.mDataList.get(dataPosition);
            // Date only, with no time of day; a new formatter is created for each bound row.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);

            // Odd data indexes get #efefef and even ones white, so the first check item under the
            // header is white.
            if (1 == (dataPosition % 2)) {
                holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.leftTextView.setText(item.getCheckItem());
            holder.rightTextView.setText(format.format(item.getInspection()));
        }
    }

    /**
     * One holder type serves both header and content rows, but its fields are written only for
     * content rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView leftTextView = null;
        TextView rightTextView = null;

        public ViewHolder(View view) {
            super(view);

            this.leftTextView = view.findViewById(R.id.item_left_text);
            this.rightTextView = view.findViewById(R.id.item_right_text);
        }
    }
}
