/*
 * A form screen that builds a single rule condition step by step: a device type from a dialog, a
 * device from a separate picker activity, an attribute code from a dialog whose choices depend on
 * that type or device, a comparison operator from a dialog, and a typed numeric value. The order
 * is enforced in onClick: device needs a type, and attribute needs both. Changing the type clears
 * the chosen device and attribute. All three dialogs share one Dialog field that BuildDialog
 * rebuilds. Submit checks that every field is filled and checks the number's digit limits, then
 * returns a RuleCondition in the result under "rule_condition".
 */
package com.selrorex.ems.activity.eventmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrorex.ems.R;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.rule.RuleCondition;

import java.util.HashMap;
import java.util.Map;

/**
 * One onClick method serves the toolbar submit and cancel buttons and the four selection rows,
 * branching on the clicked view's id.
 */
public class EventManageSettingRulesActivity extends Activity implements View.OnClickListener{

    private final static String TAG= "EventManageSettingRule";
    private Toolbar toolbar;
    private Context context;
    private TextView tv_text_toolbar_title;
    private TextView tv_text_toolbar_cancel;
    private TextView tv_text_toolbar_submit;

    /**
     * Replaced on every BuildDialog call; row and cancel listeners read this field when clicked,
     * so they dismiss whichever dialog was built most recently.
     */
    private Dialog Dialog;
    private TextView tv_event_manage_default_title;
    private TextView tv_event_manage_default_cancel;
    private LinearLayout ll_event_manage_default_data;

    private LinearLayout ll_event_setting_rule_device_type;
    private TextView tv_event_setting_rule_device_type;

    private LinearLayout ll_event_setting_rule_device_name;
    private TextView tv_event_setting_rule_device_name;
    private LinearLayout ll_event_setting_rule_attribute_category;
    private TextView tv_event_setting_rule_attribute_category;

    private LinearLayout ll_event_setting_rule_mapping_rule;
    private TextView tv_event_setting_rule_mapping_rule;
    private EditText et_event_setting_rule_mapping_rule_value;

    /**
     * Empty means no type chosen yet, which blocks the device and attribute rows; once picked it
     * holds "OUTLET", "POWER_METER" or "SENSOR".
     */
    private String data_deviceType = "";
    /**
     * Empty until the device picker returns a device, and reset to empty when a different type is
     * chosen; the attribute row checks it.
     */
    private String data_devId = "";
    /**
     * The picked device's ext type, set only in onActivityResult; for types other than OUTLET and
     * POWER_METER it is the key that selects the attribute list.
     */
    private String data_dev_type;
    /**
     * Stays 0 until an attribute row is clicked.
     */
    private int data_attribute;
    /**
     * Holds the symbol chosen through checkOperator; it stays null until an operator row is
     * clicked.
     */
    private String data_operator;

    /**
     * Starts as the "deviceList" intent extra, is replaced by each device the picker returns, and
     * supplies getDevice_info() to the rule on submit.
     */
    private DeviceInformationResponse deviceList;

    /**
     * Created once in initObject and filled only when submit passes validation.
     */
    private RuleCondition rule_condition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this activity to the crash handler before the layout is set up.
        this.setGlobalHandler();
        setContentView(R.layout.activity_event_manage_setting_rules);

