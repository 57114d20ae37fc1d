/*
 * Builds a new event rule from a form and sends it to the server. Each field is edited through a
 * list dialog built from a value array and a label array that share indices; the picked value goes
 * into mSettingData or mEventTime and its text into the form. Conditions and notify members come
 * back from two sub-screens through onActivityResult into mConditionList and mNotifyMemberList.
 * submit() checks the required fields, copies the form into mSettingData and starts
 * AddEventRuleApi, which posts the rule and then the members on a background thread and reports
 * back through runOnUiThread. buildDialog must run before addDialogRow, since both work on the
 * shared mDialog field.
 */
package com.selrorex.ems.activity.eventmanage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleInfoItemHolder;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.service.NetworkManager;
import com.selrorex.ems.util.API_URL;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.rule.EventManageNotifyMember;
import com.selrorex.ems.vo.rule.NotificationContactListResponse;
import com.selrorex.ems.vo.rule.NotifyMember;
import com.selrorex.ems.vo.rule.RuleCondition;
import com.selrorex.ems.vo.rule.SettingEventManageData;
import com.selrorex.ems.vo.rule.SettingEventManageDataResponse;
import com.selrorex.ems.vo.rule.SettingEventTime;
import com.selrorex.ems.vo.rule.SettingRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

/**
 * Creates an event rule for the selected group: name, importance, the hours it is checked in,
 * polling interval, notification types and members, how often and how many times to notify, the
 * enable switch, and its conditions, each defined on EventManageSettingRulesActivity. Submit posts
 * the rule and then, under the id the server gives it, the members to notify.
 */
public class EventManageRuleActivity extends BaseActivity implements View.OnClickListener {

    /** Request codes of the two sub-screens; the condition screen itself uses 9322 for its device picker. */
    private static final int REQUEST_RULE_CONDITION = 9320;
    private static final int REQUEST_NOTIFY_MEMBER = 9321;

    /**
     * Parallel to IMPORTANCE_LABELS: value i is shown with label i, so both arrays must keep the
     * same length. The value 0 is never offered here, and submit() reads 0 as "not picked".
     */
    private static final int[] IMPORTANCE_LIST = {1, 2, 3};
    private static final int[] IMPORTANCE_LABELS = {R.string.tv_event_manage_importance_1,
            R.string.tv_event_manage_importance_2, R.string.tv_event_manage_importance_3};
    /** Seconds; 0 checks the rule on every report instead of polling. */
    private static final int[] POLLING_INTERVAL_LIST = {0, 300, 600, 900, 1800, 3600};
    /**
     * importanceDialog-style loops index this array by the length of POLLING_INTERVAL_LIST, so a
     * shorter label array would throw on getString.
     */
    private static final int[] POLLING_INTERVAL_LABELS = {R.string.dialog_event_manage_rule_type_0,
            R.string.dialog_event_manage_rule_type_300, R.string.dialog_event_manage_rule_type_600,
            R.string.dialog_event_manage_rule_type_900, R.string.dialog_event_manage_rule_type_1800,
            R.string.dialog_event_manage_rule_type_3600};
    /**
     * Powers of two, so any set of types sums to a distinct bit mask. Example: mail and app give 1
     * + 4 = 5, and 5 & 2 == 0 leaves SMS unchecked when the dialog reopens.
     */
    private static final int[] NOTIFY_TYPE_LIST = {1, 2, 4};
    private static final int[] NOTIFY_TYPE_LABELS = {R.string.dialog_event_manage_notify_type_1,
            R.string.dialog_event_manage_notify_type_2, R.string.dialog_event_manage_notify_type_4};
    /**
     * Shown as plain numbers, so no label array is needed.
     */
    private static final int[] NOTIFY_TIMES_LIST = {1, 2, 3, 4, 5};
    /**
     * getRepeatTypeText shows 1 with one label and any other value with the other.
     */
    private static final int[] REPEAT_TYPE_LIST = {0, 1};
    /** Seconds between two notifications of one event. */
    private static final int[] NOTIFY_INTERVAL_LIST = {0, 300, 600, 900, 1800, 3600};
    /**
     * Must stay as long as NOTIFY_INTERVAL_LIST, which notifyIntervalDialog walks by index.
     */
    private static final int[] NOTIFY_INTERVAL_LABELS = {R.string.dialog_event_manage_notify_interval_0,
            R.string.dialog_event_manage_notify_interval_300, R.string.dialog_event_manage_notify_interval_600,
            R.string.dialog_event_manage_notify_interval_900, R.string.dialog_event_manage_notify_interval_1800,
            R.string.dialog_event_manage_notify_interval_3600};
    /**
     * The hour pickers offer 0 to 24 inclusive, 25 rows. With start kept below end, a start picked
     * here is at most 23 while the end is at most 24, and an end picked here is at least 1 while
     * the start is at least 0.
     */
    private static final int MAX_HOUR = 24;

