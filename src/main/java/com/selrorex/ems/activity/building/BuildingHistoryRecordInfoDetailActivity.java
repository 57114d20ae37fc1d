/*
 * Shows building-wide history for one attribute, read from the intent along with the building's
 * device list. A worker thread fetches hourly-today, daily-this-week and daily-this-month
 * statistics for each OUTLET or SENSOR device that supports the attribute, and stores them on the
 * device objects. It then merges them into building totals through BuildingManager. Back on the UI
 * thread, the shared lists are refilled and the total header, the total chart, the head list and
 * the device list are drawn. A dialog switches the period among DAILY, WEEKLY and MONTHLY using
 * the cached data. Device rows expand into an inline chart row.
 */
package com.selrorex.ems.activity.building;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiErrorCode;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.statistics.DevicesStatisticsResponse;
import com.selrorex.ems.vo.statistics.Statistic;
import com.selrorex.ems.vo.statistics.Value;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BuildingHistoryRecordInfoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown at the start of each fetch and hidden by uiUpdater or by any error runnable from
     * getErrorMsg.
     */
    private ProgressBarMinor PROGRESS_BAR_MINOR;
    private ImageView iv_toolbar_icon;
    private TextView tv_toolbar_title;
    /**
     * lv_head_list shows one summary row per entry of main_data_list. lv_dev_list shows device
     * rows plus any chart rows inserted under opened devices.
     */
    private ListView lv_head_list, lv_dev_list;
    private Button btn_search;
    private TextView tv_total_unit, tv_total_value;

    private LineChart line_chart_total;

    // Dialog
    private Dialog dialog;
    /**
     * Wrap-width, match-height parameters, used only when adding the dialog's content view.
     */
    private LinearLayout.LayoutParams lp;

    private LayoutInflater inflater;
    /**
     * attribute is the intent extra passed as-is to the statistics API and BuildingManager, and
     * parsed as an int in HeadAdapter. stats_type is the selected period that DeviceAdapter reads
     * on every getView.
     */
    private String attribute, stats_type;


    /**
     * Backing list of deviceAdapter. Next to each opened device it also holds a chart entry
     * (isChart true) placed at the index just after that device.
     */
    private List<DeviceInfo> main_deviceInfo_list;

    /**
     * Taken from the intent and iterated by the worker. The worker writes each period's statistics
     * onto these same DeviceInfo objects.
     */
    private List<DeviceInfo> deviceInfo_list;

    /**
     * Building totals per period, refilled on the UI thread after each fetch. The period options
     * in onClick redraw from them without a new request.
     */
    private List<Value> daily_total_value_list;
    private List<Value> weekly_total_value_list;
    private List<Value> monthly_total_value_list;

    private BaseAdapter headAdapter;
    private BaseAdapter deviceAdapter;

    /**
     * One map per fetch run, with keys "value", "stats_time_list" and "lineData". HeadAdapter
     * reads only "value".
     */
    private List<Map<String, Object>> main_data_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getService must run before initDialog, which uses inflater and lp.
        // initObject must run before the fetch, which fills the lists its adapters hold.
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_building_history_record_detail);

        getService();
        findViews();
        initObject();
        initDialog();
        setOnClick();
        iv_toolbar_icon.setImageResource(R.drawable.icon_back);
        tv_toolbar_title.setText(UtilText.getAttributeUnit(mActivity, "", attribute));

        // The first fetch uses DAILY, which matches the stats_type set in initObject.
        new DevicesStatisticsApi(attribute, "DAILY").start();
    }

    //----------------------------------------------------------------------
    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(this);
    }

    //----------------------------------------------------------------------
    private void getService() {
        attribute = getIntent().getStringExtra("attribute");

        // The worker loops over this list without a null check, so the extra must be present.
        deviceInfo_list = getIntent().getParcelableArrayListExtra("deviceInfoList");

        inflater = getLayoutInflater();
        inflater = LayoutInflater.from(mActivity);

        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    //----------------------------------------------------------------------
    private void findViews() {
        iv_toolbar_icon = (ImageView) findViewById(R.id.iv_toolbar_icon);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);

        lv_head_list = (ListView) findViewById(R.id.lv_head_list);
        btn_search = (Button) findViewById(R.id.btn_search);
        tv_total_unit = (TextView) findViewById(R.id.tv_total_unit);
        tv_total_value = (TextView) findViewById(R.id.tv_total_value);

        line_chart_total = (LineChart) findViewById(R.id.line_chart_total);

        lv_dev_list = (ListView) findViewById(R.id.lv_dev_list);
    }

    //----------------------------------------------------------------------
    private void initObject() {
        // The progress bar belongs to this Activity instance.
        PROGRESS_BAR_MINOR = new ProgressBarMinor(mActivity);
        main_data_list = Lists.newArrayList();
        daily_total_value_list = Lists.newArrayList();
        weekly_total_value_list = Lists.newArrayList();
        monthly_total_value_list = Lists.newArrayList();
        main_deviceInfo_list = Lists.newArrayList();

        // Each adapter keeps a reference to these same list objects. The lists are therefore
        // cleared and refilled in place, never reassigned, so notifyDataSetChanged picks up new
        // contents.
        headAdapter = new HeadAdapter(mActivity,main_data_list);
        deviceAdapter = new DeviceAdapter(mActivity, main_deviceInfo_list);

        stats_type = "DAILY";
    }

    //----------------------------------------------------------------------
    private void initDialog() {
        // Built once and reused. btn_search shows it and each option dismisses it.
        dialog = new Dialog(mActivity);

        View callOutFrame = inflater.inflate(R.layout.dialog_devices_history_record_stats_type, null);

        TextView tv_history_record_stats_type_daily = (TextView) callOutFrame.findViewById(R.id.tv_history_record_stats_type_daily);
        TextView tv_history_record_stats_type_weekly = (TextView) callOutFrame.findViewById(R.id.tv_history_record_stats_type_weekly);
        TextView tv_history_record_stats_type_monthly = (TextView) callOutFrame.findViewById(R.id.tv_history_record_stats_type_monthly);
        TextView tv_history_record_stats_type_cancel = (TextView) callOutFrame.findViewById(R.id.tv_history_record_stats_type_cancel);
        // All four options route to this activity's onClick, which dispatches on the view id.
        tv_history_record_stats_type_daily.setOnClickListener(this);
        tv_history_record_stats_type_weekly.setOnClickListener(this);
        tv_history_record_stats_type_monthly.setOnClickListener(this);
        tv_history_record_stats_type_cancel.setOnClickListener(this);
        dialog.addContentView(callOutFrame, lp);
    }

    //----------------------------------------------------------------------
    private void setOnClick() {
        iv_toolbar_icon.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    //----------------------------------------------------------------------
    class DevicesStatisticsApi extends Thread {
        /**
         * Shadows the outer attribute field. onCreate passes it the same value.
         */
        private String attribute;
        private String statsType;

        DevicesStatisticsApi(String attribute, String statsType) {
            this.attribute = attribute;
            this.statsType = statsType;
        }

        @Override
        public void run() {
            // This runs on a worker thread. The device and total lists that the UI thread reads are
            // only changed on the UI thread, and the adapters are attached and notified in uiUpdater.
            PROGRESS_BAR_MINOR.show();

            final List<DeviceInfo> deviceList = Lists.newArrayList();

            // One end time is shared by all three requests of every device, so all periods end at
            // the same instant.
            Long end_time = Calendar.getInstance().getTimeInMillis();

            // Built once per run and appended to main_data_list at the end, so each run adds one
            // head row.
            Map<String, Object> row = Maps.newHashMap();
            Map<String, String> value = Maps.newHashMap();

            for (DeviceInfo deviceInfo : deviceInfo_list) {
                // Devices of any other category, or lacking the attribute per checkDevExtType, are
                // skipped and never appear in the list or the totals.
                if ("OUTLET".equals(deviceInfo.getDev_category()) || "SENSOR".equals(deviceInfo.getDev_category())) {
                    if(checkDevExtType(attribute,deviceInfo.getDev_category(),deviceInfo.getDev_ext_type())){
                        // Each of the three blocking requests per device is handled the same way.
                        // A null response shows "Timeout". An error code found in
                        // ApiErrorCode.errorCodeSet shows the server message. Status "ok" stores
                        // the statistics. Anything else shows "fail". An error toast hides the
                        // progress bar, but the loop goes on with the next request.
                        final DevicesStatisticsResponse daily_response = ApiManager.getInstance().statisticsDeviceResponse(deviceInfo.getDev_id(), attribute, "H", Util.getTimeOfDay(), end_time);
                        if(daily_response == null) {
                            runOnUiThread(getErrorMsg("null"));
                        } else if(ApiErrorCode.errorCodeSet.contains(daily_response.getErr().getCode())) {
                            runOnUiThread(getErrorMsg(daily_response.getErr().getMsg()));
                        } else if("ok".equals(daily_response.getStatus())) {
                            // Only the first dev_statistic entry is read, since the request names
                            // a single device id.
                            deviceInfo.setDaily_statistic_list(daily_response.getDev_statistic_list().get(0).getStatistic_list());

                        }else {
                            runOnUiThread(getErrorMsg("fail"));
                        }

                        final DevicesStatisticsResponse weekly_response = ApiManager.getInstance().statisticsDeviceResponse(deviceInfo.getDev_id(), attribute, "D", Util.getDayOfWeek(), end_time);
                        if(weekly_response == null) {
                            runOnUiThread(getErrorMsg("null"));
                        } else if(ApiErrorCode.errorCodeSet.contains(weekly_response.getErr().getCode())) {
                            runOnUiThread(getErrorMsg(weekly_response.getErr().getMsg()));
                        } else if("ok".equals(weekly_response.getStatus())) {
                            deviceInfo.setWeekly_statistic_list(weekly_response.getDev_statistic_list().get(0).getStatistic_list());
                        } else {
                            runOnUiThread(getErrorMsg("fail"));
                        }

                        final DevicesStatisticsResponse monthly_response = ApiManager.getInstance().statisticsDeviceResponse(deviceInfo.getDev_id(), attribute, "D", Util.getDayOfMonth(), end_time);
                        if(monthly_response == null) {
                            runOnUiThread(getErrorMsg("null"));
                        } else if(ApiErrorCode.errorCodeSet.contains(monthly_response.getErr().getCode())) {
                            runOnUiThread(getErrorMsg(monthly_response.getErr().getMsg()));
                        } else if("ok".equals(monthly_response.getStatus())) {
                            deviceInfo.setMonthly_statistic_list(monthly_response.getDev_statistic_list().get(0).getStatistic_list());
                        } else {
                            runOnUiThread(getErrorMsg("fail"));
                        }
                        // The device is added even if some requests failed. A failed period's
                        // setter is then not called, so that list keeps its earlier value.
                        // getValue and the row click treat a null or empty list as no data.
                        deviceList.add(deviceInfo);
                    }
                }
            }

            // The devices are collected in a local list first. The per-device statistics are merged
            // into one building total series for each period, and these series feed both the head
            // row and the total chart.
            final List<Value> daily_list = Lists.newArrayList(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(deviceList, "DAILY", true));
            final List<Value> weekly_list = Lists.newArrayList(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(deviceList, "WEEKLY", true));
            final List<Value> monthly_list = Lists.newArrayList(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(deviceList, "MONTHLY", true));

            // The shared lists are cleared and refilled in one step on the UI thread, so that
            // running this again does not duplicate the devices or the totals.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main_deviceInfo_list.clear();
                    daily_total_value_list.clear();
                    weekly_total_value_list.clear();
                    monthly_total_value_list.clear();
                    main_deviceInfo_list.addAll(deviceList);
                    daily_total_value_list.addAll(daily_list);
                    weekly_total_value_list.addAll(weekly_list);
                    monthly_total_value_list.addAll(monthly_list);
                }
            });

            // attr_id must be a decimal integer string, because HeadAdapter parses it with
            // Integer.parseInt.
            value.put("statsType", statsType);
            value.put("attr_id", attribute);
            value.put("value_d", BuildingManager.getInstance().setHeadValueList(daily_list, attribute));
            value.put("value_w", BuildingManager.getInstance().setHeadValueList(weekly_list, attribute));
            value.put("value_m", BuildingManager.getInstance().setHeadValueList(monthly_list, attribute));

            List<Long> stats_time_list = Lists.newArrayList();
            LineData lineData;
            // The default label falls through into DAILY, so any unrecognized statsType is treated
            // as daily. For example, onCreate passes "DAILY", which stores daily_list's chart data
            // and timestamps in the row.
            switch (statsType) {
                default:
                case "DAILY":
                    lineData = BuildingManager.getInstance().generateDataLine(mActivity, daily_list, attribute);
                    stats_time_list = buildStatsTime(daily_list);
                    break;
                case "WEEKLY":
                    lineData = BuildingManager.getInstance().generateDataLine(mActivity, weekly_list, attribute);
                    stats_time_list = buildStatsTime(weekly_list);
                    break;
                case "MONTHLY":
                    lineData = BuildingManager.getInstance().generateDataLine(mActivity, monthly_list, attribute);
                    stats_time_list = buildStatsTime(monthly_list);
                    break;
            }

            row.put("value", value);
            row.put("stats_time_list", stats_time_list);
            row.put("lineData", lineData);
            main_data_list.add(row);

            // Both runnables are posted from this thread in order, so the list refresh above runs
            // before uiUpdater reads daily_total_value_list.
            runOnUiThread(uiUpdater);
        }

        /**
         * Linear search for an exact string match of attribute among the detail attributes that
         * DeviceManager gives for this category and ext type. An empty array returns false, so the
         * device is skipped.
         */
        private boolean checkDevExtType(String attribute, String dev_category, String dev_ext_type) {
            String[]detailAttributes = DeviceManager.getInstance(mActivity).getDetailAttributes(dev_category,dev_ext_type);
            boolean isHaveAttr = false;
            for(String attr:detailAttributes){
                if (attr.equals(attribute)){
                    isHaveAttr = true;
                    break;
                }
            }
            return isHaveAttr;
        }

        /**
         * Always draws the daily totals, whatever statsType was requested, and attaches the
         * adapters to their list views.
         */
        Runnable uiUpdater = new Runnable() {
            @Override
            public void run() {
                setTotalData(daily_total_value_list, attribute, "DAILY");
                lv_head_list.setAdapter(headAdapter);
                lv_dev_list.setAdapter(deviceAdapter);
                headAdapter.notifyDataSetChanged();
                deviceAdapter.notifyDataSetChanged();
                // Recomputed after every data change so each list view is as tall as all its rows.
                UtilViews.setListViewHeightBasedOnChildren(lv_head_list);
                UtilViews.setListViewHeightBasedOnChildren(lv_dev_list);

                PROGRESS_BAR_MINOR.hide();
            }
        };
    }

    /**
     * Copies each value's stats_time in order, for any period list despite the parameter name.
     * Empty input gives an empty list.
     */
    private List<Long> buildStatsTime(List<Value> daily_total_value_list) {
        List<Long> result = Lists.newArrayList();
        for (Value value : daily_total_value_list) {
            result.add(value.getStats_time());
        }
        return result;
    }

    //----------------------------------------------------------------------
    class HeadAdapter extends BaseAdapter {
        /**
         * The same list object as the activity's main_data_list.
         */
        private List<Map<String, Object>> main_data_list;
        private Context context;

        HeadAdapter(Context context, List<Map<String, Object>> main_data_list) {
            this.context = context;
            this.main_data_list = main_data_list;
        }

        @Override
        public int getCount() {
            return main_data_list.size();
        }

        @Override
        public Object getItem(int position) {
            return main_data_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // This unchecked cast relies on the worker having put a Map<String, String> under
            // "value".
            Map<String,String> value = (Map<String, String>) main_data_list.get(position).get("value");

            String attr_id = value.get("attr_id");
            int attrID = Integer.parseInt(attr_id);
            // A new row is inflated on each call and convertView is ignored, so rows are never
            // recycled.
            View row_head = LayoutInflater.from(context).inflate(R.layout.row_devices_history_record_head, null);
            TextView tv_head_row_history_record_daily_title = (TextView) row_head.findViewById(R.id.tv_head_row_history_record_daily_title);
            tv_head_row_history_record_daily_title.setSelected(true);
            TextView tv_head_row_history_record_weekly_title = (TextView) row_head.findViewById(R.id.tv_head_row_history_record_weekly_title);
            tv_head_row_history_record_weekly_title.setSelected(true);
            TextView tv_head_row_history_record_monthly_title = (TextView) row_head.findViewById(R.id.tv_head_row_history_record_monthly_title);
            tv_head_row_history_record_monthly_title.setSelected(true);
            TextView tv_head_row_history_record_daily_value = (TextView) row_head.findViewById(R.id.tv_head_row_history_record_daily_value);
            TextView tv_head_row_history_record_weekly_value = (TextView) row_head.findViewById(R.id.tv_head_row_history_record_weekly_value);
            TextView tv_head_row_history_record_monthly_value = (TextView) row_head.findViewById(R.id.tv_head_row_history_record_monthly_value);

            // Each title is the period label followed by the attribute's unit text. Each value is
            // the preformatted total followed by the unit symbol.
            String unit = UtilText.getAttributeUnit(context, "", attrID);
            tv_head_row_history_record_daily_title.setText(getString(R.string.history_record_stats_type_daily) + unit);
            tv_head_row_history_record_weekly_title.setText(getString(R.string.history_record_stats_type_weekly) + unit);
            tv_head_row_history_record_monthly_title.setText(getString(R.string.history_record_stats_type_monthly) + unit);

            String unitSymbol = UtilText.getAttributeUnitSymbol(context, attrID);
            tv_head_row_history_record_daily_value.setText(value.get("value_d")+" "+unitSymbol);
            tv_head_row_history_record_weekly_value.setText(value.get("value_w")+" "+unitSymbol);
            tv_head_row_history_record_monthly_value.setText(value.get("value_m")+" "+unitSymbol);

            return row_head;
        }
    }

    //----------------------------------------------------------------------
    private void setTotalData(List<Value> statistic_list, String attribute, String statsType) {
        // Redraws the total header and chart from the given period list, then collapses every
        // opened device row so the rows can be rebuilt for the new stats_type.
        String unitSymbol = UtilText.getAttributeUnitSymbol(mActivity, attribute);

        String value_sum = BuildingManager.getInstance().setHeadValueList(statistic_list, attribute);//數值

        tv_total_unit.setText(UtilText.getAttributeUnit(mActivity, "", attribute)); //上層小標題
        tv_total_value.setText(value_sum + " " + unitSymbol); //上層數值單位

        LineData lineData = BuildingManager.getInstance().generateDataLine(mActivity, statistic_list, attribute);

        List<Long> stats_time_list = BuildingManager.getInstance().buildValueStatsTime(statistic_list);

        int sumStatisticList = statistic_list.size();

        line_chart_total.setData(lineData);//圖表

        // Collapse any expanded device rows by removing the chart row that follows them
        for (int i = 0; i < main_deviceInfo_list.size(); i++) {
            // The chart entry sits directly after its open device. After it is removed at i + 1,
            // the next index checked is the following device.
            if (main_deviceInfo_list.get(i).isOpen()) {
                main_deviceInfo_list.get(i).setOpen(false);
                main_deviceInfo_list.remove(i + 1);
            }
        }
        // Refreshing here makes each device row recompute its value from the current stats_type.
        deviceAdapter.notifyDataSetChanged();
        UtilViews.setListViewHeightBasedOnChildren(lv_dev_list);
    }

    //----------------------------------------------------------------------
    class DeviceAdapter extends BaseAdapter {
        /**
         * The same list object as main_deviceInfo_list, so the click handler's inserts and
         * removals change the activity's list.
         */
        private List<DeviceInfo> deviceInfo_list;
        private Context context;

        DeviceAdapter(Context context, List<DeviceInfo> deviceInfo_list) {
            this.context = context;
            this.deviceInfo_list = deviceInfo_list;
        }

        @Override
        public int getCount() {
            return deviceInfo_list.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceInfo_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row;
            final DeviceInfo d = deviceInfo_list.get(position);
            LayoutInflater inflater = LayoutInflater.from(context);

            List<Statistic> statistics;
            // The period list follows stats_type. Any other value falls back to getStatistic_list.
            switch (stats_type){
                case "DAILY":
                    statistics = d.getDaily_statistic_list();
                    break;
                case "WEEKLY":
                    statistics = d.getWeekly_statistic_list();
                    break;
                case "MONTHLY":
                    statistics = d.getMonthly_statistic_list();
                    break;
                default:
                    statistics = d.getStatistic_list();
                    break;
            }

            if (!d.isChart()) {
                // Plain device row: it shows the name, or the device id when the name is null, and
                // the getValue summary in a fixed ARGB color.
                row = inflater.inflate(R.layout.row_device_name_value, null);

                TextView tv_item_name = (TextView) row.findViewById(R.id.tv_item_name);
                TextView tv_item_value = (TextView) row.findViewById(R.id.tv_item_value);

                tv_item_name.setText(d.getDev_name() == null ? d.getDev_id() : d.getDev_name());
                tv_item_value.setText(getValue(statistics));
                tv_item_value.setTextColor(0xFF72AE2D);

                final List<Statistic> finalStatistics = statistics;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chart entry is created on every click, but it is only used when the
                        // row is being opened. When statistics is null or empty the click does
                        // nothing, so the row never opens.
                        DeviceInfo droppingChart = new DeviceInfo(true, finalStatistics);
                        if (finalStatistics != null && !finalStatistics.isEmpty()) {
                            if (!d.isOpen()) {
                                // Opening inserts the chart entry at position + 1 and closing
                                // removes position + 1, so the chart entry must stay directly
                                // below its device.
                                deviceInfo_list.add(position + 1, droppingChart);
                            } else {
                                deviceInfo_list.remove(position + 1);
                            }

                            // The flag is toggled after the list change, then the adapter and the
                            // list height are refreshed.
                            d.setOpen(!d.isOpen());
                            notifyDataSetChanged();
                            UtilViews.setListViewHeightBasedOnChildren(lv_dev_list);
                        }
                    }
                });
            } else {
                // Chart row: plots the value list of index 0 of this entry's getStatistic_list
                // against the activity's attribute.
                row = LayoutInflater.from(context).inflate(R.layout.row_devices_history_record_body, null);
                LineChart line_chart_history_record = (LineChart) row.findViewById(R.id.line_chart_history_record);
                LinearLayout ll_row_body_history_record = (LinearLayout) row.findViewById(R.id.ll_row_body_history_record);

                // The title row is hidden; the chart shows the device's series.
                ll_row_body_history_record.setVisibility(View.GONE);

                line_chart_history_record.setData(BuildingManager.getInstance().generateDataLine(context, d.getStatistic_list().get(0).getValue_list(), attribute));

                BuildingManager.getInstance().buildValueStatsTime(d.getStatistic_list().get(0).getValue_list());
                int one = d.getStatistic_list().get(0).getValue_list().size();

            }
            return row;
        }
    }

    //----------------------------------------------------------------------
    // Only the first statistic is used: attributes 500900 and 501200 are summed from their minimums, others averaged
    private String getValue(List<Statistic> statisticList) {
        // Reads only the first statistic. For attribute ids 500900 and 501200 it sums the
        // minimums; for example, mins 1.5 and 2.5 give "4.00" plus the unit symbol. Other ids
        // average the avg fields, with null values adding 0 but still counted: avgs 2.0, 4.0 and
        // null give 6.0/3 = "2.00". A null or empty statisticList returns "00.00" with no symbol.
        String value = "00.00";
        if(statisticList != null && statisticList.size() > 0) {
            float sum = 0;
            for(Statistic statistic:statisticList){
                int attrID = statistic.getAttr_id();
                if(attrID == 500900 || attrID == 501200){
                    for (Value value_list_value:statistic.getValue_list()){
                        sum += value_list_value != null ? value_list_value.getMin() : 0;
                    }
                    return Util.formDecimal("##,###,##0.00", sum)+UtilText.getAttributeUnitSymbol(mActivity, statistic.getAttr_id());
                }else {
                    for (Value value_list_value:statistic.getValue_list()){
                        sum += value_list_value != null ? value_list_value.getAvg() : 0;
                    }
                    if(statistic.getValue_list().size() == 0){
                        return "00.00"+UtilText.getAttributeUnitSymbol(mActivity, statistic.getAttr_id());
                    }
                    return Util.formDecimal("##,###,##0.00", sum/statistic.getValue_list().size())+UtilText.getAttributeUnitSymbol(mActivity, statistic.getAttr_id());
                }
            }
        }
        return value;
    }

    //----------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // Each period option sets stats_type before calling setTotalData. The deviceAdapter
        // refresh inside setTotalData then already reads the new period.
        switch (view.getId()) {
            case R.id.iv_toolbar_icon:
                finish();
                break;
            case R.id.btn_search:
                dialog.show();
                break;
            case R.id.tv_history_record_stats_type_daily:
                stats_type = "DAILY";
                btn_search.setText(getString(R.string.history_record_stats_type_daily));
                setTotalData(daily_total_value_list, attribute, "DAILY");
                dialog.dismiss();
                break;
            case R.id.tv_history_record_stats_type_weekly:
                stats_type = "WEEKLY";
                btn_search.setText(getString(R.string.history_record_stats_type_weekly));
                setTotalData(weekly_total_value_list, attribute, "WEEKLY");
                dialog.dismiss();
                break;
            case R.id.tv_history_record_stats_type_monthly:
                stats_type = "MONTHLY";
                btn_search.setText(getString(R.string.history_record_stats_type_monthly));
                setTotalData(monthly_total_value_list, attribute, "MONTHLY");
                dialog.dismiss();
                break;
            case R.id.tv_history_record_stats_type_cancel:
                dialog.dismiss();
                break;
        }
    }

    //----------------------------------------------------------------------
    private Runnable getErrorMsg(final String msg) {
        // Hides the progress bar, then toasts. The message "null", in any letter case, becomes
        // "Timeout". A null msg becomes an empty string through Strings.nullToEmpty.
        Runnable errorMag = new Runnable() {
            @Override
            public void run() {
                PROGRESS_BAR_MINOR.hide();
                if("null".equalsIgnoreCase(msg)) {
                    Toast.makeText(mActivity, Strings.nullToEmpty("Timeout"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
                }
            }
        };
        return errorMag;
    }

    //----------------------------------------------------------------------
    @Override
    protected void initView() {

    }

    //----------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and a confirm dialog shown instead. The negative button, which carries
        // the "yes" label, starts the home screen intent; the positive "no" button only closes the
        // dialog. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dialog_close_app_info));
            alert.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 按了離開程式的按鈕
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            alert.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            alert.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
