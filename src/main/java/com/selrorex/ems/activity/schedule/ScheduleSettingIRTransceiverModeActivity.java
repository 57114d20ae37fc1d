/*
 * Lets the user pick learned IR buttons for a schedule and hands the chosen ids back to the
 * activity that started it. The IR list either comes as a parcel in the launching intent or, when
 * a positive data_sched_id is passed, is fetched on a worker thread. Either way it fills
 * isTriggeredMap, which maps IR id to a readable name. The pager pages are rebuilt from that map
 * in air-conditioner or customize mode. Each button click appends to ir_select_list, submit sends
 * that list to IRScheduleSelectListActivity, and its returned ir_list is passed back to the caller
 * before this activity finishes.
 */
package com.selrorex.ems.activity.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.ir.IRScheduleSelectListActivity;
import com.selrorex.ems.adapter.IRSchedulePagerAdapter;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.ir.InfraredInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is itself the click listener for IR buttons and rows, and it reads the IR id from
 * the view id. ToolbarClick handles the toolbar and mode selectors.
 */
public class ScheduleSettingIRTransceiverModeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ScheduleSettingIRTransceiverModeActivity";
    private Context context;
    private Display display;
    private Toolbar toolbar;
    private TextView tv_schedule_setting_ir_transceiver_mode_toolbar_cancel, tv_schedule_setting_ir_transceiver_mode_toolbar_submit;
    private TextView tv_schedule_setting_ir_transceiver_mode_air, tv_schedule_setting_ir_transceiver_mode_tv, tv_schedule_setting_ir_transceiver_mode_customize;
    private TabLayout tl_schedule_setting_ir_transceiver_mode;
    private ViewPager vp_schedule_setting_ir_transceiver_mode;
    private ToolbarClick toolbarClick;
    private IRSchedulePagerAdapter adapter;
    /**
     * views is handed to the adapter in initObject, and each mode switch clears and refills it in
     * place. airViews and irViews are built fresh each time.
     */
    private List<View> views, airViews, irViews;
    /**
     * dev_ext_type decides the tab count: "362" gives 6 tabs, and any other value gives 2.
     */
    private String dev_ext_type, data_dev_id;
    /**
     * Written by the fetch thread and then read by the Runnable it posts to the UI thread.
     */
    private IRListResponse irListResponse;
    private long data_sched_id;
    /**
     * One map per click with keys ir_id and ir_name. Clicking the same button twice adds two
     * entries.
     */
    private List<Map<String, Object>> ir_select_list;
    /**
     * Keys are IR ids that exist on the device. A view whose id is absent stays hidden or
     * unclickable.
     */
    private Map<Integer, String> isTriggeredMap;
    /**
     * A fetched response whose error code is in this set is dropped.
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7000", "7100");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_schedule_setting_ir_transceiver_mode);
        context = this;
        // context must be assigned before this call, and getService must run before the view
        // builders, which read display and dev_ext_type.
        getService();
        findViews();
        // Must run before setOnClick and setAdapter, because both use the toolbarClick and adapter
        // objects created here.
        initObject();
        setOnClick();
        setSupportActionBar(toolbar);
        vp_schedule_setting_ir_transceiver_mode.setAdapter(adapter);
        // With a schedule id above 0 the list is loaded asynchronously and the pages appear once
        // the fetch succeeds. With 0 (the default) the list is read from the intent and the pages
        // are built at once.
        if ((data_sched_id = getIntent().getLongExtra("data_sched_id", 0l)) > 0l) {
            data_dev_id = getIntent().getStringExtra("data_dev_id");
            new IRListAllInfomationApi(data_dev_id).start();
        } else {
            irListResponse = getIntent().getParcelableExtra("data_irList");
            for (InfraredInfo infraredInfo : irListResponse.getInfrared_list()) {
                // Names arrive hex-encoded and are decoded. A null name becomes a placeholder, so
                // id 23 shows "No Name : 23".
                isTriggeredMap.put(infraredInfo.getIr_id(), infraredInfo.getIr_name() != null ? Util.getHexToString(infraredInfo.getIr_name()) : "No Name : " + infraredInfo.getIr_id());
            }
            // Air-conditioner mode is the initial page set.
            initIRViews();
        }
    }

    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(this);
    }

    public void getService() {
        dev_ext_type = getIntent().getStringExtra("dev_ext_type");
        Preference.getPreference(context);
        // Kept only so the tab icon width can be set to one eighth of the screen width.
        display = this.getWindowManager().getDefaultDisplay();
    }

    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_schedule_setting_ir_transceiver_mode_toolbar_cancel = (TextView) findViewById(R.id.tv_schedule_setting_ir_transceiver_mode_toolbar_cancel);
        tv_schedule_setting_ir_transceiver_mode_air = (TextView) findViewById(R.id.tv_schedule_setting_ir_transceiver_mode_air);
        tv_schedule_setting_ir_transceiver_mode_tv = (TextView) findViewById(R.id.tv_schedule_setting_ir_transceiver_mode_tv);
        tv_schedule_setting_ir_transceiver_mode_customize = (TextView) findViewById(R.id.tv_schedule_setting_ir_transceiver_mode_customize);
        tv_schedule_setting_ir_transceiver_mode_toolbar_submit = (TextView) findViewById(R.id.tv_schedule_setting_ir_transceiver_mode_toolbar_submit);
        tl_schedule_setting_ir_transceiver_mode = (TabLayout) findViewById(R.id.tl_schedule_setting_ir_transceiver_mode);
        vp_schedule_setting_ir_transceiver_mode = (ViewPager) findViewById(R.id.vp_schedule_setting_ir_transceiver_mode);
    }

    public void initObject() {
        views = new ArrayList<>();
        toolbarClick = new ToolbarClick();
        adapter = new IRSchedulePagerAdapter(views);
        isTriggeredMap = new HashMap<>();
        ir_select_list = new ArrayList<>();
    }

    public void setOnClick() {
        tv_schedule_setting_ir_transceiver_mode_toolbar_cancel.setOnClickListener(toolbarClick);
        tv_schedule_setting_ir_transceiver_mode_air.setOnClickListener(toolbarClick);
        tv_schedule_setting_ir_transceiver_mode_tv.setOnClickListener(toolbarClick);
        tv_schedule_setting_ir_transceiver_mode_customize.setOnClickListener(toolbarClick);
        tv_schedule_setting_ir_transceiver_mode_toolbar_submit.setOnClickListener(toolbarClick);
        // The page listener moves the tab indicator on swipes, and the tab listener below moves
        // the pager on taps, so the two stay in step both ways.
        vp_schedule_setting_ir_transceiver_mode.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_schedule_setting_ir_transceiver_mode));
        tl_schedule_setting_ir_transceiver_mode.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_schedule_setting_ir_transceiver_mode.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    class ToolbarClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_schedule_setting_ir_transceiver_mode_toolbar_cancel:
                    finish();
                    break;
                case R.id.tv_schedule_setting_ir_transceiver_mode_air:
                    initIRViews();
                    break;
                case R.id.tv_schedule_setting_ir_transceiver_mode_tv:
                    // The TV selector only shows a short toast. No pages are built for it.
                    Toast.makeText(context, "tv", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_schedule_setting_ir_transceiver_mode_customize:
                    initCustomizeViews();
                    break;
                case R.id.tv_schedule_setting_ir_transceiver_mode_toolbar_submit:
                    Intent selectListIntent = new Intent(context, IRScheduleSelectListActivity.class);
                    // Submit does nothing while nothing is selected. Request code 9315 is matched
                    // again in onActivityResult.
                    if (ir_select_list.size() > 0) {
                        selectListIntent.putExtra("ir_select_list", (Serializable) ir_select_list);
                        startActivityForResult(selectListIntent, 9315);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces all tabs and pages with one air-conditioner page per tab and lets findAirViews give
     * each page's buttons their IR ids.
     */
    private void initIRViews() {
        this.getLayoutInflater();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = display.getWidth() / 8;
        views.clear();
        tl_schedule_setting_ir_transceiver_mode.removeAllTabs();
        // For example, "362" builds 6 tabs, numbered 1 to 6.
        int taps = dev_ext_type.equals("362") ? 6 : 2;
        airViews = new ArrayList<>();
        for (int i = 1; i <= taps; i++) {
            String ackey = "icon_air_conditioner_number" + i;
            // The icon drawable is looked up by name, so tab 3 uses icon_air_conditioner_number3.
            // getIdentifier returns 0 if no drawable has that name.
            int aciconResources = context.getResources().getIdentifier(ackey, "drawable", context.getPackageName());
            View view = layoutInflater.inflate(R.layout.ir_transceiver_content, null);
            airViews.add(view);
            ImageView tabIconImageView = new ImageView(context);
            tabIconImageView.setScaleType(ImageView.ScaleType.FIT_END);
            tabIconImageView.setImageResource(aciconResources);
            tabIconImageView.setLayoutParams(params);
            tl_schedule_setting_ir_transceiver_mode.addTab(tl_schedule_setting_ir_transceiver_mode.newTab().setText("" + i).setCustomView(tabIconImageView));
            this.findAirViews(view, i);
        }
        views.addAll(airViews);
        // Setting the adapter again after the list changed makes the pager rebuild its pages from
        // the new views.
        vp_schedule_setting_ir_transceiver_mode.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the five air buttons on one page their IR ids and shows and enables only those the
     * device knows.
     */
    private void findAirViews(View airView, int tabPosition) {

        ImageView press = (ImageView) airView.findViewById(R.id.iv_content_power);
        ImageView mode = (ImageView) airView.findViewById(R.id.iv_content_mode);
        ImageView fan = (ImageView) airView.findViewById(R.id.iv_content_fan);
        ImageView plus = (ImageView) airView.findViewById(R.id.iv_content_plus);
        ImageView minus = (ImageView) airView.findViewById(R.id.iv_content_minus);

        press.setImageResource(R.drawable.animation_ir_air_schedule_power_icon);
        mode.setImageResource(R.drawable.animation_ir_air_schedule_mode_icon);
        fan.setImageResource(R.drawable.animation_ir_air_schedule_fan_icon);
        plus.setImageResource(R.drawable.animation_ir_air_schedule_plus_icon);
        minus.setImageResource(R.drawable.animation_ir_air_schedule_minus_icon);

        List<ImageView> airImageViews = new ArrayList<>();
        airImageViews.add(press);
        airImageViews.add(mode);
        airImageViews.add(fan);
        airImageViews.add(plus);
        airImageViews.add(minus);

        // each tab owns a block of 18 IR ids; the air buttons take the first five
        int tapOffsetButtonNumber = (tabPosition - 1) * 18;
        // For tab 2 the offset is 18, so power, mode, fan, plus and minus get ids 19, 20, 21, 22
        // and 23.
        for (ImageView imageView : airImageViews) {
            // Every button starts fully transparent but still takes up its space. Only known ids
            // are made visible and given a listener.
            imageView.setAlpha(0f);
            int id = airImageViews.indexOf(imageView) + tapOffsetButtonNumber + 1;
            Log.i(TAG, "air set id : " + id);
            // The layout id is overwritten with the IR id, which onClick later reads back through
            // getId.
            imageView.setId(id);
            if (isTriggeredMap.get(id) != null) {
                imageView.setAlpha(1f);
                imageView.setOnClickListener(ScheduleSettingIRTransceiverModeActivity.this);
            }
        }
    }

    /**
     * Rebuilds the pages in customize mode, where each tab shows a list of named rows and not icon
     * buttons.
     */
    private void initCustomizeViews() {
        this.getLayoutInflater();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = display.getWidth() / 8;
        views.clear();
        tl_schedule_setting_ir_transceiver_mode.removeAllTabs();
        int taps = dev_ext_type.equals("362") ? 6 : 2;
        irViews = new ArrayList<>();
        for (int tabIndex = 1; tabIndex <= taps; tabIndex++) {
            String key = "icon_user_define_number" + tabIndex;
            int irIconSrc = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
            View view = layoutInflater.inflate(R.layout.ir_transceiver_customize, null);
            LinearLayout ir_cus_transceiver = (LinearLayout) view.findViewById(R.id.ll_ir_cus_transceiver);
            // Eight candidate rows per tab. For tab 2, row 3 the id is 18 + 3 + 10 = 31.
            for (int rowIndex = 1; rowIndex < 9; rowIndex++) {
                View rowIrView = layoutInflater.inflate(R.layout.row_ir_customize_study, null);
                LinearLayout ir_cus_row = (LinearLayout) rowIrView.findViewById(R.id.ll_ir_cus_row);
                TextView ir_cus_row_ir_name = (TextView) rowIrView.findViewById(R.id.tv_ir_cus_row_ir_name);
                // customized rows use ids 11..18 within the tab's block of 18
                int rowButtonViewId = (tabIndex - 1) * 18 + rowIndex + 10;
                ir_cus_row.setId(rowButtonViewId);
                // Only rows whose id is in the map are added to the page, so a tab with no learned
                // custom buttons shows an empty page but still has its tab.
                if (isTriggeredMap.get(rowButtonViewId) != null) {
                    ir_cus_row.setOnClickListener(ScheduleSettingIRTransceiverModeActivity.this);
                    ir_cus_row_ir_name.setText(isTriggeredMap.get(rowButtonViewId));
                    ir_cus_transceiver.addView(ir_cus_row);
                }
            }
            irViews.add(view);
            ImageView tabIconImageView = new ImageView(context);
            tabIconImageView.setScaleType(ImageView.ScaleType.FIT_END);
            tabIconImageView.setImageResource(irIconSrc);
            tabIconImageView.setLayoutParams(params);
            tl_schedule_setting_ir_transceiver_mode.addTab(tl_schedule_setting_ir_transceiver_mode.newTab().setText("" + tabIndex).setCustomView(tabIconImageView));
        }
        views.addAll(irViews);
        vp_schedule_setting_ir_transceiver_mode.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Builds a new entry on every click without checking ir_select_list for the same id.
        // Listeners are attached only to views whose id is in isTriggeredMap, so ir_name is set
        // for those views.
        Map<String, Object> ir_select_item = new HashMap<>();
        ir_select_item.put("ir_id", v.getId());
        ir_select_item.put("ir_name", isTriggeredMap.get(v.getId()));
        ir_select_list.add(ir_select_item);
        Log.i(TAG, v.getId() + " : " + isTriggeredMap.get(v.getId()));
        Log.i(TAG, "ir_select_list : " + ir_select_list.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled pick or another request code leaves this activity
        // open with its selection intact.
        if (resultCode == -1 && requestCode == 9315) {
            Log.i(TAG, "in on Result");
            List<Integer> ir_list = data.getIntegerArrayListExtra("ir_list");
            // The target class launches nothing here. The intent only carries ir_list back to the
            // caller through setResult.
            Intent intent = new Intent(context, BuildScheduleActivity.class);
            intent.putIntegerArrayListExtra("ir_list", (ArrayList<Integer>) ir_list);
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close this screen. Instead it asks whether to leave the app. The negative
        // ("yes") button sends the user to the home screen with a HOME intent, and the positive
        // ("no") button just dismisses the dialog. Returning true consumes the key, and every
        // other key falls through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.dialog_close_app_info));
                builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startMain);
                    }
                });
                builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
                builder.show();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Fetches the device's full IR list off the UI thread, stores it in the activity's
     * irListResponse field, then rebuilds the views on the UI thread.
     */
    class IRListAllInfomationApi extends Thread {
        private String dev_id;
        /**
         * Runs on the UI thread because it rebuilds tabs and pages. It clears the map first so ids
         * from any earlier list do not remain.
         */
        Runnable r = new Runnable() {
            @Override
            public void run() {
                isTriggeredMap.clear();
                for (InfraredInfo infraredInfo : irListResponse.getInfrared_list()) {
                    isTriggeredMap.put(infraredInfo.getIr_id(), infraredInfo.getIr_name() != null ? Util.getHexToString(infraredInfo.getIr_name()) : "No Name : " + infraredInfo.getIr_id());
                }
                initIRViews();
            }
        };

        IRListAllInfomationApi(String dev_id) {
            this.dev_id = dev_id;
        }

        @Override
        public void run() {
            irListResponse = ApiManager.getInstance().iRListAllResponse(dev_id);
            // The pages are built only when the response exists, its error code is not in
            // errorCodeSet and its status is "ok". In any other case nothing is posted and the
            // pager stays empty.
            if (irListResponse != null && !errorCodeSet.contains(irListResponse.getErr().getCode()) && "ok".equals(irListResponse.getStatus())) {
                runOnUiThread(r);
            }
        }
    }
}
