/*
 * A RecyclerView adapter that draws one row per rule condition. Each row shows the device icon,
 * the device name (or its id when the name is null) and a text made of the attribute label, an
 * operator word, the value and a unit symbol. The list starts empty. setRuleConditionList swaps in
 * a new list and redraws every row.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;

public class EventManageRuleInfoItemAdapter extends RecyclerView.Adapter<EventManageRuleInfoItemHolder> {
  private Context context;

  private LayoutInflater layoutInflater;

  /**
   * The list is held by reference; setRuleConditionList stores the caller's list as is.
   */
  private List<RuleDTO.RuleCondition> mConditionList;

  public EventManageRuleInfoItemAdapter(Context context) {
    this.context = context;
    layoutInflater = LayoutInflater.from(context);
    // Starting with an empty list makes getItemCount 0 until the first data arrives.
    mConditionList = new ArrayList<>();
  }

  @Override
  public EventManageRuleInfoItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = layoutInflater.inflate(R.layout.row_event_rule_devices_info, viewGroup, false);
    return new EventManageRuleInfoItemHolder(view);
  }

  @Override
  public void onBindViewHolder(EventManageRuleInfoItemHolder eventManageRuleItemHolder, int i) {
    RuleDTO.RuleCondition model = mConditionList.get(i);
    UtilViews.setIcon(context, eventManageRuleItemHolder, model.getDevice().getDeviceCategory(), "1");
    // The device id is shown when the device has no name.
    eventManageRuleItemHolder.getTv_dev_name().setText(model.getDevice().getDeviceName() !=null ? model.getDevice().getDeviceName():model.getDevice().getDeviceId());
    eventManageRuleItemHolder.getTv_rule_attribute().setText(setAttribute(model));
    eventManageRuleItemHolder.getTv_rule_attribute().setTextColor(ContextCompat.getColor(context, R.color.device_super_msg));
  }

  @Override
  public int getItemCount() {
    return mConditionList.size();
  }

  public void setRuleConditionList(List<RuleDTO.RuleCondition> list) {
    this.mConditionList = list;
    // Every row is redrawn, since the whole list may have changed.
    notifyDataSetChanged();
  }

  /**
   * Builds the condition text from four parts. For operator "<=" with value 30, it is the
   * attribute label, the less-than-or-equal label, "30" and the attribute's unit symbol. For an
   * operator not listed, no word is added, and the value follows the label directly.
   */
  private String setAttribute(RuleDTO.RuleCondition model) {
    String attribute;
    attribute = UtilText.getAttributeUnit(context, model.getDevice().getDeviceExtType(),model.getAttribute());
    switch (model.getOperator()) {
      case "<":
        attribute += context.getResources().getString(R.string.logic_less_than);
        break;
      case ">":
        attribute += context.getResources().getString(R.string.logic_more_than);
        break;
      case "<=":
        attribute += context.getResources().getString(R.string.logic_less_than_or_equal);
        break;
      case ">=":
        attribute += context.getResources().getString(R.string.logic_more_than_or_equal);
        break;
      // "=" and "==" both use the equals label.
      case "="://fall through
      case "==":
        attribute += context.getResources().getString(R.string.logic_equals);
        break;
    }
    attribute+= model.getValue();
    attribute += UtilText.getAttributeUnitSymbol(context, model.getAttribute());
    return attribute;
  }
}