    /** Server error codes whose message is shown to the user. */
    private Set<String> errorCodeSet = Sets.newHashSet("7000", "7100");

    /**
     * Holds the form's fields and formats the interval, importance and type texts.
     */
    private EventManageRuleActivityViewContainer mViewContainer;
    private TextView tv_text_toolbar_title, tv_text_toolbar_cancel, tv_text_toolbar_submit;
    private ImageView iv_event_setting_rules;
    private RecyclerView lv_event_setting_rules;
    /**
     * Reads mConditionList directly, so each change to that list needs notifyDataSetChanged.
     */
    private RuleConditionAdapter mConditionAdapter;
    /**
     * The one list dialog currently open; each picker replaces it through buildDialog, and its
     * rows and cancel button dismiss whatever this field holds.
     */
    private Dialog mDialog;

    /**
     * Collects the rule as it is edited; mGroupId, mActivity and mProgressBar are not declared
     * here and come from BaseActivity.
     */
    private SettingEventManageData mSettingData;
    /**
     * Kept apart from mSettingData while editing and attached to it only in submit().
     */
    private SettingEventTime mEventTime;
    private List<RuleCondition> mConditionList;
    /**
     * Replaced as a whole by the member screen's result, and emptied whenever the notify type sum
     * changes.
     */
    private ArrayList<NotifyMember> mNotifyMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().switchContext(this);
        // initView looks up views of this layout, so the layout must be set first.
        setContentView(R.layout.activity_event_manage_rule);

