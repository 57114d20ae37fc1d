/*
 * Shows diagnosis records in a table with one header row at the top and one row per record below
 * it. getItemCount adds one for the header, and getItemViewType marks position 0 as HEADER so
 * onCreateViewHolder inflates the header layout for it. onBindViewHolder shifts every later
 * position down by one to index mDataList. The header appears even when the data list is empty.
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
import com.selrorex.ems.model.switchboard.DiagnosisInfoListItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DiagnosisInfoListAdapter extends BaseListAdapter<DiagnosisInfoListItem, DiagnosisInfoListAdapter.ViewHolder> {

    public DiagnosisInfoListAdapter(Activity activity) {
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
            this.mRootView = this.mInflater.inflate(R.layout.item_diagnosis_info_list_header, parent, false);
        } else {
            this.mRootView = this.mInflater.inflate(R.layout.item_diagnosis_info_list_content, parent, false);
        }
        return new ViewHolder(this.mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header row has no data and is left as inflated; only content rows are filled.
        if (0 != position) {
            int dataPosition = position - 1;
            DiagnosisInfoListItem item = this.mDataList.get(dataPosition);
            // Splits the report time into a date line and an hour:minute line. A new formatter is
            // built on each bind, so none is shared between calls.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd\nHH:mm", Locale.TAIWAN);

            // Stripes count from the data index, not the adapter position. Position 1 is data
            // index 0 and gets white; position 2 is index 1 and gets #efefef.
            if (1 == (dataPosition % 2)) {
                holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.leftTextView.setText(item.getDeviceName());
            // The attribute name goes above the condition, separated by a newline.
            holder.centerTextView.setText(String.format("%s\n%s", item.getAttrName(), item.getCondition()));
            holder.rightTextView.setText(format.format(item.getReportTime()));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView leftTextView = null;
        TextView centerTextView = null;
        TextView rightTextView = null;

        public ViewHolder(View view) {
            super(view);

            this.leftTextView = view.findViewById(R.id.item_left_text);
            this.centerTextView = view.findViewById(R.id.item_center_text);
            this.rightTextView = view.findViewById(R.id.item_right_text);
        }
    }
}
