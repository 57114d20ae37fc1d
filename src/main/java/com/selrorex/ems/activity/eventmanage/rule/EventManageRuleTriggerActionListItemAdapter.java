/*
 * Shows rule trigger actions as a list of names and reports which one the user taps. A caller
 * builds the adapter with a tap listener, then hands it a list through setRule_trigger_action.
 * Each bound row's name view forwards its DTO to that listener.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleTriggerActionDTO;

import java.util.ArrayList;
import java.util.List;

public class EventManageRuleTriggerActionListItemAdapter extends RecyclerView.Adapter<EventManageRuleTriggerActionListItemHolder> {
    private Activity mActivity = null;
    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so getItemCount returns 0 before any list is set. Later lists replace it whole
     * rather than being merged into it.
     */
    private List<RuleTriggerActionDTO> rule_trigger_action;
    private OnClickListener onClickListener;

    public static interface OnClickListener {
        public void onItemOnclick(RuleTriggerActionDTO ruleTriggerAction);
    }

    public EventManageRuleTriggerActionListItemAdapter(Activity mActivity, OnClickListener onClickListener) {
        this.mActivity = mActivity;
        layoutInflater = LayoutInflater.from(mActivity);
        this.onClickListener = onClickListener;

        rule_trigger_action = new ArrayList<>();
    }

    @Override
    public EventManageRuleTriggerActionListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_rule_trigger_action, parent, false);
        EventManageRuleTriggerActionListItemHolder eventManageRuleTriggerActionListItemHolder = new EventManageRuleTriggerActionListItemHolder(view);
        return eventManageRuleTriggerActionListItemHolder;
    }

    @Override
    public void onBindViewHolder(EventManageRuleTriggerActionListItemHolder holder, int position) {
        final RuleTriggerActionDTO triggerAction = rule_trigger_action.get(position);
        holder.getTxtTriggerActionName().setText(triggerAction.getName());

        // Only taps on the name view are reported, not taps on the rest of the row. The DTO
        // captured here is the one bound at this position.
        holder.getTxtTriggerActionName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onItemOnclick(triggerAction);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rule_trigger_action.size();
    }

    /**
     * Keeps the given list reference and redraws every row. The list must not be null, since
     * getItemCount reads its size.
     */
    public void setRule_trigger_action(List<RuleTriggerActionDTO> ruleTriggerActionList) {
        this.rule_trigger_action = ruleTriggerActionList;

        notifyDataSetChanged();
    }
}
