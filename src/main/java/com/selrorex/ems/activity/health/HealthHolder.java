/*
 * Holds the views of one item_health row, which contains both a header section and a content
 * section. The adapter picks one section per row with settingStyle and fills the name, time and
 * rule info views only for content rows.
 */
package com.selrorex.ems.activity.health;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

public class HealthHolder extends RecyclerView.ViewHolder {

    private LinearLayout layoutHeader;
    private LinearLayout layoutContent;
    private TextView textViewName;
    private TextView textViewTime;
    private LinearLayout layoutRuleInfo;

    public HealthHolder(@NonNull View itemView) {
        super(itemView);

        layoutHeader = (LinearLayout) itemView.findViewById(R.id.layoutHeader);
        layoutContent = (LinearLayout) itemView.findViewById(R.id.layoutContent);
        textViewName = (TextView) itemView.findViewById(R.id.textViewName);
        textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
        layoutRuleInfo = (LinearLayout) itemView.findViewById(R.id.layoutRuleInfo);
    }

    /**
     * True shows the header and hides the content; false does the reverse. GONE means the hidden
     * section takes no space, so a header row is only as tall as its header.
     */
    public void settingStyle(boolean flag) {
        layoutHeader.setVisibility(flag ? View.VISIBLE : View.GONE);
        layoutContent.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public TextView getTextViewTime() {
        return textViewTime;
    }

    public LinearLayout getLayoutRuleInfo() {
        return layoutRuleInfo;
    }
}