        this.context = this;
        // Order matters: the intent is read first, and findViews must run before setOnClick and
        // the editor listener, because both use the view fields it assigns.
        this.getService();
        this.findViews();
        this.initObject();
        this.setOnClick();
        // On any editor action (for example Done on the soft keyboard), hides the keyboard and
        // drops focus; returning false leaves the action to the default handling.
        et_event_setting_rule_mapping_rule_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyId, KeyEvent event) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_event_setting_rule_mapping_rule_value.clearFocus();
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and the event is always passed on to super, so a tap
        // outside the focused text field both closes the keyboard and still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                View v = this.getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the raw screen point lies outside
     * its on-screen rectangle; any other view type gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside: for a
            // field with left 100 and width 200, right is 300, and a touch at x 300 hides the
            // keyboard.
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS asks the input method to close a keyboard that was opened
            // implicitly; the value field is then unfocused so it does not reopen.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            et_event_setting_rule_mapping_rule_value.clearFocus();
        }
    }

    private void setGlobalHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.switchContext(this);
    }

    /**
     * Reads the starting device from the intent; getParcelableExtra gives null when the extra is
     * absent.
     */
    private void getService(){
        Intent it = this.getIntent();
        this.deviceList = it.getParcelableExtra("deviceList");

    }

    private void findViews() {

        // Besides binding views, this sets the toolbar title and relabels the submit button as
        // save.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_text_toolbar_title = (TextView) findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_event_rule_setting));

        tv_text_toolbar_cancel = (TextView) findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_submit = (TextView) findViewById(R.id.tv_text_toolbar_submit);
        tv_text_toolbar_submit.setText(getString(R.string.tv_text_toolbar_submit_save));

        tv_event_setting_rule_device_type = (TextView) findViewById(R.id.tv_event_setting_rule_device_type);
        ll_event_setting_rule_device_type = (LinearLayout) findViewById(R.id.ll_event_setting_rule_device_type);

        ll_event_setting_rule_device_name = (LinearLayout) findViewById(R.id.ll_event_setting_rule_device_name);
        tv_event_setting_rule_device_name = (TextView) findViewById(R.id.tv_event_setting_rule_device_name);
        tv_event_setting_rule_attribute_category = (TextView) findViewById(R.id.tv_event_setting_rule_attribute_category);
        ll_event_setting_rule_attribute_category = (LinearLayout)findViewById(R.id.ll_event_setting_rule_attribute_category);

        tv_event_setting_rule_mapping_rule = (TextView)findViewById(R.id.tv_event_setting_rule_mapping_rule);
        ll_event_setting_rule_mapping_rule = (LinearLayout) findViewById(R.id.ll_event_setting_rule_mapping_rule);
        et_event_setting_rule_mapping_rule_value = (EditText) findViewById(R.id.et_event_setting_rule_mapping_rule_value);

    }

    private void initObject(){
        rule_condition = new RuleCondition();
    }

    private void setOnClick(){
        tv_text_toolbar_submit.setOnClickListener(this);
        tv_text_toolbar_cancel.setOnClickListener(this);

        ll_event_setting_rule_device_type.setOnClickListener(this);
        ll_event_setting_rule_device_name.setOnClickListener(this);
        ll_event_setting_rule_attribute_category.setOnClickListener(this);
        ll_event_setting_rule_mapping_rule.setOnClickListener(this);
    }

    //設定對話窗內容
    private void BuildDialog(){
        // Builds a new dialog with no title that cannot be closed by touching outside or by Back,
        // so only a row click or its cancel button closes it. The container, title and cancel
        // fields it assigns are filled by the three dialog methods that call it first.
        Dialog = new Dialog(context);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        Dialog.setCanceledOnTouchOutside(false);
        Dialog.setCancelable(false);//不可用返回键取消
        Dialog.setContentView(R.layout.dialog_event_manage_default);//用单独的布局形式显示

        ll_event_manage_default_data = (LinearLayout) Dialog.findViewById(R.id.ll_event_manage_default_data);
        tv_event_manage_default_title = (TextView) Dialog.findViewById(R.id.tv_event_manage_default_title);
        tv_event_manage_default_cancel = (TextView) Dialog.findViewById(R.id.tv_event_manage_default_cancel);
        tv_event_manage_default_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog.dismiss();
            }
        });
    }
    /**
     * Builds one bold dialog row label with 30 px of vertical padding; setTextSize(18) uses the
     * default scaled-pixel unit, and the color is given as a raw int.
     */
    private TextView BuildDialogData(String text){
        TextView dialogText = new TextView(context);
        dialogText.setText(text);
        dialogText.getPaint().setFakeBoldText(true);
        dialogText.setTextSize(18);
        dialogText.setPadding(0,30,0,30);
        dialogText.setTextColor(2130745804);

        return dialogText;
    }
    private void BuildDialogLine(){
        //空白線
        View line = new View(context);
        line.setBackgroundColor(2130745804);
        // A full-width separator 3 px tall, appended after each row so every option is followed by
        // a line.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3);

        ll_event_manage_default_data.addView(line,param);

    }

    /**
     * Lists the three fixed device types. Each label comes from a string key built from the type,
     * for example "dialog_event_manage_setting_rule_device_type_SENSOR".
     */
    private void deviceTypeDialog() {
        //顯示視窗
        this.BuildDialog();

        //設置標題
        String title = UtilText.getString(context,"dialog_event_manage_setting_rule_device_type_title");
        tv_event_manage_default_title.setText(title);

        //取消按鈕
        String cencel = UtilText.getString(context,"dialog_event_manage_default_cencel");
        tv_event_manage_default_cancel.setText(cencel);

        //取得所有DeviceType
        String[] devType = {"OUTLET","POWER_METER","SENSOR"};


        //設置每行資料內容
        for (final String type : devType) {
            final String text = UtilText.getString( context,"dialog_event_manage_setting_rule_device_type_"+type);
            LinearLayout dialogDevice = new LinearLayout(context);
            dialogDevice.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
            dialogDevice.addView(BuildDialogData(text));
            dialogDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_event_setting_rule_device_type.setText(text);
                    // A different type clears the earlier device and attribute choice.
                    if (!type.equals(data_deviceType)) {
                        data_devId = "";
                        tv_event_setting_rule_device_name.setText("");
                        tv_event_setting_rule_attribute_category.setText("");
                    }
                    // Stored after the comparison above so that the comparison sees the previous
                    // type: choosing SENSOR again keeps the device, while switching from OUTLET to
                    // SENSOR clears it.
                    data_deviceType = type;
                    Dialog.dismiss();
                }
            });

            ll_event_manage_default_data.addView(dialogDevice);
            this.BuildDialogLine();
        }

        //顯示對話盒
        Dialog.show();
    }

    /**
     * Lists the attribute codes allowed for the current selection, labelling each with the string
     * key "dialog_event_manage_setting_rule_attribute_" plus the code. Clicking a row stores the
     * code and shows its label.
     */
    private void attributeDialog() {
        //顯示視窗
        this.BuildDialog();

        //設置標題
        String title = UtilText.getString(context,"dialog_event_manage_setting_rule_attribute_title");
        tv_event_manage_default_title.setText(title);

        //取消按鈕
        String cencel = UtilText.getString(context,"dialog_event_manage_default_cencel");
        tv_event_manage_default_cancel.setText(cencel);

        //取得可查詢的相關參數
        Map<String,int[]> campareGroup = new HashMap<String ,int[] >();
        campareGroup.put("20" ,new int[]{400100,400400,400500});
        campareGroup.put("21" ,new int[]{400100,400200});
        campareGroup.put("212",new int[]{400100,400200});
        campareGroup.put("213",new int[]{400100});
        campareGroup.put("216",new int[]{400100,400200});
        campareGroup.put("218",new int[]{400100,400200});
        campareGroup.put("2111",new int[]{400100});
        campareGroup.put("2119",new int[]{400600});
        campareGroup.put("2120",new int[]{400100,400200});
        campareGroup.put("2121",new int[]{400100,400200});
        campareGroup.put("2122",new int[]{400100,400200});
        campareGroup.put("2123",new int[]{400300});
        campareGroup.put("2128",new int[]{400400});
        campareGroup.put("S1",new int[]{400100});
        campareGroup.put("S2",new int[]{400200});
        campareGroup.put("S4",new int[]{400400});
        campareGroup.put("S6",new int[]{400600});
        campareGroup.put("S7",new int[]{400700});

        int mArrayAttribute[] = {500900, 500600, 500500, 500800};
        int mArray[] = null;
        // OUTLET and POWER_METER always offer the same four codes whatever device was picked;
        // other types look up the device's ext type, so a device with ext type "21" offers 400100
        // and 400200.
        if( data_deviceType.equals("POWER_METER") || data_deviceType.equals("OUTLET") ) {
            mArray = mArrayAttribute;
        }
        else{
            mArray = campareGroup.get(data_dev_type);
        }

        for (final int attribute : mArray) {
            String text = UtilText.getString(context,"dialog_event_manage_setting_rule_attribute_"+attribute);
            final String finalText = text;
            LinearLayout dialogAttribute = new LinearLayout(context);
            dialogAttribute.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
            dialogAttribute.addView(BuildDialogData(text));
            dialogAttribute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_event_setting_rule_attribute_category.setText(finalText);
                    // The label goes into the text view that checkData tests, and the numeric code
                    // goes into the field that submit copies into the rule.
                    data_attribute = attribute;
                    Dialog.dismiss();
                }
            });

            ll_event_manage_default_data.addView(dialogAttribute);
            this.BuildDialogLine();
        }

        //顯示對話盒
        Dialog.show();
    }

    /**
     * Offers five comparison choices, each labelled from a key such as
     * "dialog_event_manage_setting_rule_operator_equal". A click shows the label and converts the
     * key to a symbol.
     */
    private void operatorDialog() {
        //顯示視窗
        this.BuildDialog();

        //設置標題
        String title = UtilText.getString(context,"dialog_event_manage_setting_rule_operator_title");
        tv_event_manage_default_title.setText(title);

        //取消按鈕
        String cencel = UtilText.getString(context,"dialog_event_manage_default_cencel");
        tv_event_manage_default_cancel.setText(cencel);

        //各種比較符號
        String[] mArray = {"morethan","morethanEqual","equal","lessthanEqual","lessthan"};

        for (final String operator : mArray) {
            String text = UtilText.getString(context,"dialog_event_manage_setting_rule_operator_"+operator);
            final String finalText = text;
            LinearLayout dialogOperator = new LinearLayout(context);
            dialogOperator.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
            dialogOperator.addView(BuildDialogData(text));
            dialogOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_event_setting_rule_mapping_rule.setText(finalText);
                    checkOperator(operator);
                    Dialog.dismiss();
                }
            });

            ll_event_manage_default_data.addView(dialogOperator);
            this.BuildDialogLine();
        }

        //顯示對話盒
        Dialog.show();
    }

    /**
     * Converts an operator key to its symbol, for example "morethanEqual" to ">=" and "equal" to
     * "=="; any other key leaves data_operator unchanged.
     */
    private void checkOperator(String operator){
        switch(operator) {
            case "morethan":
                data_operator = ">";
                break;
            case "morethanEqual":
                data_operator = ">=";
                break;
            case "equal":
                data_operator = "==";
                break;
            case "lessthanEqual":
                data_operator = "<=";
                break;
            case "lessthan":
                data_operator = "<";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with RESULT_OK are handled, and among them only request 9322, the
        // code both device-picker launches in onClick use.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9322:
                    DeviceInformationResponse device = data.getParcelableExtra("deviceList");
                    // Cancel returns no device; the one picked before stays.
                    if (device != null) {
                        this.deviceList = device;
                        String deviceName = this.deviceList.getDevice_info().getDev_name();
                        // The shown name falls back to the device id when the name is null or
                        // empty, so a device with name "" is displayed by its id.
                        if(deviceName == null || deviceName.isEmpty()){
                            deviceName = this.deviceList.getDevice_info().getDev_id();
                        }else{
                            deviceName = this.deviceList.getDevice_info().getDev_name();
                        }
                        // Setting the id lets the attribute row open its dialog instead of sending
                        // the user back to the picker.
                        data_devId = this.deviceList.getDevice_info().getDev_id();
                        // Changing devices updates this key, which changes which attribute list
                        // attributeDialog shows next time.
                        data_dev_type = this.deviceList.getDevice_info().getDev_ext_type();      //20 ,21 ,213, 216 S1 ...等

                        tv_event_setting_rule_device_name.setText(deviceName);

                    }
                    break;
            }
        }
    }

    /**
     * 以上判斷是否為空為true
     * @return
     */
    private boolean checkData(){
        //判斷字串是否為 null 或 空白, 有任一為空則為true
        boolean flog = false;
        // Returns true if any of the five on-screen texts is empty. It checks the displayed labels
        // and the typed value, not the data_ fields; for example, an empty value box gives true
        // and submit shows the fill-in prompt.
        String checkDiv[] = {tv_event_setting_rule_device_type.getText().toString(),
                             tv_event_setting_rule_device_name.getText().toString(),
                             tv_event_setting_rule_attribute_category.getText().toString(),
                             tv_event_setting_rule_mapping_rule.getText().toString(),
                             et_event_setting_rule_mapping_rule_value.getText().toString()};

        //判斷是否有空的Div
        for(String div:checkDiv){
            if(div.equals("") || div.equals(null)){
                flog = true;
            }
        }

        return flog;
    }

    @Override
    public void onClick(View view) {
        // One intent is created up front and used by whichever branch needs it.
        Intent it = new Intent();
        switch (view.getId()) {
            case R.id.tv_text_toolbar_submit: // 保存設定
                if( this.checkData() ){
                    //如果值空白無法繼續，提示用戶
                    Toast.makeText(context, UtilText.getString(context, "activity_event_manage_rule_info_checkdata"),Toast.LENGTH_SHORT).show();
                }else {
                    //判斷輸入值格式
                    String[] ary = et_event_setting_rule_mapping_rule_value.getText().toString().split("\\.");
                    boolean format_ok = false;
                    // The value is split on a literal dot. The integer part may have at most 6
                    // characters once minus signs are removed, and the fraction at most 2. So
                    // "-123456.78" passes, "1234567" and "1.234" fail, and "5." splits to ["5"]
                    // and is checked as a whole number.
                    if (ary.length > 1) { //小數點
                        if (ary[0].replace("-", "").length() > 6 || ary[1].length() > 2) {
                            //整數位數 > 6 或 小數位數 > 2 輸入格式錯誤
                        } else {
                            format_ok = true;
                        }
                    } else if (ary.length == 1) {
                        if (ary[0].replace("-", "").length() > 6) {
                            //整數位數 > 6 輸入格式錯誤
                        } else {
                            format_ok = true;
                        }
                    }

                    // Passing the digit check does not guarantee a number: "1.2.3" passes on its
                    // first two parts, and "abc" passes as a short whole part. Both then fail in
                    // parseDouble and reach the catch below.
                    if (format_ok) {
                        try {
                            Double get_value = 0.0;
                            if( StringUtils.isNotEmpty( et_event_setting_rule_mapping_rule_value.getText().toString()) ) {
                                get_value = Double.parseDouble(et_event_setting_rule_mapping_rule_value.getText().toString());
                            }

                            // Stored via String.valueOf of a double, so a typed "5" is saved as
                            // "5.0" and "-0.5" as "-0.5".
                            rule_condition.setValue( String.valueOf(get_value) );
                            // Takes the device info from deviceList, which is the picker's latest
                            // result or else the intent's starting device.
                            rule_condition.setDevice(deviceList.getDevice_info());    //選定裝置
                            rule_condition.setAttribute(data_attribute);
                            rule_condition.setOperator(data_operator);
                            // The result intent carries the filled rule; finish returns it to the
                            // activity that started this one, with RESULT_OK.
                            it.setClass( EventManageSettingRulesActivity.this, EventManageRuleActivity.class );
                            it.putExtra( "rule_condition", (Parcelable) rule_condition );
                            setResult(RESULT_OK, it);
                            finish();
                        } catch (Exception e) {
                            // Any failure while parsing or filling the rule is logged, and the
                            // activity stays open with a toast so the user can correct the input.
                            Log.e(TAG, "[onClick][R.id.tv_text_toolbar_submit][Exception]", e);

                            //數值輸入錯誤Error
                            Toast.makeText(EventManageSettingRulesActivity.this, "Input Format Error", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        //數值輸入錯誤Error
                        Toast.makeText(EventManageSettingRulesActivity.this, "Input Format Error", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.tv_text_toolbar_cancel: // 取消
                // Cancel also reports RESULT_OK, but its intent has no "rule_condition" extra,
                // which is what separates it from a saved rule.
                it.setClass(EventManageSettingRulesActivity.this, EventManageRuleActivity.class);
                setResult(RESULT_OK, it);
                finish();
                break;

            case R.id.ll_event_setting_rule_device_type: // 點擊裝置類型啟動對話窗
                    deviceTypeDialog();
                break;

            case R.id.ll_event_setting_rule_device_name: // 裝置名稱
                //判斷是否有選定Device Type
                if( data_deviceType.equals("") || data_deviceType.equals(null) ){
                    // With no type chosen, the user is prompted and the type dialog opens instead
                    // of the picker.
                    Toast.makeText(context, UtilText.getString(context, "dialog_event_manage_setting_rule_default_alert_deviceType"), Toast.LENGTH_SHORT).show();
                    deviceTypeDialog();
                }else {
                    // The picker receives the chosen type as "category", and its result is handled
                    // in onActivityResult under request 9322.
                    it.setClass(EventManageSettingRulesActivity.this, EventManageSettingDeviceNameActivity.class);
                    it.putExtra("category", data_deviceType);
                    startActivityForResult(it, 9322);
                }
                break;

            case R.id.ll_event_setting_rule_attribute_category: // 項目分類
                //判斷是否有選定Device Type
                if( data_deviceType.equals("") || data_deviceType.equals(null) ){
                    Toast.makeText(context, UtilText.getString(context, "dialog_event_manage_setting_rule_default_alert_deviceType"), Toast.LENGTH_SHORT).show();
                    deviceTypeDialog();
                }else {
                    //判斷是否有選定Device Name
                    if( data_devId.equals("") || data_devId.equals(null) ){
                        // Type chosen but no device yet: the user is prompted and sent straight to
                        // the device picker, with the same request code as the device-name row.
                        Toast.makeText(context, UtilText.getString(context, "dialog_event_manage_setting_rule_default_alert_deviceName"), Toast.LENGTH_SHORT).show();
                        it.setClass(EventManageSettingRulesActivity.this, EventManageSettingDeviceNameActivity.class);
                        it.putExtra("category", data_deviceType);
                        startActivityForResult(it, 9322);
                        
                    }else{
                        attributeDialog();
                    }
                }
                break;

            // The operator row has no prerequisite and can be set at any time.
            case R.id.ll_event_setting_rule_mapping_rule: // 對映規則
                    operatorDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 重寫 back key events
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted by a confirmation dialog; returning true consumes the key, so this
        // activity is not finished by the default Back handling.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                builder.setMessage(getString(R.string.dialog_close_app_info));//退出提示
                // The negative button is the one labelled yes. It sends the user to the home
                // screen, which puts the app in the background instead of finishing it.
                builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener()//退出按鈕
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                // The positive button is labelled no and has no listener, so it only closes the
                // confirmation dialog.
                builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);//取消按鈕
                builder.show();
                return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
