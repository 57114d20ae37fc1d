/*
 * A view holder for one rule condition row. It finds the icon, name and attribute views, gives
 * access to the two text views, and hides the rl_dev block in every row.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

public class EventManageRuleInfoItemHolder extends BaseViewHolder {

  private TextView tv_dev_name;
  private TextView tv_rule_attribute;

  public EventManageRuleInfoItemHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void initView() {
    // Sets the inherited icon field, which lets UtilViews.setIcon receive this holder and draw the
    // device icon.
    mDeviceIconView = itemView.findViewById(R.id.iv_dev_icon);
    tv_dev_name = itemView.findViewById(R.id.tv_dev_name);
    tv_rule_attribute = itemView.findViewById(R.id.tv_rule_attribute);
    RelativeLayout rl_dev = itemView.findViewById(R.id.rl_dev);
    rl_dev.setVisibility(View.GONE);
  }

  public TextView getTv_dev_name() {
    return tv_dev_name;
  }

  public TextView getTv_rule_attribute() {
    return tv_rule_attribute;
  }
}
