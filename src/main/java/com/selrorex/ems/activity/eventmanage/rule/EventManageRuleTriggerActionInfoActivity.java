/*
 * Shows a read-only summary of one rule's linked trigger action: the controlled device's name,
 * whether the action powers on or off, and the control settings as readable text. All input comes
 * from fragment arguments: "from", plus JSON strings under "RuleInfo" and "TriggerAction" that
 * Gson turns into RuleInfoVO.RuleInfo and RuleTriggerActionVO.TriggerAction. The work happens in
 * onActivityCreated, when both this view and the hosting MainActivity's toolbar can be looked up.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.domain.RuleInfoVO;
import com.selrorex.ems.domain.RuleTriggerActionVO;

public class EventManageRuleTriggerActionInfoActivity extends BaseFragment {

    private boolean isDevice = false;
    private RuleInfoVO.RuleInfo rule;
    private RuleTriggerActionVO.TriggerAction triggerAction;

    @Override
    protected void updateActionBar() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.activity_event_manage_rule_trigger_action,container,false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mActivity = (MainActivity) this.mActivity;
        this.isDevice = false;
        // Arguments must be set before this fragment is shown, since getArguments is used without
        // a check.
        this.isDevice = getArguments().getBoolean("from");
        String ruleInfoString = getArguments().getString("RuleInfo");
        // Empty or missing JSON leaves the field null.
        if (!TextUtils.isEmpty(ruleInfoString)){
            this.rule  = new Gson().fromJson(ruleInfoString,RuleInfoVO.RuleInfo.class);
        }
        String triggerActionString = getArguments().getString("TriggerAction");
        if (!TextUtils.isEmpty(triggerActionString )){
            // The text set below reads triggerAction directly, so the arguments must carry a
            // non-empty "TriggerAction".
            this.triggerAction = new Gson().fromJson(triggerActionString,RuleTriggerActionVO.TriggerAction.class);
        }

        TextView textTitle = (TextView) mActivity.findViewById(R.id.tv_toolbar_title);
        textTitle.setText("連動事件");

        ImageButton btnShowFavorite = (ImageButton) mActivity.findViewById(R.id.btnShowFavorite);//最愛設備清單
        ImageButton mIvToolbarMenu = (ImageButton) mActivity.findViewById(R.id.iv_toolbar_menu);//右側選單
        // Both toolbar buttons are hidden for this screen.
        btnShowFavorite.setVisibility(View.INVISIBLE);
        mIvToolbarMenu.setVisibility(View.INVISIBLE);

        ((TextView)mRootView.findViewById(R.id.txtControlDevice)).setText(triggerAction.getDevice().getDev_name());
        ((TextView)mRootView.findViewById(R.id.txtAction)).setText( "1" .equals(triggerAction.getAction()) ? mActivity.getResources().getString(R.string.air_schedule_power_on) : mActivity.getResources().getString(R.string.air_schedule_power_off));


        TextView control = (TextView) mRootView.findViewById(R.id.txtControl);
        // Null or empty controls show "N/A".
        if (TextUtils.isEmpty(triggerAction.getControls())) {
            control.setText("N/A");
        } else {
            // Controls are comma-separated key:value pairs. The first is read as temperature and
            // the second as air volume. Example: "Temperature:26,AirVolume:MEDIUM" becomes the
            // temperature label, a space, 26, the unit symbol, a space, then the fan2 label.
            String[] controls = triggerAction.getControls().split(",");

            if (controls.length >= 2) {
                String fan = controls[1];
                String ctrlFan = "";
                // Any other second value leaves ctrlFan empty, and the text then ends in a
                // trailing space.
                switch (fan) {
                    case "AirVolume:WEAK":
                        ctrlFan = getString(R.string.air_schedule_fan1);
                        break;
                    case "AirVolume:MEDIUM":
                        ctrlFan = getString(R.string.air_schedule_fan2);
                        break;
                    case "AirVolume:STRONG":
                        ctrlFan = getString(R.string.air_schedule_fan3);
                        break;
                }
                // Only the "Temperature:" prefix is swapped for the label, so the number after it
                // stays as sent.
                String ctrlTem = controls[0].replaceAll("Temperature:", getString(R.string.dialog_event_manage_setting_rule_attribute_400100) + " ");
                ctrlTem += getString(R.string.devices_attribute_unit_symbol_400100);
                control.setText(ctrlTem + " " + ctrlFan);
            } else {
                // A single entry is shown as it came, key included.
                control.setText(triggerAction.getControls());
            }
        }

    }

}
