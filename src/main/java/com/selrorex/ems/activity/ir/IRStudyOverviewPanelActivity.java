/*
 * Lets the user pick a kind of IR remote to learn and a numbered slot to store it in, then opens
 * the matching learning screen. onCreate reads the device count and device id from the launching
 * intent and fills two spinners, whose listeners record each choice in controlType and
 * ir_device_number. The next button reads both fields and forwards ir_device_number and dev_id in
 * a new intent. The slot list is sized from the device count, and its final cancel entry maps to a
 * number the next button refuses, so picking it launches nothing. The back key asks before sending
 * the user to the home screen.
 */
package com.selrorex.ems.activity.ir;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrorex.ems.R;
import com.selrorex.ems.service.CrashHandler;

public class IRStudyOverviewPanelActivity extends AppCompatActivity {
    private Context context;
    private Toolbar toolbar;
    private TextView tv_ir_study_next;
    private ImageView iv_ir_study_overview_image;
    private ImageView iv_toolbar_icon;
    private Spinner sp_ir_control_types;
    private Spinner sp_ir_control_numbering;
    /**
     * One-based slot from the numbering spinner; the cancel entry yields one past the last real
     * slot.
     */
    private int ir_device_number;
    /**
     * Count passed in by the caller; above 2 selects the six-slot list, otherwise the two-slot
     * list. It defaults to 0, and so to the short list, when the extra is absent.
     */
    private int ir_device_count;
    private String dev_id;
    /**
     * Label text of the chosen type; the next button matches it against the same string resources,
     * so the spinner labels and those checks must stay in step.
     */
    private String controlType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_irstudy_overview_panel);
        context = IRStudyOverviewPanelActivity.this;
        getService();
        findViews();
        Intent intent = getIntent();
        ir_device_count = intent.getIntExtra("ir_device_count", 0);
        dev_id = intent.getStringExtra("dev_id");

        iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
        iv_toolbar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow closes only this screen, unlike the hardware back key handled
                // in onKeyDown.
                IRStudyOverviewPanelActivity.this.finish();
            }
        });

//設定下拉選單選項內容
        String[] controlTypes=new String[]{getString(R.string.controlTypes_air_condition), getString(R.string.controlTypes_tv),
                getString(R.string.controlTypes_customize), getString(R.string.controlTypes_cancel)};

        ArrayAdapter<String> adapterControlTypes = new ArrayAdapter<>(IRStudyOverviewPanelActivity.this,
                android.R.layout.simple_spinner_item, controlTypes);

        adapterControlTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ir_control_types.setPrompt(getString(R.string.sp_ir_control_types));
        sp_ir_control_types.setAdapter(adapterControlTypes);
        sp_ir_control_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                controlType = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

//判斷IR DEVICE COUNT 新增不同下拉選單選項
        String[] controlTypeNumberLittle = new String[]{getString(R.string.sp_ir_control_types_controller_no1),
                getString(R.string.sp_ir_control_types_controller_no2), getString(R.string.sp_ir_control_types_controller_cancel)};

        String[] controlTypeNumberMany = new String[]{getString(R.string.sp_ir_control_types_controller_no1),
                getString(R.string.sp_ir_control_types_controller_no2), getString(R.string.sp_ir_control_types_controller_no3),
                getString(R.string.sp_ir_control_types_controller_no4), getString(R.string.sp_ir_control_types_controller_no5),
                getString(R.string.sp_ir_control_types_controller_no6), getString(R.string.sp_ir_control_types_controller_cancel)};

        // With ir_device_count 3 the adapter gets seven entries (slots 1 to 6 plus cancel); with 2
        // or less it gets three (slots 1 and 2 plus cancel).
        ArrayAdapter<String> adapterControlTypesNumber = new ArrayAdapter<>(IRStudyOverviewPanelActivity.this,
                android.R.layout.simple_spinner_item, (ir_device_count>2) ? controlTypeNumberMany : controlTypeNumberLittle);

        adapterControlTypesNumber.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ir_control_numbering.setPrompt(getString(R.string.sp_ir_control_numbering));
        sp_ir_control_numbering.setAdapter(adapterControlTypesNumber);
        sp_ir_control_numbering.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are zero-based, so position 0 becomes slot 1; on the short list the
                // cancel entry at position 2 becomes 3, and on the long list position 6 becomes 7.
                ir_device_number = 1 + i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tv_ir_study_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                boolean createIntent = true;
                // Only the air-conditioner and customize types pick a target screen; the TV and
                // cancel entries clear createIntent so nothing starts.
                if (controlType.equals(getString(R.string.controlTypes_air_condition))) {
                    intent.setClass(context, IRStudyAirPageActivity.class);
                }
                else if (controlType.equals(getString(R.string.controlTypes_tv))) {
                    createIntent = false;
                }
                else if (controlType.equals(getString(R.string.controlTypes_customize))) {
                    intent.setClass(context, IRStudyCustomizePageActivity.class);
                }
                else {
                    createIntent = false;
                }
                // The bound matches the list built above: slots 1 to 6 pass on the long list and 1
                // to 2 on the short one, so the cancel entry, whose number is one past the last
                // slot, is rejected.
                if (ir_device_count>2) {
                    if (ir_device_number < 7 && createIntent) {
                        intent.putExtra("ir_device_number", ir_device_number);
                        intent.putExtra("dev_id", dev_id);
                        context.startActivity(intent);
                    }
                }
                else {
                    if (ir_device_number < 3 && createIntent) {
                        intent.putExtra("ir_device_number", ir_device_number);
                        intent.putExtra("dev_id", dev_id);
                        context.startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Hands this activity to the shared CrashHandler instance; onCreate calls it before anything
     * else, ahead of inflating the layout.
     */
    private void setGlobalHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.switchContext(this);
    }

    public void getService() {
    }
    /**
     * Binds the view fields and installs the toolbar as the action bar; onCreate must call it
     * before any view field is used.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        iv_toolbar_icon = findViewById(R.id.iv_toolbar_icon);
        setSupportActionBar(toolbar);

        iv_ir_study_overview_image = findViewById(R.id.iv_ir_study_overview_image);
        sp_ir_control_types = findViewById(R.id.sp_ir_control_types);
        sp_ir_control_numbering = findViewById(R.id.sp_ir_control_numbering);
        tv_ir_study_next = findViewById(R.id.tv_ir_study_next);
    }

//監聽Activity 實體鍵盤返回鍵內容
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and shows a confirm dialog instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = null;
            builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));

            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Yes launches the home screen via ACTION_MAIN with CATEGORY_HOME
                            // rather than finishing, so the app moves to the background with this
                            // screen still on its task.
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                        }

                    });

            // No has no listener, so it only dismisses the dialog.
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);

            builder.show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
