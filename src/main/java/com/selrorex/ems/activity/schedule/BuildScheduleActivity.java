/*
 * Lets the user create a device schedule or edit an existing one for a controller, IR transceiver
 * or air conditioner, and then sends it to the server through ApiManager. onCreate fills the form
 * from a ScheduleInfo passed as JSON in the "scheduleInfo" extra (edit mode), or leaves the form
 * blank (add mode). The frequency, category and on/off dialogs and three child screens write the
 * user's choices into the data_* fields and into the form's TextViews. On submit, add mode starts
 * AddinganScheduleApi; edit mode starts DeleteScheduleApi, and when that succeeds it starts
 * AddinganScheduleApi with the stored frequency. The JSON builders run on that worker thread and
 * read the time picker, the name field and the frequency label directly, so those labels also
 * serve as saved state.
 */
package com.selrorex.ems.activity.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.schedule.Action;
import com.selrorex.ems.vo.schedule.ActionTime;
import com.selrorex.ems.vo.schedule.AirConditionerScheduleResponse;
import com.selrorex.ems.vo.schedule.ControllerScheduleResponse;
import com.selrorex.ems.vo.schedule.DeleteScheduleResponse;
import com.selrorex.ems.vo.schedule.IRTransceiverScheduleResponse;
import com.selrorex.ems.vo.schedule.ScheduleInfo;
import com.selrorex.ems.vo.schedule.jsonvo.AddingAirSchedule;
import com.selrorex.ems.vo.schedule.jsonvo.AddingControlSchedule;
import com.selrorex.ems.vo.schedule.jsonvo.AddingIRSchedule;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A single screen that keeps all schedule state in instance fields. The nested worker threads read
 * and write those fields through the outer instance, and they post every visible result back with
 * runOnUiThread.
 */
public class BuildScheduleActivity extends Activity implements OnClickListener {
    private static final String TAG = "BuildScheduleActivity";
    private DisplayMetrics dm;
    private Context context;

    private TextView tv_text_toolbar_cancel;
    private TextView tv_text_toolbar_title;
    private TextView tv_text_toolbar_submit;

    private TextView tv_build_schedule_sched_freq;
    private TextView tv_build_schedule_dev_category;
    private TextView tv_build_schedule_dev_name;
    private TextView tv_build_schedule_operating_mode;
    private Switch sw_build_schedule_enable_switch;
    private EditText et_build_schedule_schedule_name;
    private TimePicker tp_build_schedule;

    /**
     * action, actionTime, deviceInfo and scheduleInfo are parsed from the incoming schedule JSON
     * and stay null in add mode, so code that dereferences them has to be on an edit-mode path.
     * action is also serialized as-is for the air conditioner screen, including in add mode.
     */
    private Action action;
    private ActionTime actionTime;
    private DeviceInfo deviceInfo;
    private ScheduleInfo scheduleInfo;

    //action data circle
    private int data_air_power;
    /**
     * Together with data_air_power, the air fields hold integer codes. They are filled either from
     * the stored action in onCreate or from the air screen's result (request 9316), and
     * buidAirJsonData sends each one as a decimal string. A setting that was never filled stays 0.
     */
    private int data_air_temp;
    private int data_air_mode;
    private int data_air_fan;
    /**
     * IR ids chosen for the transceiver. initObject creates the list empty; in edit mode it is
     * filled from the stored action's string ids, or it is replaced by the IR screen's result
     * list. The request receives these ids converted back to strings.
     */
    private List<Integer> data_ir_list;
    /**
     * Parcelable that arrives with the device choice (request 9311) and is handed unchanged to the
     * IR mode screen as "data_irList".
     */
    private IRListResponse data_irListResponse;

    //control data circle
    private int data_di_do_status;
    private String dev_name;
    /**
     * Extension type of the chosen device, taken from the stored device or the device list result
     * and forwarded to the IR mode screen.
     */
    private String data_dev_ext_type;

    //other data
    private String data_dev_category;
    /**
     * data_dev_category holds one of the keys CONTROLLER, IR_TRANSCEIVER or AIR_CONDITIONER, which
     * every category switch in this class matches on. data_dev_id is the target device id sent in
     * both the add and the delete requests.
     */
    private String data_dev_id;

    private int data_year;
    private String data_month;
    private int data_day;
    private int data_hour;
    private int data_minute;
    /**
     * Uppercase three-letter weekday codes that are placed in the weekly part of each request.
     */
    private String[] data_weeks;
    /**
     * Holds 1 or 0 and is kept in step with the enable switch by its listener. Every builder sends
     * it as a string.
     */
    private int data_isEnable;
    /**
     * Shared scratch list. isCheck and sortOutWeeksArray both clear and refill this same instance,
     * so whichever of them ran last decides its contents.
     */
    private List<String> data_weeks_array;
    private String operating_mode;
    /**
     * Null in add mode. In edit mode it is read from the "sched_id" extra, defaulting to 0, and
     * submit takes the delete-then-add path only when it is above 0. The weekly builders use its
     * non-null state to choose the stored weeks over the label.
     */
    private Long data_sched_id;

    //scheduling frequency dialog component
    private Dialog schedFreqDialog;
    private TextView tv_sched_freq_cancel;
    private TextView tv_sched_freq_submit;
    /**
     * Last weekday label written by the frequency dialog's submit. The field is static, so all
     * instances of this activity share it.
     */
    private static String sched_freq;
    private CheckBox cb_sched_freq_checkBox_MON;
    private CheckBox cb_sched_freq_checkBox_TUE;
    private CheckBox cb_sched_freq_checkBox_WED;
    private CheckBox cb_sched_freq_checkBox_THU;
    private CheckBox cb_sched_freq_checkBox_FRI;
    private CheckBox cb_sched_freq_checkBox_SAT;
    private CheckBox cb_sched_freq_checkBox_SUN;
    /**
     * Monday-to-Sunday boxes of the most recently opened frequency dialog. The list is null until
     * that dialog has been opened once, and in that case checkSchedFreq treats the schedule as
     * once.
     */
    private List<CheckBox> checkBoxes;


    //device category dialog component
    private Dialog deviceTypeDialog;
    private TextView tv_device_category_controller;
    private TextView tv_device_category_ir_transceiver;
    private TextView tv_device_category_air_conditioner;
    private TextView tv_device_category_outlet;
    private TextView tv_device_category_power_meter;

