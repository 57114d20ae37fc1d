/*
 * Looks up the widgets of a rule detail layout under a given root view once, keeps them, and hands
 * them out through getters so the owning screen can fill them in. The constructor disables every
 * text field it finds, so name, importance, alarm type and the three notification fields can be
 * shown but not edited, and it hides the rules image. The start and end time buttons, the notify
 * row and the status switch keep their layout defaults, and the caller decides how they behave.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.selrorex.ems.R;

public class EventManageRuleInfoViewContainer {
    /**
     * Root passed in. Every lookup below searches under it, so it must already hold all these ids;
     * a missing id gives null and the setEnabled or setVisibility call after it fails.
     */
    private View view;
    private EditText et_event_setting_event_name;
    private EditText et_event_setting_important;

    private Button btn_event_setting_start_time;
    private Button btn_event_setting_end_time;
    private ImageView iv_event_setting_rules;

    private EditText et_event_setting_alarm_type;
    private LinearLayout ll_event_setting_notify;

    private EditText et_event_setting_notification_frequency;

    private EditText ed_event_setting_notification_repeat;

    private EditText ed_event_setting_notification_trigger_time;

    private Switch sh_event_setting_status;


    public EventManageRuleInfoViewContainer(View view) {
        this.view = view;

        this.et_event_setting_event_name = (EditText) view.findViewById(R.id.et_event_setting_event_name);
        // setEnabled(false) keeps the field on screen but blocks user input; each EditText below
        // gets the same treatment.
        this.et_event_setting_event_name.setEnabled(false);
        this.et_event_setting_important = (EditText) view.findViewById(R.id.et_event_setting_important);
        this.et_event_setting_important.setEnabled(false);

        this.btn_event_setting_start_time = (Button) view.findViewById(R.id.btn_event_setting_start_time);
        this.btn_event_setting_end_time = (Button) view.findViewById(R.id.btn_event_setting_end_time);

        this.iv_event_setting_rules = (ImageView) view.findViewById(R.id.iv_event_setting_rules);
        // GONE removes the image from the layout space as well as hiding it; a caller can bring it
        // back through getIv_event_setting_rules.
        this.iv_event_setting_rules.setVisibility(View.GONE);

        this.et_event_setting_alarm_type = (EditText) view.findViewById(R.id.et_event_setting_alarm_type);
        this.et_event_setting_alarm_type.setEnabled(false);

        // Unlike the text fields, this row, the two time buttons and the status switch are not
        // disabled here, so their state and listeners are up to the caller.
        this.ll_event_setting_notify = (LinearLayout) view.findViewById(R.id.ll_event_setting_notify);



        this.et_event_setting_notification_frequency = (EditText) view.findViewById(R.id.et_event_setting_notification_frequency);
        this.et_event_setting_notification_frequency.setEnabled(false);

        this.ed_event_setting_notification_repeat = (EditText) view.findViewById(R.id.ed_event_setting_notification_repeat);
        this.ed_event_setting_notification_repeat.setEnabled(false);

        this.ed_event_setting_notification_trigger_time = (EditText) view.findViewById(R.id.ed_event_setting_notification_trigger_time);
        this.ed_event_setting_notification_trigger_time.setEnabled(false);


        this.sh_event_setting_status = (Switch) view.findViewById(R.id.sh_event_setting_status);

    }

    /**
     * Every getter returns the same instance found in the constructor, so changes made through it
     * act directly on the shown layout.
     */
    public ImageView getIv_event_setting_rules() {
        return iv_event_setting_rules;
    }

    public EditText getEt_event_setting_event_name() {
        return et_event_setting_event_name;
    }

    public EditText getEt_event_setting_important() {
        return et_event_setting_important;
    }

    public EditText getEt_event_setting_alarm_type() {
        return et_event_setting_alarm_type;
    }

    public EditText getEt_event_setting_notification_frequency() {
        return et_event_setting_notification_frequency;
    }

    public EditText getEd_event_setting_notification_repeat() {
        return ed_event_setting_notification_repeat;
    }

    public EditText getEd_event_setting_notification_trigger_time() {
        return ed_event_setting_notification_trigger_time;
    }

    public Button getBtn_event_setting_start_time() {
        return btn_event_setting_start_time;
    }

    public Button getBtn_event_setting_end_time() {
        return btn_event_setting_end_time;
    }

    public LinearLayout getLl_event_setting_notify() {
        return ll_event_setting_notify;
    }

    public Switch getSh_event_setting_status() {
        return sh_event_setting_status;
    }

}
