/*
 * Shows a selectable list of devices of one category and returns the tapped device to the caller.
 * The category comes from the launching intent; onResume starts a loader thread when the list is
 * empty, and pull-to-refresh clears the list and starts another. The loader pages through the
 * device list, fetches details for each device plus the IR list for IR transceivers, reports
 * failures as toasts, then posts its results to the UI thread, where only the most recently
 * created loader may write into the shared list. Tapping a row of certain categories sets
 * RESULT_OK with the device's name, id and ext type and finishes.
 */
package com.selrorex.ems.activity.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.DeviceListResponse;
import com.selrorex.ems.vo.ir.IRListResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScheduleDeviceNameListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    /**
     * Held per instance; it is created in initObject on every onCreate.
     */
    private ProgressBarMinor PROGRESS_BAR_MINOR;
    private RefreshLayout rl_schedule_dev_name;
    private ListView lv_schedule_dev_name;
    private ScheduleDeviceNameListAdapter adapter;
    private List<DeviceInformationResponse> device_info_list;
    /**
     * Last loader constructed; a finished loader that is no longer this one drops its results, so
     * a refresh started mid-load wins.
     */
    private deviceNameListForSchedule currentLoader;
    private ScheduleDeviceNameOnClick onClick;
    /**
     * Error codes whose server message is shown in the toast; any other non-ok status shows "fail"
     * instead.
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7100", "7000");
    private Map<String, List<DeviceInformationResponse>> subDeviceMap;
    /**
     * IR list per device id, written by the loader thread and read by the row click handler on the
     * UI thread, hence the synchronized wrapper.
     */
    private Map<String, IRListResponse> irInformaitonMap;
    private String dev_category;
    private Toolbar toolbar;
    private TextView tv_text_toolbar_cancel;
    private TextView tv_text_toolbar_title;
    private TextView tv_text_toolbar_submit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_schedule_device_name_list);
        context = ScheduleDeviceNameListActivity.this;
        getService();
        findViews();
        initObject();
        setSupportActionBar(toolbar);
        setOnClick();
        UtilViews.setColorSchemeResources(rl_schedule_dev_name);
        rl_schedule_dev_name.setOnRefreshListener(ScheduleDeviceNameListActivity.this);
        lv_schedule_dev_name.setAdapter(adapter);

        // Read after setAdapter but before onResume, which is where the first loader is created
        // with it.
        dev_category = getIntent().getStringExtra("dev_category");
    }

    protected void onResume() {
        super.onResume();
        // Loads only while nothing is shown, so returning from another screen keeps the current
        // rows; the first resume after onCreate finds the list empty and loads.
        if (lv_schedule_dev_name.getCount() == 0) {
            PROGRESS_BAR_MINOR.show();
            new deviceNameListForSchedule(dev_category).start();
        }
    }

    private void setGlobalHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.switchContext(this);
    }

    /**
     * 取得設定檔
     *
     */
    public void getService() {
        /* 讀設定檔 */
        Preference.getPreference(context);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_text_toolbar_cancel = (TextView) findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_title = (TextView) findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_equipment_selection));
        tv_text_toolbar_submit = (TextView) findViewById(R.id.tv_text_toolbar_submit);
        rl_schedule_dev_name = (RefreshLayout) this.findViewById(R.id.rl_schedule_dev_name);
        lv_schedule_dev_name = (ListView) findViewById(R.id.lv_schedule_dev_name);
    }

    private void initObject() {
        PROGRESS_BAR_MINOR                          = new ProgressBarMinor(context);
        onClick                                     = new ScheduleDeviceNameOnClick();
        device_info_list                            = Lists.newArrayList();
        subDeviceMap                                = Maps.newHashMap();
        irInformaitonMap                            = Collections.synchronizedMap(Maps.<String, IRListResponse>newHashMap());
        // The adapter holds the same list object the activity fills, so adding to device_info_list
        // and notifying is enough to refresh the rows.
        adapter                                     = new ScheduleDeviceNameListAdapter(device_info_list);
    }

    private void setOnClick() {
        tv_text_toolbar_cancel.setOnClickListener(onClick);
        tv_text_toolbar_submit.setOnClickListener(onClick);

        lv_schedule_dev_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, BuildScheduleActivity.class);
                // Name, id and ext type are packed for every row, but only the three categories
                // that call setResult close the screen; OUTLET and POWER_METER rows do nothing.
                String dev_name      = device_info_list.get(position).getDevice_info().getDev_name();
                String dev_id        = device_info_list.get(position).getDevice_info().getDev_id();
                String dev_ext_type  = device_info_list.get(position).getDevice_info().getDev_ext_type();
                intent.putExtra("dev_name", dev_name);
                intent.putExtra("dev_id", dev_id);
                intent.putExtra("dev_ext_type", dev_ext_type);
                switch (device_info_list.get(position).getDevice_info().getDev_category()) {
                    case "OUTLET":
                        break;
                    case "POWER_METER":
                        break;
                    case "AIR_CONDITIONER":
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case "IR_TRANSCEIVER":
                        // Adds the IR list the loader cached under this dev id; it is cast to
                        // Parcelable, so IRListResponse must implement that interface or the cast
                        // throws.
                        intent.putExtra("irListResponse",
                                (Parcelable) irInformaitonMap.get(device_info_list.get(position).getDevice_info().getDev_id()));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case "CONTROLLER":
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears and notifies first so stale rows vanish at once; the swipe indicator is stopped
        // and the progress bar shown instead while the new loader runs.
        device_info_list.clear();
        adapter.notifyDataSetChanged();
        rl_schedule_dev_name.setRefreshing(false);
        PROGRESS_BAR_MINOR.show();
        new deviceNameListForSchedule(dev_category).start();
    }

    class deviceNameListForSchedule extends Thread {
        private String dev_category;
        private List<DeviceInformationResponse> tmpDatas;
        private List<DeviceInfo> tmpList;

        /**
         * Built on the UI thread by onResume or onRefresh, so currentLoader points at this loader
         * before its thread starts.
         */
        deviceNameListForSchedule(String dev_category) {
            this.dev_category = dev_category;
            currentLoader = this;
        }

        @Override
        public void run() {
            // Fresh buffers per run; tmpDatas stays with this thread until updateListRunnable
            // reads it on the UI thread after run posts it.
            tmpDatas     = Lists.newArrayList();
            tmpList      = Lists.newArrayList();
            // Gathers every page into tmpList first, then fetches details one device at a time.
            recursive(1);
            for (DeviceInfo deviceInfo : tmpList) {
                DeviceInformationResponse deviceInformationResponse = ApiManager.getInstance()
                        .devicesInfoResponse(deviceInfo.getDev_id(), "100900");
                // A failing device only produces a toast and is left out; the loop continues and
                // whatever succeeded is still posted at the end.
                if (deviceInformationResponse==null) {
                    runOnUiThread(getErrorMsg("null"));
                } else if (errorCodeSet.contains(deviceInformationResponse.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(deviceInformationResponse.getErr().getMsg()));
                } else if (!"ok".equals(deviceInformationResponse.getStatus())) {
                    runOnUiThread(getErrorMsg("fail"));
                } else {
                    // Uses this loader's own copy of the category, which decides whether a second
                    // IR list request is made; unknown categories add nothing.
                    switch (dev_category) {
                        case "OUTLET":
                        case "POWER_METER":
                        case "AIR_CONDITIONER":
                        case "CONTROLLER":
                            tmpDatas.add(deviceInformationResponse);
                            break;
                        case "IR_TRANSCEIVER":
                            IRListResponse irListResponse = ApiManager.getInstance()
                                    .iRListAllResponse(deviceInformationResponse.getDevice_info().getDev_id());
                            if (irListResponse==null) {
                                runOnUiThread(getErrorMsg("null"));
                            } else if (errorCodeSet.contains(irListResponse.getErr().getCode())) {
                                runOnUiThread(getErrorMsg(irListResponse.getErr().getMsg()));
                            } else if (!"ok".equals(irListResponse.getStatus())) {
                                runOnUiThread(getErrorMsg("fail"));
                            } else {
                                // Cached before the row is added, so every IR row that appears
                                // already has its entry for the click handler.
                                irInformaitonMap.put(deviceInformationResponse.getDevice_info().getDev_id(), irListResponse);
                                tmpDatas.add(deviceInformationResponse);
                            }
                            break;
                        default:
                    }
                }
            }
            // Posted even after errors, so the list receives whatever devices succeeded and the
            // progress bar is cleared, unless a newer loader has taken over.
            runOnUiThread(updateListRunnable);
        }

        /**
         * Fetches one page and recurses with page + 1 until a page comes back empty or a request
         * fails; pages 1 and 2 with devices and an empty page 3 mean three requests and a call
         * depth of three. A failure on a later page keeps devices from earlier pages.
         */
        private void recursive(int page) {
             DeviceListResponse deviceListResponse =
                     ApiManager.getInstance().deviceListResponseByDevCategory(dev_category, page);
            if (deviceListResponse==null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(deviceListResponse.getErr().getCode())) {
                runOnUiThread(getErrorMsg(deviceListResponse.getErr().getMsg()));
            } else if (!"ok".equals(deviceListResponse.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
            } else {
                if (deviceListResponse.getDevice_info_list().size() != 0) {
                    if ("CONTROLLER".equals(dev_category)) {
                        for (DeviceInfo deviceInfo : deviceListResponse.getDevice_info_list()) {
                            // CONTROLLER pages keep only devices whose ext type starts with "35";
                            // a page where none match was still non-empty, so paging continues.
                            if (deviceInfo.getDev_ext_type().startsWith("35")) {
                                tmpList.add(deviceInfo);
                            }
                        }
                    } else {
                        tmpList.addAll(deviceListResponse.getDevice_info_list());
                    }
                    recursive(page + 1);
                }
            }
        }

        Runnable updateListRunnable = new Runnable() {
            @Override
            public void run() {
                // A superseded loader stops here, leaving the list and the progress bar to the
                // newer one.
                if (currentLoader != deviceNameListForSchedule.this) {
                    return;
                }
                // Appends rather than replaces; the list was emptied by onRefresh or is still
                // empty from onResume.
                device_info_list.addAll(tmpDatas);
                // setData hands over the same list object the adapter was built with.
                adapter.setData(device_info_list);
                adapter.notifyDataSetChanged();
                PROGRESS_BAR_MINOR.gone();
            }
        };
    }

    /**
     * Row views over the activity's device list; each call inflates a new row instead of reusing
     * convertView.
     */
    class ScheduleDeviceNameListAdapter extends BaseAdapter {
        private List<DeviceInformationResponse> device_info_list;

        public ScheduleDeviceNameListAdapter(List<DeviceInformationResponse> device_info_list) {
            this.device_info_list = device_info_list;
        }

        public void setData(List<DeviceInformationResponse> device_info_list){
            this.device_info_list = device_info_list;
        }

        @Override
        public int getCount() {
            return device_info_list.size();
        }

        @Override
        public Object getItem(int i) {
            return device_info_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceInformationResponse devInfoResp = (DeviceInformationResponse) getItem(position);
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.row_devices_ir_control, null);
            // Stays "0" when the attributes list is missing, empty, or lacks attribute id 100900;
            // with several matches, the last one wins.
            String powerValue = "0";
            List<Attribute> attribute = devInfoResp.getAttributes_list();
            if (attribute != null) {
                if (devInfoResp.getAttributes_list().size() > 0) {
                    for (Attribute attributes : devInfoResp.getAttributes_list()) {
                        long powerValueId = 100900L;
                        if (powerValueId == attributes.getAttr_id()) {
                            powerValue = attributes.getAttributesValue().getValue();
                        }
                    }
                }
            }
            ImageView iv_device_ir_control_icon = (ImageView)convertView.findViewById(R.id.iv_device_ir_control_icon);
            TextView tv_device_ir_control_title = (TextView)convertView.findViewById(R.id.tv_device_ir_control_title);
            UtilViews.setIcon(context, iv_device_ir_control_icon, powerValue,
                    devInfoResp.getDevice_info().getDev_ext_type(),
                    UtilViews.getDefaultIcon(devInfoResp.getDevice_info().getDev_category()));
            // Falls back to the device id when the device has no name.
            tv_device_ir_control_title.setText(devInfoResp.getDevice_info().getDev_name()!=null ?
                    devInfoResp.getDevice_info().getDev_name() : devInfoResp.getDevice_info().getDev_id());
            return convertView;
        }

    }

    class ScheduleDeviceNameOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the cancel id has a case; it clears the progress bar and closes without setting
            // a result.
            switch (v.getId()) {
                case R.id.tv_text_toolbar_cancel:
                    PROGRESS_BAR_MINOR.gone();
                    finish();
                    break;
                default:
            }
        }
    }

    /**
     * Builds a task for the loader to post to the UI thread; a null message shows as an empty
     * toast, and the progress bar is hidden though the loader may still be running.
     */
    private Runnable getErrorMsg(final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                PROGRESS_BAR_MINOR.hide();
                Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
            }
        };
    }

    //監聽Activity 實體鍵盤返回鍵內容
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and a confirm dialog shown: yes moves to the home screen, no just
        // dismisses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = null;
            builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));

            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                        }

                    });

            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);

            builder.show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
