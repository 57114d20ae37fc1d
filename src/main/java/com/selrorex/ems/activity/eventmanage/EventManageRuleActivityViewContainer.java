/*
 * Holds the widgets of an event-rule editing screen, looked up once by id in a root view passed to
 * the constructor, and hands them out through getters. Three setters turn stored numeric codes
 * into localized labels: a polling-interval value, an array of notification-type flags, and a
 * notification-interval value. A caller can read each widget directly or fill it through these
 * setters, but the constructor must run on a view that already holds the layout.
 */
package com.selrorex.ems.activity.eventmanage;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.util.StringUtils;

public class EventManageRuleActivityViewContainer {

    private EditText txtEventName;
    private TextView txtEventImportant;
    private Button btnEventStartTime;
    private Button btnEventEndTime;
    /**
     * Bound to the view with id tv_event_alarm_type; setTextToTxtEventPollingInterval writes its
     * labels here.
     */
    private TextView txtEventPollingInterval;
    private TextView txtNotificationType;
    private TextView txtNotificationMember;
    private TextView txtNotificationCount;
    private TextView txtNotificationRepeat;
    private TextView txtNotificationInterval;
    private Switch switchEventStatus;

    /**
     * Every lookup runs against the given root, so it must already contain these ids; a missing id
     * leaves its field null, and the matching setter below then throws NullPointerException.
     */
    public EventManageRuleActivityViewContainer(View view) {
        txtEventName = (EditText) view.findViewById(R.id.et_event_name);
        txtEventImportant = (TextView) view.findViewById(R.id.tv_event_important);
        btnEventStartTime = (Button) view.findViewById(R.id.btn_event_start_time);
        btnEventEndTime = (Button) view.findViewById(R.id.btn_event_end_time);
        txtEventPollingInterval = (TextView) view.findViewById(R.id.tv_event_alarm_type);
        txtNotificationType = (TextView) view.findViewById(R.id.tv_event_notification_information);
        txtNotificationMember = (TextView) view.findViewById(R.id.tv_event_notification_member);
        txtNotificationCount = (TextView) view.findViewById(R.id.tv_event_notification_frequency);
        txtNotificationRepeat = (TextView) view.findViewById(R.id.tv_event_notification_repeat);
        txtNotificationInterval = (TextView) view.findViewById(R.id.tv_event_notification_trigger_time);
        switchEventStatus = (Switch) view.findViewById(R.id.sh_event_status);
    }


    public EditText getTxtEventName() {
        return txtEventName;
    }

    public TextView getTxtEventImportant() {
        return txtEventImportant;
    }

    public Button getBtnEventStartTime() {
        return btnEventStartTime;
    }

    public Button getBtnEventEndTime() {
        return btnEventEndTime;
    }

    public TextView getTxtEventPollingInterval() {
        return txtEventPollingInterval;
    }

    public TextView getTxtNotificationType() {
        return txtNotificationType;
    }

    public TextView getTxtNotificationMember() {
        return txtNotificationMember;
    }

    public TextView getTxtNotificationCount() {
        return txtNotificationCount;
    }

    public TextView getTxtNotificationRepeat() {
        return txtNotificationRepeat;
    }

    public TextView getTxtNotificationInterval() {
        return txtNotificationInterval;
    }

    public Switch getSwitchEventStatus() {
        return switchEventStatus;
    }

    /**
     * Copies the other view's current text as a String at call time, so later edits to that view
     * do not show up here.
     */
    public void setTextToTxtEventImportant(TextView view) {
        this.txtEventImportant.setText(view.getText().toString());
    }

    /**
     * position must equal one of 0, 300, 600, 900, 1800 or 3600 to pick a string resource. Any
     * other value, such as 120, leaves display empty, and the isNotEmpty check then keeps the text
     * already shown instead of clearing it.
     */
    public void setTextToTxtEventPollingInterval(Context context, int position) {
        String display = "";
        switch (position) {
            case 0:
                display = context.getString(R.string.dialog_event_manage_rule_type_0);
                break;
            case 300:
                display = context.getString(R.string.dialog_event_manage_rule_type_300);
                break;
            case 600:
                display = context.getString(R.string.dialog_event_manage_rule_type_600);
                break;
            case 900:
                display = context.getString(R.string.dialog_event_manage_rule_type_900);
                break;
            case 1800:
                display = context.getString(R.string.dialog_event_manage_rule_type_1800);
                break;
            case 3600:
                display = context.getString(R.string.dialog_event_manage_rule_type_3600);
                break;
        }
        if (StringUtils.isNotEmpty(display)) {
            this.txtEventPollingInterval.setText(display);
        }
    }

    /**
     * The entries are summed and the sum is read as flags 1, 2 and 4. For example {1, 4} gives 5,
     * which shows type_1 + " + " + type_4. An empty array sums to 0 and any sum above 7 matches no
     * case, so the view is set to an empty string. A repeated entry counts twice: {2, 2} gives 4
     * and shows only type_4.
     */
    public void setTextToTxtNotificationType(Context context, int[] data) {
        String display = "";
        int total = 0;
        for (int o : data) {
            total += o;
        }
        switch (total) {
            case 1:
                display = context.getString(R.string.dialog_event_manage_notify_type_1);
                break;
            case 2:
                display = context.getString(R.string.dialog_event_manage_notify_type_2);
                break;
            case 3:
                display = context.getString(R.string.dialog_event_manage_notify_type_1) + " + " + context.getString(R.string.dialog_event_manage_notify_type_2);
                break;
            case 4:
                display = context.getString(R.string.dialog_event_manage_notify_type_4);
                break;
            case 5:
                display = context.getString(R.string.dialog_event_manage_notify_type_1) + " + " + context.getString(R.string.dialog_event_manage_notify_type_4);
                break;
            case 6:
                display = context.getString(R.string.dialog_event_manage_notify_type_2) + " + " + context.getString(R.string.dialog_event_manage_notify_type_4);
                break;
            case 7:
                display = context.getString(R.string.dialog_event_manage_notify_type_1) + " + " + context.getString(R.string.dialog_event_manage_notify_type_2) + " + " + context.getString(R.string.dialog_event_manage_notify_type_4);
                break;
        }
        this.txtNotificationType.setText(display);
    }

    /**
     * Same accepted values as the polling-interval setter. Here an unmatched value is written as
     * an empty string, so it clears the view rather than keeping its old text.
     */
    public void setTextToTxtNotificationInterval(Context context, int position) {
        String display = "";
        switch (position) {
            case 0:
                display = context.getString(R.string.dialog_event_manage_notify_interval_0);
                break;
            case 300:
                display = context.getString(R.string.dialog_event_manage_notify_interval_300);
                break;
            case 600:
                display = context.getString(R.string.dialog_event_manage_notify_interval_600);
                break;
            case 900:
                display = context.getString(R.string.dialog_event_manage_notify_interval_900);
                break;
            case 1800:
                display = context.getString(R.string.dialog_event_manage_notify_interval_1800);
                break;
            case 3600:
                display = context.getString(R.string.dialog_event_manage_notify_interval_3600);
                break;
        }
        this.txtNotificationInterval.setText(display);
    }

}