        initView();
    }

    @Override
    protected void initView() {
        // A new rule starts from the model's defaults, for the group selected in the drawer.
        mSettingData = new SettingEventManageData();
        mSettingData.setGroup_Id(mGroupId);
        mEventTime = new SettingEventTime();
        mConditionList = Lists.newArrayList();
        mNotifyMemberList = Lists.newArrayList();

        // android.R.id.content is the root that holds the layout just set.
        mViewContainer = new EventManageRuleActivityViewContainer(findViewById(android.R.id.content));

        tv_text_toolbar_title = (TextView) findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_title.setText(getString(R.string.tv_event_manage_event_manage));
        tv_text_toolbar_cancel = (TextView) findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_submit = (TextView) findViewById(R.id.tv_text_toolbar_submit);
        tv_text_toolbar_submit.setText(getString(R.string.tv_text_toolbar_submit_save));

        iv_event_setting_rules = (ImageView) findViewById(R.id.iv_event_setting_rules);
        lv_event_setting_rules = (RecyclerView) findViewById(R.id.lv_event_setting_rules);
        mConditionAdapter = new RuleConditionAdapter();
        lv_event_setting_rules.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        lv_event_setting_rules.setAdapter(mConditionAdapter);

        // Shows the defaults.
        mViewContainer.getBtnEventStartTime().setText(getHourText(mEventTime.getStart_Hour()));
        mViewContainer.getBtnEventEndTime().setText(getHourText(mEventTime.getEnd_Hour()));
        mViewContainer.setTextToTxtEventPollingInterval(mActivity, mSettingData.getPolling_Interval());
        mViewContainer.getTxtNotificationCount().setText(String.valueOf(mSettingData.getNotify_Times()));
        mViewContainer.getTxtNotificationRepeat().setText(getRepeatTypeText(mSettingData.getRepeat_Type()));
        mViewContainer.setTextToTxtNotificationInterval(mActivity, mSettingData.getNotify_Interval());
        // The enable status is the string "1" or "0", the same form submit() writes back.
        mViewContainer.getSwitchEventStatus().setChecked("1".equals(mSettingData.getEnable_Status()));

        // One listener serves all these views; onClick dispatches on the view id.
        tv_text_toolbar_cancel.setOnClickListener(this);
        tv_text_toolbar_submit.setOnClickListener(this);
        iv_event_setting_rules.setOnClickListener(this);
        mViewContainer.getTxtEventImportant().setOnClickListener(this);
        mViewContainer.getBtnEventStartTime().setOnClickListener(this);
        mViewContainer.getBtnEventEndTime().setOnClickListener(this);
        mViewContainer.getTxtEventPollingInterval().setOnClickListener(this);
        mViewContainer.getTxtNotificationType().setOnClickListener(this);
        mViewContainer.getTxtNotificationMember().setOnClickListener(this);
        mViewContainer.getTxtNotificationCount().setOnClickListener(this);
        mViewContainer.getTxtNotificationRepeat().setOnClickListener(this);
        mViewContainer.getTxtNotificationInterval().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_text_toolbar_cancel:
                finish();
                break;
            case R.id.tv_text_toolbar_submit:
                submit();
                break;
            case R.id.iv_event_setting_rules: // 新增條件
                // Each returned condition is appended; conditions are never edited or removed on
                // this screen.
                startActivityForResult(new Intent(mActivity, EventManageSettingRulesActivity.class), REQUEST_RULE_CONDITION);
                break;
            case R.id.tv_event_important:
                importanceDialog();
                break;
            case R.id.btn_event_start_time:
                startTimeDialog();
                break;
            case R.id.btn_event_end_time:
                endTimeDialog();
                break;
            case R.id.tv_event_alarm_type: // 輪詢間隔
                pollingIntervalDialog();
                break;
            case R.id.tv_event_notification_information:
                notifyTypeDialog();
                break;
            case R.id.tv_event_notification_member:
                // Members are picked per notification type, so a type is chosen first.
                if (mSettingData.getNotify_Type() == 0) {
                    notifyTypeDialog();
                } else {
                    Intent intent = new Intent(mActivity, EventManageRuleNotifyActivity.class);
                    // The member screen gets the current type sum, so it can offer members for
                    // exactly those types.
                    intent.putExtra("data_notifyType", mSettingData.getNotify_Type());
                    startActivityForResult(intent, REQUEST_NOTIFY_MEMBER);
                }
                break;
            case R.id.tv_event_notification_frequency: // 通知次數
                notifyTimesDialog();
                break;
            case R.id.tv_event_notification_repeat:
                repeatTypeDialog();
                break;
            case R.id.tv_event_notification_trigger_time: // 通知間隔
                notifyIntervalDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both sub-screens answer RESULT_OK, on cancel too.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_RULE_CONDITION:
                // Cancel returns no condition.
                RuleCondition ruleCondition = data.getParcelableExtra("rule_condition");
                if (ruleCondition != null) {
                    mConditionList.add(ruleCondition);
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_NOTIFY_MEMBER:
                // Cancel returns two empty lists, which clears the members.
                mNotifyMemberList = (ArrayList<NotifyMember>) data.getSerializableExtra("notifyMemberList");
                ArrayList<String> notifyNameList = data.getStringArrayListExtra("notifyNameList");
                // The names are joined with ", "; an empty list leaves the field blank.
                mViewContainer.getTxtNotificationMember().setText(TextUtils.join(", ", notifyNameList));
                break;
        }
    }

    private void importanceDialog() {
        buildDialog(R.string.dialog_event_manage_importance_title);
        for (int i = 0; i < IMPORTANCE_LIST.length; i++) {
            // A final copy per row, so each row's lambda stores its own value and not the loop's
            // last one.
            final int importance = IMPORTANCE_LIST[i];
            addDialogRow(getString(IMPORTANCE_LABELS[i]), textView -> {
                mSettingData.setImportance(importance);
                mViewContainer.setTextToTxtEventImportant(textView);
            });
        }
        mDialog.show();
    }

    /**
     * A pick that is not below the current end is refused with a toast and the start stays as it
     * was, yet the dialog still closes because addDialogRow dismisses after the listener. Example:
     * with end 18, picking 20 is refused and picking 8 is kept.
     */
    private void startTimeDialog() {
        buildDialog(R.string.dialog_event_manage_start_time_title);
        for (int hour = 0; hour <= MAX_HOUR; hour++) {
            final int startHour = hour;
            addDialogRow(getHourText(startHour), textView -> {
                if (startHour >= mEventTime.getEnd_Hour()) {
                    Toast.makeText(mActivity, getString(R.string.tv_event_manage_log_list_start_time_must_less_than_end_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                mEventTime.setStart_Hour(startHour);
                mViewContainer.getBtnEventStartTime().setText(textView.getText());
            });
        }
        mDialog.show();
    }

    /**
     * Mirror of startTimeDialog: the end must be above the start. Example: with start 8, picking 8
     * is refused and picking 9 is kept.
     */
    private void endTimeDialog() {
        buildDialog(R.string.dialog_event_manage_end_time_title);
        for (int hour = 0; hour <= MAX_HOUR; hour++) {
            final int endHour = hour;
            addDialogRow(getHourText(endHour), textView -> {
                if (endHour <= mEventTime.getStart_Hour()) {
                    Toast.makeText(mActivity, getString(R.string.tv_event_manage_log_list_end_time_must_more_start_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                mEventTime.setEnd_Hour(endHour);
                mViewContainer.getBtnEventEndTime().setText(textView.getText());
            });
        }
        mDialog.show();
    }

    /**
     * The value stored and the value shown both come from index i of the two parallel arrays.
     */
    private void pollingIntervalDialog() {
        buildDialog(R.string.dialog_event_manage_rule_type_title);
        for (int i = 0; i < POLLING_INTERVAL_LIST.length; i++) {
            final int pollingInterval = POLLING_INTERVAL_LIST[i];
            addDialogRow(getString(POLLING_INTERVAL_LABELS[i]), textView -> {
                // Also sets the rule type: 0 for polling, 1 for checking on every report.
                mSettingData.setPolling_Interval(pollingInterval);
                mViewContainer.setTextToTxtEventPollingInterval(mActivity, pollingInterval);
            });
        }
        mDialog.show();
    }

    /**
     * The picked row's own text, the number itself, is copied into the count field.
     */
    private void notifyTimesDialog() {
        buildDialog(R.string.dialog_event_manage_notify_times_title);
        for (final int notifyTimes : NOTIFY_TIMES_LIST) {
            addDialogRow(String.valueOf(notifyTimes), textView -> {
                mSettingData.setNotify_Times(notifyTimes);
                mViewContainer.getTxtNotificationCount().setText(textView.getText());
            });
        }
        mDialog.show();
    }

    /**
     * The field shows the same label the row was built with, so getRepeatTypeText decides both.
     */
    private void repeatTypeDialog() {
        buildDialog(R.string.dialog_event_manage_repeat_type_title);
        for (final int repeatType : REPEAT_TYPE_LIST) {
            addDialogRow(getRepeatTypeText(repeatType), textView -> {
                mSettingData.setRepeat_Type(repeatType);
                mViewContainer.getTxtNotificationRepeat().setText(textView.getText());
            });
        }
        mDialog.show();
    }

    /**
     * Same pattern as pollingIntervalDialog, on the notification interval.
     */
    private void notifyIntervalDialog() {
        buildDialog(R.string.dialog_event_manage_notify_interval_title);
        for (int i = 0; i < NOTIFY_INTERVAL_LIST.length; i++) {
            final int notifyInterval = NOTIFY_INTERVAL_LIST[i];
            addDialogRow(getString(NOTIFY_INTERVAL_LABELS[i]), textView -> {
                mSettingData.setNotify_Interval(notifyInterval);
                mViewContainer.setTextToTxtNotificationInterval(mActivity, notifyInterval);
            });
        }
        mDialog.show();
    }

    /**
     * Several types can be on at once; the rule keeps their sum (1 mail, 2 SMS, 4 app). Members
     * picked for the previous types are dropped, since each member is stored per type.
     */
    private void notifyTypeDialog() {
        final String[] labels = new String[NOTIFY_TYPE_LIST.length];
        final boolean[] checked = new boolean[NOTIFY_TYPE_LIST.length];
        for (int i = 0; i < NOTIFY_TYPE_LIST.length; i++) {
            labels[i] = getString(NOTIFY_TYPE_LABELS[i]);
            // Ticks each box whose bit is set in the stored sum, so the dialog opens on the
            // current choice.
            checked[i] = (mSettingData.getNotify_Type() & NOTIFY_TYPE_LIST[i]) != 0;
        }

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.dialog_event_manage_notify_type_title)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<Integer> types = Lists.newArrayList();
                    for (int i = 0; i < NOTIFY_TYPE_LIST.length; i++) {
                        if (checked[i]) {
                            types.add(NOTIFY_TYPE_LIST[i]);
                        }
                    }
                    // Packs the ticked values in list order and sums them. Example: mail and app
                    // ticked give typeArray [1, 4] and notifyType 5; nothing ticked gives an empty
                    // array and 0, after which a tap on members reopens this dialog.
                    int[] typeArray = new int[types.size()];
                    int notifyType = 0;
                    for (int i = 0; i < typeArray.length; i++) {
                        typeArray[i] = types.get(i);
                        notifyType += typeArray[i];
                    }

                    // Members are cleared only when the sum changes, so confirming the same set
                    // again keeps them.
                    if (notifyType != mSettingData.getNotify_Type()) {
                        mSettingData.setNotify_Type(notifyType);
                        mNotifyMemberList = Lists.newArrayList();
                        mViewContainer.getTxtNotificationMember().setText("");
                    }
                    // The type text is refreshed even when the sum is unchanged.
                    mViewContainer.setTextToTxtNotificationType(mActivity, typeArray);
                })
                .setNegativeButton(R.string.dialog_event_manage_default_cencel, null)
                .show();
    }

    /**
     * A list dialog in the layout of the condition screen's pickers: a title, one row per choice and
     * a cancel button.
     */
    private void buildDialog(int titleId) {
        // A fresh Dialog each time, so rows from an earlier picker never carry over.
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_event_manage_default);

        TextView tv_event_manage_default_title = (TextView) mDialog.findViewById(R.id.tv_event_manage_default_title);
        tv_event_manage_default_title.setText(titleId);
        TextView tv_event_manage_default_cancel = (TextView) mDialog.findViewById(R.id.tv_event_manage_default_cancel);
        tv_event_manage_default_cancel.setText(R.string.dialog_event_manage_default_cencel);
        tv_event_manage_default_cancel.setOnClickListener(view -> mDialog.dismiss());
    }

    /**
     * Adds one choice to the dialog; a tap hands the row's TextView to the listener and closes the
     * dialog.
     */
    private void addDialogRow(String text, final OnDialogRowClickListener listener) {
        // Looks up the row container in the current mDialog, so buildDialog must have run first.
        LinearLayout ll_event_manage_default_data = (LinearLayout) mDialog.findViewById(R.id.ll_event_manage_default_data);

        final TextView dialogText = new TextView(mActivity);
        dialogText.setText(text);
        dialogText.getPaint().setFakeBoldText(true);
        dialogText.setTextSize(18);
        // setTextSize takes scaled pixels while setPadding takes raw pixels, so row height varies
        // with screen density.
        dialogText.setPadding(0, 30, 0, 30);

        LinearLayout dialogRow = new LinearLayout(mActivity);
        dialogRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogRow.addView(dialogText);
        // The listener runs before the dismiss, so a listener that rejects the choice still closes
        // the dialog.
        dialogRow.setOnClickListener(view -> {
            listener.onClick(dialogText);
            mDialog.dismiss();
        });
        ll_event_manage_default_data.addView(dialogRow);

        // Divider under each row.
        View line = new View(mActivity);
        line.setBackgroundColor(0xFFCCCCCC);
        // The divider's height of 3 is in raw pixels.
        ll_event_manage_default_data.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
    }

    private interface OnDialogRowClickListener {
        void onClick(TextView textView);
    }

    /**
     * The number followed by the hour label, so 8 gives "8" and then that label's text.
     */
    private String getHourText(int hour) {
        return hour + getString(R.string.btn_event_setting_time_hour);
    }

    private String getRepeatTypeText(int repeatType) {
        return repeatType == 1 ? getString(R.string.dialog_event_manage_repeat_type_1) : getString(R.string.dialog_event_manage_repeat_type_0);
    }

    /**
     * Name, importance and at least one condition are required; the rest keep their defaults.
     */
    private void submit() {
        // Trimmed, so a name of spaces only counts as empty.
        String ruleName = mViewContainer.getTxtEventName().getText().toString().trim();
        // Importance 0 means no importance was picked; the other fields need no check because they
        // start from defaults.
        if (ruleName.isEmpty() || mSettingData.getImportance() == 0 || mConditionList.isEmpty()) {
            Toast.makeText(mActivity, R.string.activity_event_manage_rule_info_checkdata, Toast.LENGTH_SHORT).show();
            return;
        }

        List<SettingRule> settingRules = Lists.newArrayList();
        for (RuleCondition condition : mConditionList) {
            // Only the device id, attribute, operator and value of each condition are sent; the
            // rest of the DeviceInfo is for display.
            settingRules.add(SettingRule.valueof(condition.getDevice().getDev_id(), condition.getAttribute(), condition.getOperator(), condition.getValue()));
        }
        mSettingData.setRule_Name(ruleName);
        mSettingData.setExecute_Interval(mEventTime);
        mSettingData.setEnable_Status(mViewContainer.getSwitchEventStatus().isChecked() ? "1" : "0");
        mSettingData.setRule_Condition(settingRules);

        // Hidden again by whichever runnable the thread posts: the success one or one from
        // getErrorMsg.
        mProgressBar.show();
        // The JSON string is built here on the UI thread, so form edits made while the request
        // runs do not change the body sent.
        new AddEventRuleApi(Util.toJson(mSettingData)).start();
    }

    /**
     * Posts the rule, then the members to notify under the new rule id. Each step stops on a
     * missing reply ("null"), a known error code (the server's message) or a status other than "ok"
     * ("fail").
     */
    class AddEventRuleApi extends Thread {
        /**
         * The rule as JSON, fixed when the thread is made.
         */
        private String json_body;

        AddEventRuleApi(String json_body) {
            this.json_body = json_body;
        }

        @Override
        public void run() {
            // Runs on this thread, so the blocking network calls stay off the UI thread.
            SettingEventManageDataResponse ruleResponse =
                    post(API_URL.event_manage_add, json_body, SettingEventManageDataResponse.class);
            if (ruleResponse == null) {
                runOnUiThread(getErrorMsg("null"));
                return;
            }
            // A known code shows the server's own message instead of the generic "fail".
            if (errorCodeSet.contains(ruleResponse.getErr().getCode())) {
                runOnUiThread(getErrorMsg(ruleResponse.getErr().getMsg()));
                return;
            }
            if (!"ok".equals(ruleResponse.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
                return;
            }

            // The members are stored under the id the server gave the new rule, so they can only
            // be sent after the rule succeeds.
            int ruleId = ruleResponse.getRule_Info().getRule_Id();
            // Reads mNotifyMemberList from this thread, as it stood when the rule request
            // returned.
            EventManageNotifyMember notifyMember = new EventManageNotifyMember(ruleId, mNotifyMemberList);
            NotificationContactListResponse memberResponse =
                    post(API_URL.event_manage_notify_member_add, Util.toJson(notifyMember), NotificationContactListResponse.class);
            if (memberResponse == null) {
                runOnUiThread(getErrorMsg("null"));
                return;
            }
            if (errorCodeSet.contains(memberResponse.getErr().getCode())) {
                runOnUiThread(getErrorMsg(memberResponse.getErr().getMsg()));
                return;
            }
            if (!"ok".equals(memberResponse.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
                return;
            }

            // Only when both requests succeed does the screen close with RESULT_OK.
            runOnUiThread(() -> {
                mProgressBar.hide();
                Toast.makeText(mActivity, "adding event rule success", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            });
        }

        /**
         * Null when the request fails or the server answers with an HTTP error.
         */
        private <T> T post(String url, String json, Class<T> responseClass) {
            // try-with-resources closes the Response on every path, and skips the close when post
            // returned null.
            try (Response response = NetworkManager.getInstance().post(url, json)) {
                if (response != null && response.isSuccessful()) {
                    // The body is read as a string and parsed into the requested response type.
                    return Util.fromJson(response.body().string(), responseClass);
                }
            } catch (Exception e) {
                // Any failure, in the request or in parsing, ends up returning null.
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds the UI-thread step for a failed submit; Strings.nullToEmpty turns a null server
     * message into an empty toast instead of passing null.
     */
    private Runnable getErrorMsg(final String msg) {
        return () -> {
            mProgressBar.hide();
            Toast.makeText(mActivity, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
        };
    }

    /**
     * Conditions added so far, one row each: the device and "<attribute><operator><value><unit>",
     * as on the rule detail screen.
     */
    class RuleConditionAdapter extends RecyclerView.Adapter<EventManageRuleInfoItemHolder> {

        @Override
        public EventManageRuleInfoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout parameters but not attached; the
            // RecyclerView attaches it.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.row_event_rule_devices_info, parent, false);
            return new EventManageRuleInfoItemHolder(view);
        }

        @Override
        public void onBindViewHolder(EventManageRuleInfoItemHolder holder, int position) {
            RuleCondition condition = mConditionList.get(position);
            DeviceInfo device = condition.getDevice();
            UtilViews.setIcon(mActivity, holder, device.getDev_category(), "1");
            // Falls back to the device id when the device has no name.
            holder.getTv_dev_name().setText(device.getDev_name() != null ? device.getDev_name() : device.getDev_id());
            holder.getTv_rule_attribute().setText(getConditionText(condition));
            holder.getTv_rule_attribute().setTextColor(ContextCompat.getColor(mActivity, R.color.device_super_msg));
        }

        @Override
        public int getItemCount() {
            return mConditionList.size();
        }

        /**
         * Builds the row text as attribute text, operator word, value, unit symbol. Example: ">="
         * with value 30 gives the attribute's text, the "more than or equal" word, "30" and the
         * unit symbol; an operator outside these five adds no word.
         */
        private String getConditionText(RuleCondition condition) {
            String text = UtilText.getAttributeUnit(mActivity, condition.getDevice().getDev_ext_type(), condition.getAttribute());
            switch (condition.getOperator()) {
                case "<":
                    text += getString(R.string.logic_less_than);
                    break;
                case ">":
                    text += getString(R.string.logic_more_than);
                    break;
                case "<=":
                    text += getString(R.string.logic_less_than_or_equal);
                    break;
                case ">=":
                    text += getString(R.string.logic_more_than_or_equal);
                    break;
                case "==":
                    text += getString(R.string.logic_equals);
                    break;
            }
            text += condition.getValue();
            text += UtilText.getAttributeUnitSymbol(mActivity, condition.getAttribute());
            return text;
        }
    }
}
