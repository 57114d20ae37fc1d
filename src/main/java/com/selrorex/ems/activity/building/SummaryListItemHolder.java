/*
 * Holds the two text views of an item_maintenance row. They are looked up once, when the holder is
 * created, so SummaryListItemAdapter can set the date and check item on each bind.
 */
package com.selrorex.ems.activity.building;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

public class SummaryListItemHolder extends RecyclerView.ViewHolder {

    private TextView txtTime;
    private TextView txtInfo;

    public SummaryListItemHolder(View itemView) {
        super(itemView);

        txtTime = itemView.findViewById(R.id.txtTime);
        txtInfo = itemView.findViewById(R.id.txtInfo);
    }

    public TextView getTxtTime() {
        return txtTime;
    }

    public TextView getTxtInfo() {
        return txtInfo;
    }
}
