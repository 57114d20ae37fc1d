/*
 * Lets the user pick the power, mode, fan speed and temperature of an air-conditioner schedule
 * action, and hands the choice back to the calling screen as result extras. onCreate sets defaults
 * in initObject, then overrides them from an Action read as JSON from the "scheduleAction" extra,
 * and then draws the screen. Mode and fan are held as the view ids of their icons.
 * SettingControlOnClick updates those fields and the power flag, and on submit turns the ids back
 * into numeric codes through MODE_IDS and FAN_IDS. The picker listener writes the temperature
 * directly, and the back key is caught so the user is asked before being sent to the home screen.
 */
package com.selrorex.ems.activity.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.schedule.Action;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSettingAirControlModeActivity extends AppCompatActivity {
    private static final String TAG = "ScheduleSettingAirControlModeActivity";

    private Context context;
    private Display display;
    private SettingControlOnClick onClick;

    /**
     * Decoded from the incoming extra; it stays null when no Action is given, and then the
     * initObject defaults are used.
     */
    private Action action;

    private Toolbar toolbar;
    private TextView tv_schedule_setting_air_control_mode_toolbar_cancel;
    private TextView tv_schedule_setting_air_control_mode_toolbar_title;
    private TextView tv_schedule_setting_air_control_mode_toolbar_submit;

    private NumberPicker np_air_schedule_temp;
    private ImageView iv_air_schedule_auto_icon;
    private ImageView iv_air_schedule_cool_icon;
    private ImageView iv_air_schedule_fan_icon;
    private ImageView iv_air_schedule_heat_icon;
    private ImageView iv_air_schedule_dry_icon;
    private ImageView iv_air_schedule_power;
    private ImageView iv_air_schedule_fan1;
    private ImageView iv_air_schedule_fan2;
    private ImageView iv_air_schedule_fan3;
    private ImageView iv_air_schedule_fan4;
    private TextView tv_setting_air_control_set_result;

    /**
     * Filled in findViews. The update view methods select the icon whose id equals the current
     * field, so the order of these lists does not affect which icon is selected.
     */
    private List<ImageView> fanList;
    private List<ImageView> modeList;

    /**
     * After any click this is 0 or 1, and the power icon shows selected while it is 0; a parsed
     * power_switch can hold any int until the first toggle.
     */
    private int data_air_power;
    /**
     * Holds the view id of the chosen mode icon, not a mode code. It is always one of the five ids
     * in MODE_IDS, because initObject, the parse switch and the click handler each write only
     * those ids.
     */
    private int data_air_mode;
    /**
     * Holds the view id of the chosen fan icon; as with mode, every write picks one of the four
     * ids in FAN_IDS.
     */
    private int data_air_fan;
    /**
     * Picker values run from 16 to 32, where 32 is the blank slot meaning no temperature.
     */
    private int data_air_temp;
    /** Icons of mode codes 1..5 and of fan codes 1..4 (auto, high, medium, low). */
    private static final List<Integer> MODE_IDS = Ints.asList(R.id.iv_air_schedule_auto_icon, R.id.iv_air_schedule_cool_icon,
            R.id.iv_air_schedule_fan_icon, R.id.iv_air_schedule_heat_icon, R.id.iv_air_schedule_dry_icon);
    /**
     * Ordered by code, so indexOf(id) + 1 gives the code: fan4 gives 1 and fan1 gives 4. This
     * differs from the fan4, fan1, fan2, fan3 order of fanList.
     */
    private static final List<Integer> FAN_IDS = Ints.asList(R.id.iv_air_schedule_fan4, R.id.iv_air_schedule_fan3,
            R.id.iv_air_schedule_fan2, R.id.iv_air_schedule_fan1);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();

        setContentView(R.layout.activity_schedule_setting_air_control_mode);

        context = ScheduleSettingAirControlModeActivity.this;
        getService();
        findViews();
        // Must run before setOnClick, because it creates the listener that setOnClick attaches. It
        // also sets the defaults that the Action fields below overwrite.
        initObject();

        setSupportActionBar(toolbar);
        setOnClick();

        // the last slot (value 32) is shown blank and means "no temperature"
        String temp[] = {"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31",""};
        // setDisplayedValues needs exactly max - min + 1 = 17 entries. Value 25 shows index 9,
        // "25"; value 32 shows index 16, the blank.
        np_air_schedule_temp.setMinValue(16);
        np_air_schedule_temp.setMaxValue(32);
        np_air_schedule_temp.setDisplayedValues(temp);
        // Keeps the picker's text field from taking focus, so values are chosen by scrolling
        // rather than typed.
        np_air_schedule_temp.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Matches the 25 that initObject puts in data_air_temp, so the wheel and the summary agree
        // when no temperature is passed in.
        np_air_schedule_temp.setValue(25);
        np_air_schedule_temp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the summary text depends on temperature, so only upDataViews is refreshed
                // here.
                data_air_temp = newVal;
                upDataViews();
            }
        });

        iv_air_schedule_power.setSelected(true);

        Gson gson = new Gson();
        // Gson returns null for a null JSON string, which happens when the extra is missing; that
        // case skips the whole block below.
        action = gson.fromJson(getIntent().getStringExtra("scheduleAction"),Action.class);

        if (action != null){

            if (StringUtils.isNotEmpty(action.getPower_switch())){
                // A non-numeric power_switch makes parseInt throw NumberFormatException; no range
                // check is applied to the number.
                data_air_power = Integer.parseInt(action.getPower_switch());
            }

            if (StringUtils.isNotEmpty(action.getMode())){
                // Codes 1 to 5 map to the icon ids in MODE_IDS order; any other text falls back to
                // auto, so data_air_mode still names one of the five icons.
                switch (action.getMode()){
                    case "1":{
                        data_air_mode = R.id.iv_air_schedule_auto_icon;
                    }break;
                    case "2":{
                        data_air_mode = R.id.iv_air_schedule_cool_icon;
                    }break;
                    case "3":{
                        data_air_mode = R.id.iv_air_schedule_fan_icon;
                    }break;
                    case "4":{
                        data_air_mode = R.id.iv_air_schedule_heat_icon;
                    }break;
                    case "5":{
                        data_air_mode = R.id.iv_air_schedule_dry_icon;
                    }break;
                    default:{
                        data_air_mode = R.id.iv_air_schedule_auto_icon;
                    }
                }
            }

            if (StringUtils.isNotEmpty(action.getFan_speed())){
                // An unknown fan code falls back to fan1, but an absent fan code keeps the
                // initObject default, fan4. The two defaults differ.
                // Fan codes as Util.mpScheduleFan reads them: 1 auto (fan4), 2 high, 3 medium, 4 low.
                switch (action.getFan_speed()){
                    case "1":{
                        data_air_fan = R.id.iv_air_schedule_fan4;
                    }break;
                    case "2":{
                        data_air_fan = R.id.iv_air_schedule_fan3;
                    }break;
                    case "3":{
                        data_air_fan = R.id.iv_air_schedule_fan2;
                    }break;
                    case "4":{
                        data_air_fan = R.id.iv_air_schedule_fan1;
                    }break;
                    default:{
                        data_air_fan = R.id.iv_air_schedule_fan1;
                    }
                }
            }

            if (StringUtils.isNotEmpty(action.getTemp())){
                // Sets both the field and the picker, so the summary and the wheel show the same
                // value for numbers from 16 to 32.
                data_air_temp = Integer.parseInt(action.getTemp());
                np_air_schedule_temp.setValue(data_air_temp);
            }

        }

        //初始化樣式
        upDataViews();
        // The click and picker listeners only run on later input, so the icon states are applied
        // here once from the fields as now set.
        updateModeView();
        updatePowerView();
        updateFanView();

    }
    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(this);
    }

    private void getService(){
        display = getWindowManager().getDefaultDisplay();
    }

    private void findViews(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        tv_schedule_setting_air_control_mode_toolbar_cancel = (TextView) findViewById(R.id.tv_schedule_setting_air_control_mode_toolbar_cancel);
        tv_schedule_setting_air_control_mode_toolbar_title = (TextView) findViewById(R.id.tv_schedule_setting_air_control_mode_toolbar_title);
        tv_schedule_setting_air_control_mode_toolbar_submit = (TextView) findViewById(R.id.tv_schedule_setting_air_control_mode_toolbar_submit);

        // Added in mode-code order 1 to 5, the same order as MODE_IDS.
        modeList = new ArrayList<>();
        iv_air_schedule_auto_icon = (ImageView) findViewById(R.id.iv_air_schedule_auto_icon);
        modeList.add(iv_air_schedule_auto_icon);
        iv_air_schedule_cool_icon = (ImageView) findViewById(R.id.iv_air_schedule_cool_icon);
        modeList.add(iv_air_schedule_cool_icon);
        iv_air_schedule_fan_icon = (ImageView) findViewById(R.id.iv_air_schedule_fan_icon);
        modeList.add(iv_air_schedule_fan_icon);
        iv_air_schedule_heat_icon = (ImageView) findViewById(R.id.iv_air_schedule_heat_icon);
        modeList.add(iv_air_schedule_heat_icon);
        iv_air_schedule_dry_icon = (ImageView) findViewById(R.id.iv_air_schedule_dry_icon);
        modeList.add(iv_air_schedule_dry_icon);

        np_air_schedule_temp = (NumberPicker) findViewById(R.id.np_air_schedule_temp);
        iv_air_schedule_power = (ImageView) findViewById(R.id.iv_air_schedule_power);
        // The fan codes come from FAN_IDS and not from this list's order.
        fanList = new ArrayList<>();
        iv_air_schedule_fan4 = (ImageView) findViewById(R.id.iv_air_schedule_fan4);
        fanList.add(iv_air_schedule_fan4);
        iv_air_schedule_fan1 = (ImageView) findViewById(R.id.iv_air_schedule_fan1);
        fanList.add(iv_air_schedule_fan1);
        iv_air_schedule_fan2 = (ImageView) findViewById(R.id.iv_air_schedule_fan2);
        fanList.add(iv_air_schedule_fan2);
        iv_air_schedule_fan3 = (ImageView) findViewById(R.id.iv_air_schedule_fan3);
        fanList.add(iv_air_schedule_fan3);

        tv_setting_air_control_set_result = (TextView) findViewById(R.id.tv_setting_air_control_set_result);

    }

    private void initObject(){
        onClick = new SettingControlOnClick();
        // Defaults for a missing Action or an empty field: power 0 (icon selected), auto mode,
        // fan4 and 25 °C.
        data_air_power = 0;
        data_air_mode = R.id.iv_air_schedule_auto_icon;
        data_air_fan = R.id.iv_air_schedule_fan4;
        data_air_temp = 25;
    }

    private void setOnClick(){
        tv_schedule_setting_air_control_mode_toolbar_cancel.setOnClickListener(onClick);
        tv_schedule_setting_air_control_mode_toolbar_submit.setOnClickListener(onClick);
        iv_air_schedule_auto_icon.setOnClickListener(onClick);
        iv_air_schedule_cool_icon.setOnClickListener(onClick);
        iv_air_schedule_fan_icon.setOnClickListener(onClick);
        iv_air_schedule_heat_icon.setOnClickListener(onClick);
        iv_air_schedule_dry_icon.setOnClickListener(onClick);
        iv_air_schedule_power.setOnClickListener(onClick);
        iv_air_schedule_fan1.setOnClickListener(onClick);
        iv_air_schedule_fan2.setOnClickListener(onClick);
        iv_air_schedule_fan3.setOnClickListener(onClick);
        iv_air_schedule_fan4.setOnClickListener(onClick);
    }

    private void upDataViews(){
        // Passing mpSchedulePower's result to getString means it returns a string resource id,
        // while mode and fan are passed as icon ids. With temperature 25 the last line reads
        // "25°C"; with 32 it reads "N/A".
        String setResultStr = getString(R.string.air_schedule_power_title) + getString(Util.mpSchedulePower(data_air_power)) + "\n"
                + getString(R.string.air_schedule_mode_title) + Util.mpScheduleMode(context,data_air_mode) + "\n"
                + getString(R.string.air_schedule_fan_title) + Util.mpScheduleFan(context,data_air_fan) + "\n"
                + getString(R.string.air_schedule_temp_title) + (data_air_temp != 32?data_air_temp + "°C":"N/A");
        tv_setting_air_control_set_result.setText(setResultStr);
    }

    private void updateModeView(){
        for (ImageView iv:modeList) {
            // Only one icon ends up selected, because data_air_mode always holds exactly one of
            // these ids.
            if (data_air_mode == iv.getId()){
                iv.setSelected(true);
            }else {
                iv.setSelected(false);
            }
        }
    }

    private void updatePowerView(){
        // Selected means power value 0; a value of 1 clears the selection.
        iv_air_schedule_power.setSelected((data_air_power == 0));
    }

    private void updateFanView(){
        for (ImageView iv:fanList) {
            if (data_air_fan == iv.getId()){
                iv.setSelected(true);
            }else {
                iv.setSelected(false);
            }
        }
    }

    class SettingControlOnClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_air_schedule_auto_icon:
                case R.id.iv_air_schedule_cool_icon:
                case R.id.iv_air_schedule_fan_icon:
                case R.id.iv_air_schedule_heat_icon:
                case R.id.iv_air_schedule_dry_icon:{
                    // Stores the clicked icon's own id; the mode code is worked out only on
                    // submit.
                    data_air_mode = view.getId();
                }break;

                case R.id.iv_air_schedule_fan4:
                case R.id.iv_air_schedule_fan1:
                case R.id.iv_air_schedule_fan2:
                case R.id.iv_air_schedule_fan3:{
                    data_air_fan = view.getId();
                }break;

                case R.id.iv_air_schedule_power:{
                    // Toggles 0 to 1 and 1 to 0; any other value, such as a parsed 2, becomes 0.
                    data_air_power = (data_air_power == 0?1:0);
                }break;

                case R.id.tv_schedule_setting_air_control_mode_toolbar_cancel:{
                    // Finishes without setResult, so the caller gets RESULT_CANCELED and no
                    // extras.
                    ScheduleSettingAirControlModeActivity.this.finish();
                    Log.i(TAG, " data_air_power : " + data_air_power
                            + "data_air_mode : " + data_air_mode +
                            " data_air_fan : " + data_air_fan +
                            " data_air_temp :  " + data_air_temp);
                }break;
                case R.id.tv_schedule_setting_air_control_mode_toolbar_submit:{
                    // Sent back only as result data through setResult; this component is not
                    // started here.
                    Intent intent = new Intent(context,BuildScheduleActivity.class);

                    if (data_air_power != 3)
                        intent.putExtra("data_power",data_air_power);
                    // mode and fan are held as their icons' ids and sent as codes
                    if (data_air_mode != 5)
                        intent.putExtra("data_mode",MODE_IDS.indexOf(data_air_mode) + 1);
                    // The code comes from FAN_IDS the same way mode's comes from MODE_IDS: fan3
                    // sits at index 1, so data_fan is 2, just as the cool icon at index 1 gives
                    // data_mode 2.
                    if (data_air_fan != 4)
                        intent.putExtra("data_fan",FAN_IDS.indexOf(data_air_fan) + 1);
                    // 32 is the blank picker slot, so no data_temp extra is put and the caller
                    // sees the key absent.
                    if (data_air_temp != 32)
                        intent.putExtra("data_temp",data_air_temp);
                    // The result is set before finish so that it reaches the caller.
                    setResult(RESULT_OK,intent);
                    ScheduleSettingAirControlModeActivity.this.finish();
                }break;
            }
            // Cancel and submit have already called finish, so the summary text is not rebuilt for
            // them; the icon refresh below still runs for every click.
            if (view.getId() != R.id.tv_schedule_setting_air_control_mode_toolbar_cancel
                    && view.getId() != R.id.tv_schedule_setting_air_control_mode_toolbar_submit){
                upDataViews();
            }
            updateModeView();
            updatePowerView();
            updateFanView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //後退鍵 keyCode == KeyEvent.KEYCODE_BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The method returns true for this key, so back never reaches the default handling and
            // does not finish the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));
            // The negative button carries the yes label. It opens the launcher with a HOME intent,
            // which moves the app to the background without finishing this activity.
            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            // With a null listener, the no button only dismisses the dialog.
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
            return true;
        } else {
            // Every key other than back gets the default handling.
            return super.onKeyDown(keyCode, event);
        }

    }
}
