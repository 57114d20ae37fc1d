/*
 * Caches the name view of one inflated item_rule_trigger_action row, so the adapter can fill it
 * and attach a tap listener on each bind without looking it up again.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

public class EventManageRuleTriggerActionListItemHolder extends RecyclerView.ViewHolder {
    private TextView txtTriggerActionName;

    public EventManageRuleTriggerActionListItemHolder(View itemView) {
        super(itemView);

        txtTriggerActionName = (TextView) itemView.findViewById(R.id.txtTriggerActionName);
    }

    public TextView getTxtTriggerActionName() {
        return txtTriggerActionName;
    }
}