    //controller dialog component
    private TextView tv_schedule_controller_control_cancel;
    private TextView tv_schedule_controller_control_off;
    private TextView tv_schedule_controller_control_on;
    private Dialog controlDialog;

    //device name dialog component
    private TextView tv_device_type_cancel;

    //other global
    private Set<String> errorCodeSet = Sets.newHashSet("7100", "7000", "7301", "7302", "7303", "7304", "7106");

    /**
     * The set-up order matters. context must be assigned before getService uses it, and initObject
     * must run before the edit-mode block, because it creates data_ir_list and the DisplayMetrics
     * that the dialogs size themselves from. The picker first shows the current time, and in edit
     * mode the stored schedule then overwrites the picker, the labels and the data fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_build_schedule);
        context = this;
        getService();
        findViews();
        initObject();
        setClick();
        tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_add_schedule));
        tp_build_schedule.setCurrentHour(Util.getHourOfDay());
        tp_build_schedule.setCurrentMinute(Util.getMinutefHour());


        tv_build_schedule_sched_freq.setClickable(true);
        tv_build_schedule_dev_category.setClickable(true);
        tv_build_schedule_dev_name.setClickable(true);
        sw_build_schedule_enable_switch.setChecked(false);

        // Gson returns null for a missing extra, and that null is what selects add mode below.
        Gson gson = new Gson();
        String scheduleInfoJson = getIntent().getStringExtra("scheduleInfo");
        scheduleInfo = gson.fromJson(scheduleInfoJson, ScheduleInfo.class);

        // Edit mode: every label is rebuilt from the stored schedule, so submitting without
        // changes passes the submit check and recreates the same schedule.
        if (scheduleInfo != null) {
            tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_edit_schedule));
            deviceInfo = scheduleInfo.getDevice_info();
            actionTime = scheduleInfo.getAction_time();
            action = scheduleInfo.getAction();

            //init device data.
            data_sched_id = getIntent().getLongExtra("sched_id", 0L);
            data_dev_id = deviceInfo.getDev_id();
            data_dev_category = deviceInfo.getDev_category();
            data_dev_ext_type = deviceInfo.getDev_ext_type();

            //set time picker
            tp_build_schedule.setCurrentHour(actionTime.getHour());
            tp_build_schedule.setCurrentMinute(actionTime.getMinute());

            // The enable status arrives as a numeric string and parseInt throws on anything else.
            // A stored "1" becomes 1 and is sent unchanged unless the switch is toggled.
            data_isEnable = Integer.parseInt(scheduleInfo.getEnable_status());

            // The label is rebuilt from the stored frequency. For example, WEEKLY with weeks MON
            // and WED gives "Mo We ", which sortOutWeeksArray can later parse back.
            tv_build_schedule_sched_freq.setText(textureWeeks(scheduleInfo.getSched_freq(), actionTime.getWeeks()));
            // Falls back to the device id when the stored name is null, the same rule
            // onActivityResult applies to the device list result.
            tv_build_schedule_dev_name.setText(deviceInfo.getDev_name() != null ? deviceInfo.getDev_name() : deviceInfo.getDev_id());
            // Generic text is set first. The IR and air conditioner cases below replace it with
            // details built from the stored action.
            tv_build_schedule_operating_mode.setText(setOperatingMode(data_dev_category, scheduleInfo.getAction()));

            sw_build_schedule_enable_switch.setChecked("1".equals(scheduleInfo.getEnable_status()) ? true : false);
            et_build_schedule_schedule_name.setText(scheduleInfo.getSched_name());

            // Sets the category label and copies the stored action into the fields the builders
            // send. A controller's stored on/off state sets data_di_do_status the same way the
            // label shows it.
            switch (data_dev_category) {
                case "CONTROLLER":
                    tv_build_schedule_dev_category.setText(getString(R.string.dialog_builed_schedule_device_category_views_logic_controller));
                    data_di_do_status = "1".equals(action.getDi_do_status()) ? 1 : 0;
                    break;
                case "IR_TRANSCEIVER":
                    tv_build_schedule_dev_category.setText(getString(R.string.dialog_builed_schedule_device_category_views_infrared_controller));
                    // Stored ids are strings. They are parsed to integers so the list matches what
                    // the IR screen returns, and a non-numeric id throws here.
                    data_ir_list.clear();
                    for (String ir_id : action.getIr_id_List()) {
                        data_ir_list.add(Integer.parseInt(ir_id));
                    }
                    // Replaces the "IR: " text from setOperatingMode with the parsed list rendered
                    // as JSON, the same format onActivityResult uses.
                    tv_build_schedule_operating_mode.setText("IR : " + Util.toJson(data_ir_list));
                    break;
                case "AIR_CONDITIONER":
                    tv_build_schedule_dev_category.setText(getString(R.string.dialog_builed_schedule_device_category_views_air_condition));
                    // Settings that are present are appended in power, mode, fan, temperature
                    // order, with a comma written before each one after power. A temperature of 0
                    // is displayed as N/A, and any absent setting keeps its default 0 for the
                    // request.
                    StringBuilder sb = new StringBuilder();
                    if (action.getPower_switch() != null) {
                        data_air_power = Integer.parseInt(action.getPower_switch());
                        sb.append(getString(R.string.air_schedule_power_title)+getString(Util.mpSchedulePower(data_air_power)));
                    }
                    if (action.getMode() != null) {
                        data_air_mode = Integer.parseInt(action.getMode());
                        sb.append(",");
                        sb.append(getString(R.string.air_schedule_mode_title)+Util.mpScheduleMode(context, data_air_mode));
                    }
                    if (action.getFan_speed() != null) {
                        data_air_fan = Integer.parseInt(action.getFan_speed());
                        sb.append(",");
                        sb.append(getString(R.string.air_schedule_fan_title)+Util.mpScheduleFan(context, data_air_fan));
                    }
                    if (action.getTemp() != null) {
                        data_air_temp = Integer.parseInt(action.getTemp());
                        sb.append(",");
                        sb.append(getString(R.string.air_schedule_temp_title)+(data_air_temp == 0 ? "N/A" : data_air_temp + "\u00b0C"));
                    }
                    tv_build_schedule_operating_mode.setText(sb.toString());
                    break;
                default:
                    tv_build_schedule_dev_category.setText("");
                    break;
            }
        }
        // The listener is registered after the setChecked calls above, so restoring the switch
        // does not fire it. At that point data_isEnable already holds the parsed stored value, or
        // 0 in add mode.
        sw_build_schedule_enable_switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data_isEnable = isChecked ? 1 : 0;
            }
        });
    }

    /**
     * Maps a stored action to the operating-mode label. For controllers, di_do_status "1" shows
     * the turn-on text and any other value the turn-off text. IR lists the stored ids as JSON,
     * other listed categories show the category key itself, and an unlisted category yields an
     * empty label.
     */
    private String setOperatingMode(String dev_category, Action action) {
        switch (dev_category) {
            case "CONTROLLER":
                return "1".equals(action.getDi_do_status()) ? getString(R.string.dialog_builed_schedule_controller_control_turn_on) : getString(R.string.dialog_builed_schedule_controller_control_turn_off);
            case "IR_TRANSCEIVER":
                return "IR: " + Util.toJson(action.getIr_id_List());
            case "POWER_METER":
                return "POWER_METER";
            case "OUTLET":
                return "OUTLET";
            case "AIR_CONDITIONER":
                return "AIR_CONDITIONER";
        }
        return "";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Results are used only with RESULT_OK. The request codes pair with the startActivityForResult
     * calls in onClick: 9311 is the device list, 9314 the IR mode screen and 9316 the air
     * conditioner mode screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9311:
                    // The device name falls back to the id when the list returns none. The
                    // irListResponse parcel is kept so it can be passed on when the IR screen is
                    // opened.
                    String dev_name = data.getStringExtra("dev_name");
                    data_dev_id = data.getStringExtra("dev_id");
                    data_dev_ext_type = data.getStringExtra("dev_ext_type");
                    tv_build_schedule_dev_name.setText(dev_name == null ? data_dev_id : dev_name);
                    data_irListResponse = data.getParcelableExtra("irListResponse");
                    break;
                case 9314:
                    data_ir_list.clear();
                    // The list object is replaced by the one in the result, so later builds send
                    // exactly the ids the IR screen returned.
                    data_ir_list = data.getIntegerArrayListExtra("ir_list");
                    tv_build_schedule_operating_mode.setText("IR : " + Util.toJson(data_ir_list));
                    break;
                case 9316:
                    // Missing extras default to 0. The label joins the four settings with spaces
                    // and shows a temperature of 0 as N/A.
                    data_air_power = data.getIntExtra("data_power",0);
                    data_air_mode = data.getIntExtra("data_mode",0);
                    data_air_fan = data.getIntExtra("data_fan", 0);
                    data_air_temp = data.getIntExtra("data_temp", 0);
                    tv_build_schedule_operating_mode.setText(getString(R.string.air_schedule_power_title) + getString(Util.mpSchedulePower(data_air_power))+" "+getString(R.string.air_schedule_mode_title) + Util.mpScheduleMode(context, data_air_mode)+" "+getString(R.string.air_schedule_fan_title) + Util.mpScheduleFan(context, data_air_fan)+" "+getString(R.string.air_schedule_temp_title) + (data_air_temp == 0 ? "N/A" : data_air_temp + "\u00b0C"));
                    break;
            }
        }
    }

    /**
     * Weekly lists the two-letter labels of the given weeks, daily returns "Mo Tu We Th Fr Sa Su".
     * The other frequencies return empty.
     */
    private String textureWeeks(String schedule_Freq, String[] schedule_Weeks) {
        // The frequency is upper-cased before matching, so "weekly" and "WEEKLY" behave the same.
        // Each weekly label takes the first character as given and the second lower-cased,
        // followed by a space; for example "TUE" becomes "Tu ". A null frequency throws here.
        StringBuilder sb = new StringBuilder("");
        switch (schedule_Freq.toUpperCase()) {
            case "ONCE":
                break;
            case "WEEKLY":
                for (int i = 0; i < schedule_Weeks.length; i++) {
                    sb.append(schedule_Weeks[i].charAt(0)).append(schedule_Weeks[i].toLowerCase().charAt(1) + " ");
                }
                break;
            case "DAILY":
                sb.append("Mo").append(" ")
                        .append("Tu").append(" ")
                        .append("We").append(" ")
                        .append("Th").append(" ")
                        .append("Fr").append(" ")
                        .append("Sa").append(" ")
                        .append("Su");
                break;
        }
        return sb.toString();
    }

    /**
     * Hands this activity to the shared CrashHandler instance. onCreate calls this first, before
     * the layout is set.
     */
    private void setGlobalHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.switchContext(this);
    }

    //getService
    public void getService() {
        // The JSON builders later read the preferences' "account" entry as the user id, so this
        // must run before any submit.
        Preference.getPreference(context);
    }

    //findViews
    public void findViews() {
        // Binds the toolbar and form widgets. This must come before setClick and before any text
        // is set in onCreate.
        tp_build_schedule = (TimePicker) this.findViewById(R.id.tp_build_schedule);
        tv_text_toolbar_cancel = (TextView) this.findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_title = (TextView) this.findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_submit = (TextView) this.findViewById(R.id.tv_text_toolbar_submit);

        tv_build_schedule_sched_freq = (TextView) this.findViewById(R.id.tv_build_schedule_sched_freq);
        tv_build_schedule_dev_category = (TextView) this.findViewById(R.id.tv_build_schedule_dev_category);
        tv_build_schedule_dev_name = (TextView) this.findViewById(R.id.tv_build_schedule_dev_name);
        tv_build_schedule_operating_mode = (TextView) this.findViewById(R.id.tv_build_schedule_operating_mode);
        sw_build_schedule_enable_switch = (Switch) this.findViewById(R.id.sw_build_schedule_enable_switch);
        et_build_schedule_schedule_name = (EditText) this.findViewById(R.id.et_build_schedule_schedule_name);

    }

    //initObject
    public void initObject() {
        // The screen metrics feed the 70% dialog widths, and data_ir_list must exist before
        // onCreate's IR branch clears and fills it.
        dm = new DisplayMetrics();
        data_weeks_array = Lists.newArrayList();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        data_ir_list = Lists.newArrayList();
    }

    /**
     * Routes all six toolbar and form views to onClick, which dispatches on the view id.
     */
    private void setClick() {
        tv_text_toolbar_cancel.setOnClickListener(this);
        tv_text_toolbar_submit.setOnClickListener(this);
        tv_build_schedule_sched_freq.setOnClickListener(this);
        tv_build_schedule_dev_category.setOnClickListener(this);
        tv_build_schedule_operating_mode.setOnClickListener(this);
        tv_build_schedule_dev_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_text_toolbar_cancel://back
                finish();
                break;
            case R.id.tv_text_toolbar_submit://submit new schedule information
                // Submit requires a category, a device name, an operating-mode label and a
                // schedule name. If any of them is empty the click does nothing and shows no
                // message.
                if (data_dev_category != null && tv_build_schedule_dev_name.getText().length() != 0 && tv_build_schedule_operating_mode.getText().length() != 0 && et_build_schedule_schedule_name.getText().length() != 0) {
                    // Edit mode deletes the old schedule first and recreates it only after the
                    // delete succeeds. It passes the stored frequency in lower case, so the new
                    // schedule keeps that frequency instead of deriving one from the checkboxes.
                    if (scheduleInfo != null && data_sched_id > 0) {//edit schedule
                        //先做刪除然後在做新增
                        if ("once".equals(sortOutSchedFreq(scheduleInfo.getSched_freq())) && !Util.checkDateGTNow(Util.getYear() + "." + Util.getMonthToSimpleMonthToUpperCase() + "." + Util.getDay() + " " + tp_build_schedule.getCurrentHour() + ":" + tp_build_schedule.getCurrentMinute())) {
                            Toast.makeText(context, "date Error", Toast.LENGTH_SHORT).show();
                        } else {
                            new DeleteScheduleApi(data_dev_category, deviceInfo.getDev_id(), data_sched_id, sortOutSchedFreq(scheduleInfo.getSched_freq())).start();
                        }
                    } else {//add new schedule
                        // The form is locked while the request runs. AddinganScheduleApi unlocks
                        // it on the UI thread when it finishes, whatever the outcome. The edit
                        // path does not lock the form.
                        setAllClickable(false);
                        new AddinganScheduleApi(data_dev_category).start();
                    }
                }
                break;
            case R.id.tv_build_schedule_sched_freq://pop up sched freq views
                BuildschedFreqDialog();
                break;
            case R.id.tv_build_schedule_dev_category://pop up device type views
                BuildDeviceTypeDialog();
                break;
            case R.id.tv_build_schedule_dev_name://pop up device name views
                // The device list opens only after a category has been chosen, and the category is
                // passed to it as dev_category.
                intent = new Intent(context, ScheduleDeviceNameListActivity.class);
                intent.putExtra("dev_category", data_dev_category);
                if (tv_build_schedule_dev_category.getText().length() != 0) {
                    startActivityForResult(intent, 9311);
                }
                break;
            case R.id.tv_build_schedule_operating_mode://controller, ir and air conditioner setting pages
                // Mode settings need a chosen device. Controllers pick on/off in a dialog, and the
                // other two categories open screens whose results come back through
                // onActivityResult.
                if (tv_build_schedule_dev_name.getText().length() != 0) {
                    switch (data_dev_category) {
                        case "CONTROLLER":
                            BuildControlDialog();
                            break;
                        case "IR_TRANSCEIVER":
                            intent = new Intent(context, ScheduleSettingIRTransceiverModeActivity.class);
                            intent.putExtra("dev_ext_type", data_dev_ext_type);
                            intent.putExtra("data_dev_id", data_dev_id);
                            intent.putExtra("data_sched_id", data_sched_id);
                            intent.putExtra("data_irList", (Parcelable) data_irListResponse);
                            startActivityForResult(intent, 9314);
                            break;
                        case "AIR_CONDITIONER":
                            intent = new Intent(context, ScheduleSettingAirControlModeActivity.class);
                            intent.putExtra("scheduleAction", new Gson().toJson(action));
                            startActivityForResult(intent, 9316);
                            break;
                    }
                }
                break;

        }
    }

    /**
     * Converts the server's uppercase frequency to the lowercase keys the builders switch on. Any
     * other value becomes "", which matches no builder case, so the builder returns "" and the add
     * step reports a date error.
     */
    private String sortOutSchedFreq(String sched_freq) {
        switch (sched_freq) {
            case "ONCE":
                return "once";
            case "DAILY":
                return "daily";
            case "WEEKLY":
                return "weekly";
        }
        return "";
    }

    /**
     * Builds a fresh on/off dialog on every open. Choosing a side copies its text into the
     * operating-mode label and sets data_di_do_status to 1 or 0, which buidControlJsonData sends.
     * Cancel leaves both unchanged.
     */
    private void BuildControlDialog() {
        Dialog dialog = new Dialog(context);
        int width = dm.widthPixels;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// no title bar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(65535));
        dialog.setContentView(R.layout.dialog_builed_schedule_controller_control);
        LinearLayout ll_schedule_controller = (LinearLayout) dialog.findViewById(R.id.ll_schedule_controller);
        tv_schedule_controller_control_on = (TextView) dialog.findViewById(R.id.tv_schedule_controller_control_on);
        tv_schedule_controller_control_on.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_build_schedule_operating_mode.setText(tv_schedule_controller_control_on.getText());
                data_di_do_status = 1;
                dialog.dismiss();
            }
        });
        tv_schedule_controller_control_off = (TextView) dialog.findViewById(R.id.tv_schedule_controller_control_off);
        tv_schedule_controller_control_off.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_build_schedule_operating_mode.setText(tv_schedule_controller_control_off.getText());
                data_di_do_status = 0;
                dialog.dismiss();
            }
        });
        tv_schedule_controller_control_cancel = (TextView) dialog.findViewById(R.id.tv_schedule_controller_control_cancel);
        tv_schedule_controller_control_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog content is sized to 70% of the screen width; for example, a 1080 px wide
        // display gives 756 px.
        ll_schedule_controller.getLayoutParams().width = (int) (width * 0.7);
        dialog.show();
    }

    /**
     * build week pop up dialog with one check box per weekday.
     */
    public void BuildschedFreqDialog() {
        Dialog dialog = new Dialog(context);
        int width = dm.widthPixels;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// no title bar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(65535));
        dialog.setContentView(R.layout.dialog_builed_schedule_sched_freq_views);
        LinearLayout ll_sched_freq = (LinearLayout) dialog.findViewById(R.id.ll_sched_freq);
        tv_sched_freq_cancel = (TextView) dialog.findViewById(R.id.tv_sched_freq_cancel);
        tv_sched_freq_submit = (TextView) dialog.findViewById(R.id.tv_sched_freq_submit);
        tv_sched_freq_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sched_freq_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit rewrites the frequency label from the checked boxes. An empty selection
                // gives an empty label, and checkSchedFreq then chooses once.
                sched_freq = isCheck(checkBoxes);
                tv_build_schedule_sched_freq.setText(sched_freq);
                dialog.dismiss();
            }
        });
        cb_sched_freq_checkBox_MON = (CheckBox) dialog.findViewById(R.id.cb_sched_freq_checkBox_MON);
        cb_sched_freq_checkBox_TUE = (CheckBox) dialog.findViewById(R.id.cb_sched_freq_checkBox_TUE);
        cb_sched_freq_checkBox_WED = (CheckBox) dialog.findViewById(R.id.cb_sched_freq_checkBox_WED);
        cb_sched_freq_checkBox_THU = (CheckBox) dialog.findViewById(R.id.cb_sched_freq_checkBox_THU);
        cb_sched_freq_checkBox_FRI = (CheckBox) dialog.findViewById(R.id.cb_sched_freq_checkBox_FRI);
        cb_sched_freq_checkBox_SAT = (CheckBox) dialog.findViewById(R.id.cb_sched_freq_checkBox_SAT);
        cb_sched_freq_checkBox_SUN = (CheckBox) dialog.findViewById(R.id.cb_sched_freq_checkBox_SUN);

        // The list runs Monday to Sunday, which fixes the day order of isCheck's label and is the
        // set checkSchedFreq counts.
        checkBoxes = Lists.newArrayList(cb_sched_freq_checkBox_MON, cb_sched_freq_checkBox_TUE, cb_sched_freq_checkBox_WED, cb_sched_freq_checkBox_THU, cb_sched_freq_checkBox_FRI, cb_sched_freq_checkBox_SAT, cb_sched_freq_checkBox_SUN);

        // New checkbox views are created on every open, so the boxes start from the frequency
        // label in add mode and from the stored schedule in edit mode.
        if (scheduleInfo == null) {
            List<String> labels = Arrays.asList(tv_build_schedule_sched_freq.getText().toString().split("\\s* \\s*"));
            String[] days = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};
            for (int i = 0; i < days.length; i++) {
                checkBoxes.get(i).setChecked(labels.contains(days[i]));
            }
        }
        if (scheduleInfo != null) {
            switch (scheduleInfo.getSched_freq()) {
                case "WEEKLY":
                    String[] weeks = actionTime.getWeeks();
                    for (String week : weeks) {
                        switch (week.toUpperCase()) {
                            case "MON":
                                cb_sched_freq_checkBox_MON.setChecked(true);
                                break;
                            case "TUE":
                                cb_sched_freq_checkBox_TUE.setChecked(true);
                                break;
                            case "WED":
                                cb_sched_freq_checkBox_WED.setChecked(true);
                                break;
                            case "THU":
                                cb_sched_freq_checkBox_THU.setChecked(true);
                                break;
                            case "FRI":
                                cb_sched_freq_checkBox_FRI.setChecked(true);
                                break;
                            case "SAT":
                                cb_sched_freq_checkBox_SAT.setChecked(true);
                                break;
                            case "SUN":
                                cb_sched_freq_checkBox_SUN.setChecked(true);
                                break;
                        }
                    }
                    break;
                case "DAILY":
                    // A daily schedule has no weeks list, so all seven boxes are checked to stand
                    // for it.
                    for (CheckBox checkBox : checkBoxes) {
                        checkBox.setChecked(true);
                    }
                    break;
            }
        }

        ll_sched_freq.getLayoutParams().width = (int) (width * 0.7);
        dialog.show();
    }

    /**
     * Collects the checked weekdays into data_weeks_array.
     *
     * @param checkBoxes The checkBox List.
     * @return week data string value.
     */
    public String isCheck(List<CheckBox> checkBoxes) {
        // Cleared first so repeated submits do not accumulate days. For example, checking Fri and
        // then Mon gives "Mo Fr " and [MON, FRI], in list order regardless of click order.
        data_weeks_array.clear();
        String weeks = "";
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                switch (checkBox.getId()) {
                    case R.id.cb_sched_freq_checkBox_MON:
                        weeks = weeks + "Mo ";
                        data_weeks_array.add("MON");
                        break;
                    case R.id.cb_sched_freq_checkBox_TUE:
                        weeks = weeks + "Tu ";
                        data_weeks_array.add("TUE");
                        break;
                    case R.id.cb_sched_freq_checkBox_WED:
                        weeks = weeks + "We ";
                        data_weeks_array.add("WED");
                        break;
                    case R.id.cb_sched_freq_checkBox_THU:
                        weeks = weeks + "Th ";
                        data_weeks_array.add("THU");
                        break;
                    case R.id.cb_sched_freq_checkBox_FRI:
                        weeks = weeks + "Fr ";
                        data_weeks_array.add("FRI");
                        break;
                    case R.id.cb_sched_freq_checkBox_SAT:
                        weeks = weeks + "Sa ";
                        data_weeks_array.add("SAT");
                        break;
                    case R.id.cb_sched_freq_checkBox_SUN:
                        weeks = weeks + "Su ";
                        data_weeks_array.add("SUN");
                        break;
                }
            }
        }
        return weeks;//"Mo Tu We Th Fr Sa Su"
    }

    /**
     * Choosing a category sets data_dev_category and its label. Controller keeps the chosen device
     * and presets the mode to on (status 1), so submit can go ahead without opening the on/off
     * dialog. IR and air conditioner clear the device and mode labels, so both must be picked
     * again for the new category.
     */
    private void BuildDeviceTypeDialog() {
        Dialog dialog = new Dialog(context);
        int width = dm.widthPixels;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// no title bar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(65535));
        dialog.setContentView(R.layout.dialog_builed_schedule_device_category_views);
        LinearLayout ll_device_category = (LinearLayout) dialog.findViewById(R.id.ll_device_category);
        tv_device_category_controller = (TextView) dialog.findViewById(R.id.tv_device_category_controller);
        tv_device_category_ir_transceiver = (TextView) dialog.findViewById(R.id.tv_device_category_ir_transceiver);
        tv_device_category_air_conditioner = (TextView) dialog.findViewById(R.id.tv_device_category_air_conditioner);
        tv_device_type_cancel = (TextView) dialog.findViewById(R.id.tv_device_type_cancel);

        tv_device_category_controller.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_build_schedule_operating_mode.setText(getString(R.string.dialog_builed_schedule_controller_control_turn_on));
                data_di_do_status = 1;

                data_dev_category = "CONTROLLER";
                tv_build_schedule_dev_category.setText(tv_device_category_controller.getText());
                dialog.dismiss();
            }

        });
        tv_device_category_ir_transceiver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_build_schedule_dev_name.setText("");
                tv_build_schedule_operating_mode.setText("");
                data_dev_category = "IR_TRANSCEIVER";
                tv_build_schedule_dev_category.setText(tv_device_category_ir_transceiver.getText());
                dialog.dismiss();
            }
        });
        tv_device_category_air_conditioner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_build_schedule_dev_name.setText("");
                tv_build_schedule_operating_mode.setText("");
                data_dev_category = "AIR_CONDITIONER";
                tv_build_schedule_dev_category.setText(tv_device_category_air_conditioner.getText());
                dialog.dismiss();
            }
        });
        tv_device_type_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_device_category.getLayoutParams().width = (int) (width * 0.7);
        dialog.show();
    }

    /**
     * Derives the frequency from the last frequency dialog's boxes: none checked gives once, some
     * gives weekly, and all seven give daily. For example, 3 of 7 is weekly. If the dialog was
     * never opened, the result stays once.
     */
    private String checkSchedFreq() {
        String sched_freq = "once";
        if (checkBoxes != null) {
            int i = 0;
            for (CheckBox check : checkBoxes) {
                if (check.isChecked()) {
                    i++;
                    sched_freq = "weekly";
                }
            }
            if (i == checkBoxes.size()) {
                sched_freq = "daily";
            }
        }
        return sched_freq;
    }

    //schedFreq : once daily weekly
    private String buidControlJsonData(String sched_freq) {
        // Runs on the worker thread and reads the picker, the name field and the frequency label
        // directly. It returns the controller request JSON, or "" when the frequency is unknown or
        // a once schedule fails the date check.
        AddingControlSchedule data = new AddingControlSchedule();
        data.setDev_id(data_dev_id);
        data.setSched_name(et_build_schedule_schedule_name.getText().toString());
        data.setApsystem("ECA");
        // The user id comes from the "account" entry of the preferences set up in getService; a
        // missing entry gives "".
        data.setUser_id(Preference.preferences.getString("account", ""));
        data.setEnable_status(data_isEnable + "");
        data.setDi_do_status(String.valueOf(data_di_do_status));

        switch (sched_freq) {
            case "once":
                AddingControlSchedule.Once once = new AddingControlSchedule.Once();
                // A once schedule is always dated today: today's year, month and day are combined
                // with the picker's hour and minute. If Util.checkDateGTNow rejects that composed
                // string, the method returns "" and no request is sent.
                once.setYear(Util.getYear());
                once.setMonth(Util.getMonthToSimpleMonthToUpperCase());
                once.setDay(Util.getDay());
                once.setHour(tp_build_schedule.getCurrentHour());
                once.setMinute(tp_build_schedule.getCurrentMinute());
                data.setOnce(once);
                return Util.checkDateGTNow(Util.getYear() + "." + Util.getMonthToSimpleMonthToUpperCase() + "." + Util.getDay() + " " + tp_build_schedule.getCurrentHour() + ":" + tp_build_schedule.getCurrentMinute()) ? Util.toJson(data) : "";

            case "weekly":
                AddingControlSchedule.Weekly weeklys = new AddingControlSchedule.Weekly();
                // Weeks are parsed back from the label. For example, "Mo We " splits into Mo and
                // We, because String.split drops trailing empty pieces, and becomes [MON, WED].
                // When editing, data_sched_id is non-null and the stored schedule's weeks are sent
                // instead.
                data_weeks_array = sortOutWeeksArray(Arrays.asList(tv_build_schedule_sched_freq.getText().toString().split("\\s* \\s*")));
                data_weeks = data_sched_id != null ? scheduleInfo.getAction_time().getWeeks() : Util.stringCollectionToStringArray(data_weeks_array);
                weeklys.setWeeks(data_weeks);
                weeklys.setHour(tp_build_schedule.getCurrentHour());
                weeklys.setMinute(tp_build_schedule.getCurrentMinute());
                data.setWeekly(weeklys);
                return Util.toJson(data);

            case "daily":
                // A daily schedule carries only the time of day, with no date or weeks.
                AddingControlSchedule.Daily days = new AddingControlSchedule.Daily();
                days.setHour(tp_build_schedule.getCurrentHour());
                days.setMinute(tp_build_schedule.getCurrentMinute());
                data.setDaily(days);
                return Util.toJson(data);
        }
        return "";
    }

    //schedFreq : once daily weekly
    private String buidIRJsonData(String sched_freq) {
        // Has the same shape as the controller builder, but carries the IR ids, converted from
        // integers to strings, instead of an on/off status.
        data_year = 0;
        data_month = "";
        data_day = 0;
        String[] ir_array = Util.integerCollectionToStringArray(data_ir_list);
        AddingIRSchedule data = new AddingIRSchedule();
        data.setDev_id(data_dev_id);
        data.setSched_name(et_build_schedule_schedule_name.getText().toString());
        data.setApsystem("ECA");
        data.setUser_id(Preference.preferences.getString("account", ""));
        data.setEnable_status(data_isEnable + "");
        data.setIr_ids(ir_array);

        switch (sched_freq) {
            case "once":
                // The once, weekly and daily branches follow the controller builder exactly,
                // including the date check that returns "" for a rejected once time.
                AddingIRSchedule.Once once = new AddingIRSchedule.Once();
                once.setYear(Util.getYear());
                once.setMonth(Util.getMonthToSimpleMonthToUpperCase());
                once.setDay(Util.getDay());
                once.setHour(tp_build_schedule.getCurrentHour());
                once.setMinute(tp_build_schedule.getCurrentMinute());
                data.setOnce(once);
                return Util.checkDateGTNow(Util.getYear() + "." + Util.getMonthToSimpleMonthToUpperCase() + "." + Util.getDay() + " " + tp_build_schedule.getCurrentHour() + ":" + tp_build_schedule.getCurrentMinute()) ? Util.toJson(data) : "";

            case "weekly":
                AddingIRSchedule.Weekly weeklys = new AddingIRSchedule.Weekly();
                data_weeks_array = sortOutWeeksArray(Arrays.asList(tv_build_schedule_sched_freq.getText().toString().split("\\s* \\s*")));
                data_weeks = data_sched_id != null ? scheduleInfo.getAction_time().getWeeks() : Util.stringCollectionToStringArray(data_weeks_array);
                weeklys.setWeeks(data_weeks);
                weeklys.setHour(tp_build_schedule.getCurrentHour());
                weeklys.setMinute(tp_build_schedule.getCurrentMinute());
                data.setWeekly(weeklys);
                return Util.toJson(data);

            case "daily":
                AddingIRSchedule.Daily days = new AddingIRSchedule.Daily();
                days.setHour(tp_build_schedule.getCurrentHour());
                days.setMinute(tp_build_schedule.getCurrentMinute());
                data.setDaily(days);
                return Util.toJson(data);
        }
        return "";
    }

    /**
     * Maps two-letter labels to uppercase codes in the label's order and ignores anything else,
     * such as empty pieces. It clears and returns the shared data_weeks_array rather than a new
     * list; for example, [Tu, Su] yields [TUE, SUN].
     */
    private List<String> sortOutWeeksArray(List<String> newWeeks) {
        data_weeks_array.clear();
        for (String week : newWeeks) {
            switch (week) {
                case "Mo":
                    data_weeks_array.add("MON");
                    break;
                case "Tu":
                    data_weeks_array.add("TUE");
                    break;
                case "We":
                    data_weeks_array.add("WED");
                    break;
                case "Th":
                    data_weeks_array.add("THU");
                    break;
                case "Fr":
                    data_weeks_array.add("FRI");
                    break;
                case "Sa":
                    data_weeks_array.add("SAT");
                    break;
                case "Su":
                    data_weeks_array.add("SUN");
                    break;
            }
        }
        return data_weeks_array;
    }


    /** Builds the air conditioner schedule data to save. */
    private String buidAirJsonData(String sched_freq) {
        // Handles frequency the same way as the other builders. The four air settings are sent as
        // decimal strings, with 0 for any never set; for example, a temperature of 26 is sent as
        // "26".
        data_year = 0;
        data_month = "";
        data_day = 0;
        AddingAirSchedule data = new AddingAirSchedule();
        data.setDev_id(data_dev_id);
        data.setSched_name(et_build_schedule_schedule_name.getText().toString());
        data.setApsystem("ECA");
        data.setUser_id(Preference.preferences.getString("account", ""));
        data.setPower_switch(data_air_power + "");
        data.setMode(data_air_mode + "");
        data.setFan_speed(data_air_fan + "");
        data.setTemp(data_air_temp + "");
        data.setEnable_status(data_isEnable + "");

        switch (sched_freq) {
            case "once":
                AddingAirSchedule.Once once = new AddingAirSchedule.Once();
                once.setYear(Util.getYear());
                once.setMonth(Util.getMonthToSimpleMonthToUpperCase());
                once.setDay(Util.getDay());
                once.setHour(tp_build_schedule.getCurrentHour());
                once.setMinute(tp_build_schedule.getCurrentMinute());
                data.setOnce(once);
                return Util.checkDateGTNow(Util.getYear() + "." + Util.getMonthToSimpleMonthToUpperCase() + "." + Util.getDay() + " " + tp_build_schedule.getCurrentHour() + ":" + tp_build_schedule.getCurrentMinute()) ? Util.toJson(data) : "";

            case "weekly":
                AddingAirSchedule.Weekly weeklys = new AddingAirSchedule.Weekly();
                data_weeks_array = sortOutWeeksArray(Arrays.asList(tv_build_schedule_sched_freq.getText().toString().split("\\s* \\s*")));
                data_weeks = data_sched_id != null ? scheduleInfo.getAction_time().getWeeks() : Util.stringCollectionToStringArray(data_weeks_array);
                weeklys.setWeeks(data_weeks);
                weeklys.setHour(tp_build_schedule.getCurrentHour());
                weeklys.setMinute(tp_build_schedule.getCurrentMinute());
                data.setWeekly(weeklys);
                return Util.toJson(data);

            case "daily":
                AddingAirSchedule.Daily days = new AddingAirSchedule.Daily();
                days.setHour(tp_build_schedule.getCurrentHour());
                days.setMinute(tp_build_schedule.getCurrentMinute());
                data.setDaily(days);
                return Util.toJson(data);
        }
        return "";
    }

    /**
     * Enables or disables the toolbar buttons and the schedule fields.
     */
    private void setAllClickable(boolean isClick) {
        // Also covers cancel, so the toolbar cannot close the screen while an add request is in
        // progress. The back key is handled separately by onKeyDown.
        tv_text_toolbar_submit.setClickable(isClick);
        tv_build_schedule_dev_name.setClickable(isClick);
        tv_build_schedule_sched_freq.setClickable(isClick);
        tv_build_schedule_dev_category.setClickable(isClick);
        tv_build_schedule_operating_mode.setClickable(isClick);
        tv_text_toolbar_cancel.setClickable(isClick);
    }

    /**
     * Wraps a message for runOnUiThread so the toast is shown on the UI thread. A null server
     * message shows as empty text.
     */
    private Runnable getErrorMsg(final String errorMsg) {
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, Strings.nullToEmpty(errorMsg), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * show the back pop up panel to ask user.Click the back button anc show the alart dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed by returning true, so the default back handling does not run. The
        // negative button starts the home screen, the positive one only closes the dialog, and
        // this method never calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));
            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * add new schedule api. The prepare data is dev_id. control,air,ir data.
     * schedule once,daily,weekly ,enable,name.
     */
    class AddinganScheduleApi extends Thread {
        /**
         * Category captured at submit time. The switch in run ignores any other value, so nothing
         * is sent for it.
         */
        private String dev_category;
        /**
         * Null for a new schedule and then derived from the checkboxes in run. Edit mode passes
         * the stored frequency instead.
         */
        private String data_sched_freq;
        private ControllerScheduleResponse controllerScheduleResponse;
        private IRTransceiverScheduleResponse irScheduleVo;
        private AirConditionerScheduleResponse airScheduleVo;

        /**
         * Each result runnable treats a schedule_info result of "0" as success, showing a
         * confirmation and finishing the activity. Any other result shows only a failure toast and
         * keeps the form open.
         */
        Runnable controller_r = new Runnable() {
            @Override
            public void run() {
                if ("0".equals(controllerScheduleResponse.getSchedule_info().getResult())) {
                    Toast.makeText(context, "adding controller ScheduleInfo success", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "adding controller ScheduleInfo fail", Toast.LENGTH_SHORT).show();
                }
            }
        };
        Runnable ir_r = new Runnable() {
            @Override
            public void run() {
                if ("0".equals(irScheduleVo.getSchedule_info().getResult())) {
                    Toast.makeText(context, "adding ir ScheduleInfo success", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "adding ir ScheduleInfo fail", Toast.LENGTH_SHORT).show();
                }
            }
        };
        Runnable air_r = new Runnable() {
            @Override
            public void run() {
                if ("0".equals(airScheduleVo.getSchedule_info().getResult())) {
                    Toast.makeText(context, "adding air ScheduleInfo success", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "adding air ScheduleInfo fail", Toast.LENGTH_SHORT).show();
                }
            }
        };
        Runnable enableClickable = new Runnable() {
            @Override
            public void run() {
                setAllClickable(true);
            }
        };

        /**
         * Edit-mode constructor: the given frequency is used as-is and checkSchedFreq is skipped.
         */
        AddinganScheduleApi(String dev_category, String data_sched_freq) {
            this.dev_category = dev_category;
            this.data_sched_freq = data_sched_freq;
        }

        AddinganScheduleApi(String dev_category) {
            this.dev_category = dev_category;
        }

        /**
         * Builds the request for the category and treats "" as a date error, otherwise sends it. A
         * response whose error code is in errorCodeSet shows the server's message; otherwise
         * status "ok" hands off to the result runnable and any other status shows "fail". A null
         * response shows "null". enableClickable is posted after every path, including success.
         */
        @Override
        public void run() {
            // The frequency is derived here only when no constructor supplied one.
            if (data_sched_freq == null) {
                data_sched_freq = checkSchedFreq();
            }
            switch (dev_category) {
                //AIR_CONDITIONER ,IR_TRANSCEIVER ,CONTROLLER
                case "AIR_CONDITIONER":
                    String addingAirScheduleJsonData = buidAirJsonData(data_sched_freq);
                    if ("".equals(addingAirScheduleJsonData)) {
                        runOnUiThread(getErrorMsg("date Error"));
                    } else {
                        airScheduleVo = ApiManager.getInstance().addingAirConditionerScheduleResponse(addingAirScheduleJsonData);
                        if (airScheduleVo != null) {
                            if (errorCodeSet.contains(airScheduleVo.getErr().getCode())) {
                                runOnUiThread(getErrorMsg(airScheduleVo.getErr().getMsg()));
                            } else {
                                if ("ok".equals(airScheduleVo.getStatus())) {
                                    runOnUiThread(air_r);
                                } else {
                                    runOnUiThread(getErrorMsg("fail"));
                                }
                            }
                        } else {
                            runOnUiThread(getErrorMsg("null"));
                        }
                    }
                    break;
                case "IR_TRANSCEIVER":
                    String addingIRScheduleJsonData = buidIRJsonData(data_sched_freq);
                    if ("".equals(addingIRScheduleJsonData)) {
                        runOnUiThread(getErrorMsg("date Error"));
                    } else {
                        irScheduleVo = ApiManager.getInstance().addingIRTransceiverScheduleResponse(addingIRScheduleJsonData);
                        if (irScheduleVo != null) {
                            if (errorCodeSet.contains(irScheduleVo.getErr().getCode())) {
                                runOnUiThread(getErrorMsg(irScheduleVo.getErr().getMsg()));
                            } else {
                                if ("ok".equals(irScheduleVo.getStatus())) {
                                    runOnUiThread(ir_r);
                                } else {
                                    runOnUiThread(getErrorMsg("fail"));
                                }
                            }
                        } else {
                            runOnUiThread(getErrorMsg("null"));
                        }
                    }
                    break;
                case "CONTROLLER":
                    String addingControllerScheduleJsonData = buidControlJsonData(data_sched_freq);
                    if ("".equals(addingControllerScheduleJsonData)) {
                        runOnUiThread(getErrorMsg("date Error"));
                    } else {
                        controllerScheduleResponse = ApiManager.getInstance().addingControllerScheduleResponse(addingControllerScheduleJsonData);
                        if (controllerScheduleResponse != null) {
                            if (errorCodeSet.contains(controllerScheduleResponse.getErr().getCode())) {
                                runOnUiThread(getErrorMsg(controllerScheduleResponse.getErr().getMsg()));
                            } else {
                                if ("ok".equals(controllerScheduleResponse.getStatus())) {
                                    runOnUiThread(controller_r);
                                } else {
                                    runOnUiThread(getErrorMsg("fail"));
                                }
                            }
                        } else {
                            runOnUiThread(getErrorMsg("null"));
                        }
                    }
                    break;
            }
            runOnUiThread(enableClickable);
        }
    }

    /**
     * delete schedule api. The prepare data is dev_id ,sched_id, sched_freq.
     * if the delete is success and go to start AddinganScheduleApi class.
     */
    private class DeleteScheduleApi extends Thread {
        /**
         * Category and frequency are not used for the delete itself. They are carried so the
         * follow-up add recreates the schedule with them.
         */
        private String dev_category;
        private String sched_freq;
        private String dev_id;
        private Long sched_id;
        private DeleteScheduleResponse deleteScheduleResponse;

        DeleteScheduleApi(String dev_category, String dev_id, Long sched_id, String sched_freq) {
            this.dev_category = dev_category;
            this.dev_id = dev_id;
            this.sched_id = sched_id;
            this.sched_freq = sched_freq;
        }

        @Override
        public void run() {
            // Deletes by device id and schedule id on this worker thread. The outcome checks
            // mirror the add thread: a listed error code first, then the "ok" status, then a null
            // response.
            deleteScheduleResponse = ApiManager.getInstance().deleteScheduleResponse(dev_id, sched_id);

            if (deleteScheduleResponse != null) {
                if (errorCodeSet.contains(deleteScheduleResponse.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(deleteScheduleResponse.getErr().getMsg()));
                } else {
                    if ("ok".equals(deleteScheduleResponse.getStatus())) {
                        runOnUiThread(successRunnable);
                    } else {
                        runOnUiThread(getErrorMsg("fail"));
                    }
                }
            } else {
                runOnUiThread(getErrorMsg("null"));
            }
        }

        /**
         * Runs on the UI thread. Only a schedule_info result of "0" starts the add thread, so a
         * failed delete keeps the old schedule and adds nothing.
         */
        Runnable successRunnable = new Runnable() {
            @Override
            public void run() {
                if ("0".equals(deleteScheduleResponse.getSchedule_info().getResult())) {
                    new AddinganScheduleApi(dev_category, sched_freq).start();
                } else {
                    Toast.makeText(context, "delete fail", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
