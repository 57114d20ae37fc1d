/*
 * Lets the user pick one device of the category passed in the "category" extra and returns it to
 * the calling screen as the "deviceList" extra of a RESULT_OK result. Device pages are fetched
 * through ApiManager on DevicesListApi background threads. getDeviceData filters each page and
 * posts its rows to the UI thread, where they are appended to the list the adapter shows. onResume
 * loads page 1 when the list is empty, pull-to-refresh clears it and reloads page 1, and load-more
 * asks for the next page. loadGeneration is bumped by each refresh and copied into each thread, so
 * rows from older fetches are ignored.
 */
package com.selrorex.ems.activity.eventmanage;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.DeviceListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventManageSettingDeviceNameActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private Context context;

    private Toolbar toolbar;
    private TextView tv_text_toolbar_title;
    private TextView tv_text_toolbar_cancel;
    private TextView tv_text_toolbar_submit;

    private ListView lv_event_manage_devicename;
    private RefreshLayout rl_event_manage_devicename;

    /**
     * Instance field, so each activity has its own bar, created in onCreate.
     */
    private ProgressBarMinor PROGRESS_BAR;
    /**
     * Instance field, created in onCreate by initObject. It wraps the same list instance that
     * getDeviceData appends to.
     */
    public BaseAdapter adapter; //  裝置 adapter

    /**
     * Read from DevicesListApi threads only through posted runnables; it is changed only on the UI
     * thread, appended by getDeviceData's posted task and cleared by onResume and onRefresh.
     */
    private List<DeviceInformationResponse> deviceInfoInformationList; //  裝置 list
    /**
     * Number of the last page requested: reset to 1 by onRefresh, pre-incremented by onLoad, and
     * set to 2 by getDeviceData when page 1 is topped up.
     */
    private int page_Num = 1;
    /**
     * Counter bumped by each onRefresh. Each DevicesListApi copies it when built, and rows whose
     * copy no longer matches are dropped.
     */
    private int loadGeneration;

    private String dev_category = "";

    /**
     * Error codes whose server message is shown as a toast; other failures show a fixed text
     * instead.
     */
    private Set<String> erroeCodeSet = Sets.newHashSet("7000", "7100");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler(); //  設定全域handler
        setContentView(R.layout.activity_event_manage_setting_devicename);

        /*******************************************************************************************
         *   元件設定
         *******************************************************************************************/
        context = this;

        // Must run before any fetch, since dev_category is passed to every DevicesListApi this
        // screen starts.
        getService();   // 取得裝置類別
        // Creates the list and adapter that setAdapter below and the size check in onResume rely
        // on.
        initObject(); // 初始化物件
        findViews(); // 綁定並找到元件
        setOnClick();   //  設定相關 OnClickListener

        UtilViews.setColorSchemeResources(rl_event_manage_devicename);  //  設定下拉更新顏色
        lv_event_manage_devicename.setAdapter(adapter);
        rl_event_manage_devicename.setOnRefreshListener(this);
        rl_event_manage_devicename.setOnLoadListener(this);
        // Starts with load-more off; onLoad turns it on and updateUi turns it off again.
        rl_event_manage_devicename.setLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only when nothing is loaded, so coming back from another screen keeps the rows
        // and page number already shown.
        if (deviceInfoInformationList.size() == 0) {
            PROGRESS_BAR.show();
            deviceInfoInformationList.clear();
            new DevicesListApi(dev_category, 1).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes this screen directly. The event is consumed and a dialog asks
        // whether to leave. Yes opens the home screen and leaves this activity in place, while no
        // only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));
            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent( Intent.ACTION_MAIN);
                    intent.addCategory( Intent.CATEGORY_HOME);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_text_toolbar_title = (TextView) findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_event_rule_setting_devicename));
        tv_text_toolbar_cancel = (TextView) findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_submit = (TextView) findViewById(R.id.tv_text_toolbar_submit);
        tv_text_toolbar_submit.setVisibility(View.INVISIBLE);

        rl_event_manage_devicename = (RefreshLayout) findViewById(R.id.rl_event_manage_devicename);
        lv_event_manage_devicename = (ListView) findViewById(R.id.lv_event_manage_devicename);
    }

    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(this);
    }

    /**
     * 功能：取得裝置類別
     */
    public void getService() {
        // getStringExtra gives null when the extra is absent, so this can replace the empty
        // default with null.
        dev_category = getIntent().getStringExtra("category");
    }

    /**
     * 功能：初始化物件
     */
    private void initObject() {
        PROGRESS_BAR = new ProgressBarMinor(context);   //  用來顯示讀取進度條
        deviceInfoInformationList = Lists.newArrayList();
        adapter = new EventManageSettingDeviceNameListAdapter(context, deviceInfoInformationList);
    }

    /**
     * 功能：設定相關 OnClickListener
     */
    private void setOnClick() {
        tv_text_toolbar_cancel.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // The page is reset and the generation bumped before the list is cleared. Rows still
        // arriving from threads started earlier are then dropped rather than mixed into the new
        // list.
        page_Num = 1;
        loadGeneration++;
        deviceInfoInformationList.clear();
        // The swipe spinner stops at once; PROGRESS_BAR shows progress instead until updateUi or
        // an error task hides it.
        rl_event_manage_devicename.setRefreshing(false);
        PROGRESS_BAR.show();
        adapter.notifyDataSetChanged();
        new DevicesListApi(dev_category, 1).start();
    }

    @Override
    public void onLoad() {
        PROGRESS_BAR.show();
        // Loads the next page only when rows are already shown. With an empty list the load-more
        // state is cleared and nothing is fetched. In that case the progress bar is hidden here,
        // because no updateUi runs to hide it.
        if (lv_event_manage_devicename.getCount() > 0) {
            rl_event_manage_devicename.setLoading(true);
            // Pre-increment: after page 2 was loaded, the next load asks for page 3 and stores 3.
            int pageNum = ++page_Num;
            new DevicesListApi(dev_category, pageNum).start();
        } else {
            rl_event_manage_devicename.setLoading(false);
            PROGRESS_BAR.hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_toolbar_cancel:
                Intent in = new Intent(context, EventManageSettingRulesActivity.class);
                // Cancel still returns RESULT_OK, but without a deviceList extra, so the caller
                // gets no device.
                setResult(RESULT_OK, in);
                finish();
                break;
        }
    }

    /**
     * 功能：裝置 Adapter
     */
    public class EventManageSettingDeviceNameListAdapter extends BaseAdapter {
        private Context context;
        private List<DeviceInformationResponse> deviceInfoList;

        EventManageSettingDeviceNameListAdapter(Context context, List<DeviceInformationResponse> listContanct) {
            this.context = context;
            this.deviceInfoList = listContanct;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so rows appended by getDeviceData are counted once
            // notifyDataSetChanged runs.
            return deviceInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DeviceInformationResponse deviceList = deviceInfoList.get(position);
            // A fresh row view is inflated on every call instead of reusing convertView, so
            // nothing carries over between rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_event_manage_setting_devicename, null);

            LinearLayout ll_row_event_manage_devicename = (LinearLayout) convertView.findViewById(R.id.ll_row_event_manage_devicename);
            ImageView iv_event_manage_devicename_icon = (ImageView) convertView.findViewById(R.id.iv_event_manage_devicename_icon);
            TextView tv_event_manage_devicename_name = (TextView) convertView.findViewById(R.id.tv_event_manage_devicename_name);

            /*******************************************************************************************
             * icon設定
             *******************************************************************************************/
            //  設定 icon
            UtilViews.setIcon(context, iv_event_manage_devicename_icon, "1", deviceList.getDevice_info().getDev_ext_type(), UtilViews.getDefaultIcon(deviceList.getDevice_info().getDev_category()));

            /*******************************************************************************************
             * 設定顯示文字
             *******************************************************************************************/
            //設定名子，有暱稱就顯示
            tv_event_manage_devicename_name.setText(deviceList.getDevice_info().getDev_name() != null ? deviceList.getDevice_info().getDev_name() : deviceList.getDevice_info().getDev_id());

            //  點擊裝置
            ll_row_event_manage_devicename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's item goes back under the deviceList extra, cast to
                    // Parcelable, and this screen closes.
                    Intent in = new Intent(context, EventManageSettingRulesActivity.class);
                    in.putExtra("deviceList", (Parcelable) deviceList);
                    setResult(RESULT_OK, in);
                    finish();
                }
            });
            return convertView;
        }
    }

    /**
     * Returns true when dev_ext_type equals any of the 18 codes in the array; the loop bound
     * matches the array length. A null argument throws NullPointerException from equals.
     */
    private boolean chechSensorDeviceType(String dev_ext_type) {
        String[] type = new String[]{"20", "21", "212", "213", "216", "218", "2111", "2119",
                "2120", "2121", "2122", "2123", "2128", "S1", "S2", "S4", "S6", "S7"};
        boolean isSensor = false;
        for (int x = 0; 18 > x; x++)
            if (dev_ext_type.equals(type[x]))
                isSensor = true;
        return isSensor;
    }

    /**
     * 功能：取得所有裝置
     */
    public void getDeviceData(String category, int page, final int generation) {
        final List<DeviceInformationResponse> newAddContactList = new ArrayList<>();
        // Runs on a DevicesListApi background thread; the ApiManager call returns the page's
        // response directly.
        DeviceListResponse deviceListResponse = ApiManager.getInstance().deviceListResponseByDevCategory(category, page);

        // Failures are checked in order: no response, then an error code in erroeCodeSet, then a
        // status other than ok. Each posts a toast that also hides the progress bar, and no rows
        // are added.
        if (deviceListResponse == null) {
            runOnUiThread(getErrorMsg("null"));
        } else if (erroeCodeSet.contains(deviceListResponse.getErr().getCode())) {
            runOnUiThread(getErrorMsg(deviceListResponse.getErr().getMsg()));
        } else if (!"ok".equals(deviceListResponse.getStatus())) {
            // deviceListResponse 回應不正常
            runOnUiThread(getErrorMsg("fail"));
        } else {
            for (DeviceInfo deviceInfo : deviceListResponse.getDevice_info_list()) {
                // For SENSOR only devices whose ext type passes chechSensorDeviceType are kept,
                // and any other category keeps every device. Example: a SENSOR page of 10 devices
                // with 3 matching types yields 3 rows.
                if  (category.equals ("SENSOR") && chechSensorDeviceType (deviceInfo.getDev_ext_type ()))
                    newAddContactList.add(DeviceInformationResponse.valueOf(deviceInfo));
                else
                    if  (!category.equals ("SENSOR"))   newAddContactList.add(DeviceInformationResponse.valueOf(deviceInfo));
            }
            // Posted to the UI thread before any further page is fetched, so the rows keep the
            // pages' order.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows of a fetch started before a refresh are dropped.
                    if (generation != loadGeneration) {
                        return;
                    }
                    deviceInfoInformationList.addAll(newAddContactList);
                    adapter.notifyDataSetChanged();
                }
            });
            //  當第一頁且資料量少於10的情況下
            if (page == 1 && newAddContactList.size() < 10) {
                getDeviceData(category, ++page, generation);
                page_Num = page;
            }

        }
    }

    /**
     * Builds a UI-thread task that hides the progress bar and toasts msg, showing null as empty
     * text.
     */
    private Runnable getErrorMsg(final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                PROGRESS_BAR.hide();
                Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
            }
        };
    }

    class DevicesListApi extends Thread {
        private String category;
        private int page;
        /**
         * Copied from loadGeneration when the thread object is created on the UI thread, not when
         * it runs.
         */
        private final int generation = loadGeneration;

        DevicesListApi(String category, int page) {
            this.category = category;
            this.page = page;
        }

        @Override
        public void run() {
            getDeviceData(category, page, generation);
            // Posted after every task getDeviceData queued, so the bar is hidden and the list
            // refreshed after the rows are added. It also runs when the fetch failed.
            runOnUiThread(updateUi);
        }

        Runnable updateUi = new Runnable() {
            @Override
            public void run() {
                // Clears the load-more state that onLoad set, then hides the bar and redraws the
                // list.
                rl_event_manage_devicename.setLoading(false);
                PROGRESS_BAR.hide();
                adapter.notifyDataSetChanged();
            }
        };
    }
}
