/*
 * Shows history statistics for one device passed in through the intent. On resume and on
 * pull-to-refresh, a worker thread asks the API, for each attribute not in a fixed exclusion set,
 * for hourly values of the day and daily values of the week and of the month. It turns each answer
 * into one row map with three summary strings, a line chart and the point times. On the UI thread
 * it then swaps these rows into the list shared by a head adapter, which shows daily, weekly and
 * monthly values, and a body adapter, which shows a chart and the value for the chosen period.
 * Both adapters read the same map keys the worker writes: "value" (a sub-map with statsType,
 * attr_id, value_d, value_w, value_m), "count", "lineData" and "stats_time_list".
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiErrorCode;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.statistics.DevStatistic;
import com.selrorex.ems.vo.statistics.DevicesStatisticsResponse;
import com.selrorex.ems.vo.statistics.Statistic;
import com.selrorex.ems.vo.statistics.Value;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the click listener for the toolbar icon and the dialog's option views, and as the
 * refresh listener for the swipe layout.
 */
public class DevicesHistoryRecordActivity extends FragmentActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    /**
     * Created in getService, before findViews and initObject, so it exists before any load starts.
     */
    private ProgressBarMinor PROGRESS_BAR_MINOR;
    private ImageView iv_toolbar_icon;
    private TextView tv_toolbar_title;
    private SwipeRefreshLayout sl_history_record;
    private LayoutInflater inflater;
    /**
     * The one list instance both adapters hold by reference; it must only be changed in place
     * (clear, addAll), since a new list assigned here would leave the adapters showing the old
     * one.
     */
    private List<Map<String, Object>> main_data_list;
    private HistoryRecordHeadAdapter headAdapter;
    private HistoryRecordBodyAdapter bodyAdapter;
    private ListView lv_history_record_head;
    private ListView lv_body_history_record;

    /**
     * Period picker dialog built once in initDialog; its option views report to onClick.
     */
    private Dialog dialog;
    /**
     * The device whose attributes are queried, read from the "deviceInformationResponse" extra;
     * run() iterates its attribute list, so a missing extra fails there.
     */
    private DeviceInformationResponse deviceInformationResponse;
    private List<DeviceInformationResponse> subDevicesList;

    private List<DeviceInfo> main_deviceInfo_list;
    private LinearLayout.LayoutParams lp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getService reads the intent and creates the progress bar, findViews binds
        // the views, initObject creates the list and adapters that the later setAdapter calls and
        // onResume's initData rely on.
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_devices_history_record);
        context = this;
        getService();
        findViews();
        initObject();
        initDialog();
        setOnClick();
        tv_toolbar_title.setText(getString(R.string.history_record_stats_toolbar_title));
        iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
        UtilViews.setColorSchemeResources(sl_history_record);

        // Pull-to-refresh calls onRefresh on this activity.
        sl_history_record.setOnRefreshListener(this);
        lv_history_record_head.setAdapter(headAdapter);
        lv_body_history_record.setAdapter(bodyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so data is fetched again each time, always for
        // the daily period.
        ProgressBarMinor.show();
        initData("DAILY");
    }

    private void setGlobalHandler() {
        // Runs first in onCreate, before the layout is set, so crashes during the rest of setup go
        // through the handler with this activity as context.
        CrashHandler.getInstance().switchContext(this);
    }

    private void getService() {
        // This field belongs to this activity, so upHeadAndChartUI hides this activity's bar.
        this.PROGRESS_BAR_MINOR = new ProgressBarMinor(this.context);
        LayoutInflater inflater = this.getLayoutInflater();
        // Kept in a field and built from the activity context.
        this.inflater = LayoutInflater.from(context);
        lp = new LinearLayout.LayoutParams(-2, -1);
        // 本類的資料
        deviceInformationResponse = getIntent().getParcelableExtra("deviceInformationResponse");
        subDevicesList = getIntent().getParcelableArrayListExtra("subDevicesList");
    }


    private void findViews() {
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        iv_toolbar_icon = (ImageView) findViewById(R.id.iv_toolbar_icon);
        sl_history_record = (SwipeRefreshLayout) findViewById(R.id.sl_history_record);
        lv_history_record_head = (ListView) findViewById(R.id.lv_history_record_head);
        lv_body_history_record = (ListView) findViewById(R.id.lv_body_history_record);

    }

    private void initObject() {
        main_data_list = Lists.newArrayList();
        headAdapter = new HistoryRecordHeadAdapter(context, main_data_list);
        bodyAdapter = new HistoryRecordBodyAdapter(context, main_data_list);
        main_deviceInfo_list = Lists.newArrayList();

    }

    private void initDialog() {
        // Built against the activity so it can be shown over it.
        dialog = new Dialog(DevicesHistoryRecordActivity.this);
        // requestFeature has to come before setContentView, as Android rejects window features
        // once content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_devices_history_record_stats_type);
        TextView tv_history_record_stats_type_daily = (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_daily);
        TextView tv_history_record_stats_type_weekly = (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_weekly);
        TextView tv_history_record_stats_type_monthly = (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_monthly);
        TextView tv_history_record_stats_type_cancel = (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_cancel);
        tv_history_record_stats_type_daily.setOnClickListener(this);
        tv_history_record_stats_type_weekly.setOnClickListener(this);
        tv_history_record_stats_type_monthly.setOnClickListener(this);
        tv_history_record_stats_type_cancel.setOnClickListener(this);
    }

    private void setOnClick() {
        // Only the toolbar icon is wired here; the dialog's views are wired in initDialog.
        iv_toolbar_icon.setOnClickListener(this);
    }

    /**
     * The lists are cleared and both adapters are notified before the worker starts, so both
     * lists empty right away.
     */
    private void initData(String statsType) {
        // Clearing before the worker starts makes both lists show empty while the new load runs,
        // so stale rows from a previous period are never mixed with new ones.
        ProgressBarMinor.show();
        main_data_list.clear();
        main_deviceInfo_list.clear();
        headAdapter.notifyDataSetChanged();
        bodyAdapter.notifyDataSetChanged();
        // A new thread is started on every call. Calls from onResume and from pull-to-refresh can
        // overlap, and each replaces the shared list with its own rows on the UI thread.
        StatisticsDeviceApi statisticsDeviceApi = new StatisticsDeviceApi(subDevicesList, statsType);
        statisticsDeviceApi.start();
    }

    public void onClick(View v) {
        // The toolbar icon closes this activity; the cancel view closes the picker dialog.
        switch (v.getId()) {
            case R.id.iv_toolbar_icon:
                finish();
                break;
            case R.id.tv_history_record_stats_type_cancel:
                dialog.dismiss();
                break;

        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped right away; upHeadAndChartUI stops it again after the rows
        // arrive.
        sl_history_record.setRefreshing(false);
        initData("DAILY");
    }

    /**
     * One pass per instance: run() fetches all attributes in sequence, collects rows in its own
     * list, and hands them to the UI thread once at the end.
     */
    class StatisticsDeviceApi extends Thread {
        private List<DeviceInformationResponse> subDevicesList;
        private String statsType;
        /**
         * Touched only by this thread until upHeadAndChartUI reads it on the UI thread after run()
         * has posted it.
         */
        private final List<Map<String, Object>> rows = Lists.newArrayList();

        StatisticsDeviceApi(List<DeviceInformationResponse> subDevicesList, String statsType) {
            this.subDevicesList = subDevicesList;
            this.statsType = statsType;
        }

        @Override
        public void run() {
            Long statsTimeStart;
            String statsPeriod;
            String statsTime;
            // Taken once, so all three requests for every attribute in this pass end at the same
            // moment.
            Long date = Calendar.getInstance().getTimeInMillis();
            for (Attribute attribute : deviceInformationResponse.getAttributes_list()) {
                List<Value> dValue = Lists.newArrayList();
                List<Value> wValue = Lists.newArrayList();
                List<Value> mValue = Lists.newArrayList();
                List<DeviceInfo> deviceInfoList = Lists.newArrayList();
                Map<String, Object> main_map = Maps.newHashMap();
                Map<String, Object> sub_map = Maps.newHashMap();
                String dev_id = deviceInformationResponse.getDevice_info().getDev_id();
                DevicesStatisticsResponse devicesStatisticsResponse;
                DeviceInfo deviceInfo = DeviceInfo.newInstance();
                // Excluded attributes get no request and no row.
                if (!checkAttrId(attribute.getAttr_id())) {
                    Log.i("attr call api ", attribute.getAttr_id() + "");


                    // statsPeriod carries the attribute id as a String, which is what the API call
                    // and the row map expect.
                    statsPeriod = attribute.getAttr_id() + "";
                    // First request: hourly buckets ("H") from the start point Util.getTimeOfDay
                    // gives.
                    statsTime = "H";
                    statsTimeStart = Util.getTimeOfDay();
                    devicesStatisticsResponse = ApiManager.getInstance().statisticsDeviceResponse(
                            dev_id, statsPeriod, statsTime, statsTimeStart, date);
                    // Each check that fails posts a toast and skips the weekly and monthly
                    // requests for this attribute, so it adds no row; the other attributes still
                    // load.
                    if (devicesStatisticsResponse == null) {
                        runOnUiThread(getErrorMsg("null"));
                    } else if (ApiErrorCode.errorCodeSet.contains(devicesStatisticsResponse.getErr().getCode())) {
                        runOnUiThread(getErrorMsg(devicesStatisticsResponse.getErr().getMsg()));
                    } else if (!"ok".equals(devicesStatisticsResponse.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        // Only the first DevStatistic in the answer is used.
                        DevStatistic devStatistic = devicesStatisticsResponse.getDev_statistic_list().get(0);
                        // hourly values are shifted back by one hour
                        if ("H".equals(devicesStatisticsResponse.getStats_type())) {
                            for (Statistic s : devStatistic.getStatistic_list()) {
                                for (Value v : s.getValue_list()) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTimeInMillis(v.getStats_time());
                                    // Example: a value stamped 14:00 becomes 13:00. The change is
                                    // written into the Value objects themselves, so later
                                    // conversions see the shifted times.
                                    cal.add(Calendar.HOUR, -1);
                                    v.setStats_time(cal.getTimeInMillis());
                                }
                            }
                        }
                        deviceInfo.setDaily_statistic_list(devStatistic.getStatistic_list());

                        statsPeriod = attribute.getAttr_id() + "";
                        // Second request: daily buckets ("D") from the start point
                        // Util.getDayOfWeek gives, same end time.
                        statsTime = "D";
                        statsTimeStart = Util.getDayOfWeek();
                        devicesStatisticsResponse = ApiManager.getInstance().statisticsDeviceResponse(
                                dev_id, statsPeriod, statsTime, statsTimeStart, date);
                        if (devicesStatisticsResponse == null) {
                            runOnUiThread(getErrorMsg("null"));
                        } else if (ApiErrorCode.errorCodeSet.contains(devicesStatisticsResponse.getErr().getCode())) {
                            runOnUiThread(getErrorMsg(devicesStatisticsResponse.getErr().getMsg()));
                        } else if (!"ok".equals(devicesStatisticsResponse.getStatus())) {
                            runOnUiThread(getErrorMsg("fail"));
                        } else {
                            DevStatistic weeklyDevStatistic = devicesStatisticsResponse.getDev_statistic_list().get(0);
                            deviceInfo.setWeekly_statistic_list(weeklyDevStatistic.getStatistic_list());

                            statsPeriod = attribute.getAttr_id() + "";
                            statsTime = "D";
                            // Third request uses the same daily buckets but starts from
                            // Util.getDayOfMonth, so it covers a longer range than the weekly one.
                            statsTimeStart = Util.getDayOfMonth();
                            devicesStatisticsResponse = ApiManager.getInstance().statisticsDeviceResponse(
                                    dev_id, statsPeriod, statsTime, statsTimeStart, date);
                            if (devicesStatisticsResponse == null) {
                                runOnUiThread(getErrorMsg("null"));
                            } else if (ApiErrorCode.errorCodeSet.contains(devicesStatisticsResponse.getErr().getCode())) {
                                runOnUiThread(getErrorMsg(devicesStatisticsResponse.getErr().getMsg()));
                            } else if (!"ok".equals(devicesStatisticsResponse.getStatus())) {
                                runOnUiThread(getErrorMsg("fail"));
                            } else {
                                DevStatistic monthlyDevStatistic = devicesStatisticsResponse.getDev_statistic_list().get(0);
                                deviceInfo.setMonthly_statistic_list(monthlyDevStatistic.getStatistic_list());

                                // The list holds only this attribute's DeviceInfo, so each of the
                                // three conversions below yields values for this one attribute.
                                deviceInfoList.add(deviceInfo);
                                dValue.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(
                                        deviceInfoList, "DAILY", false));
                                wValue.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(
                                        deviceInfoList, "WEEKLY", false));
                                mValue.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToStatistic(
                                        deviceInfoList, "MONTHLY", false));

                                // statsType tells the body adapter which of value_d, value_w or
                                // value_m to show.
                                sub_map.put("statsType", statsType);
                                // Stored as the attribute id String; both adapters turn it back
                                // into an int with Integer.parseInt.
                                sub_map.put("attr_id", statsPeriod);
                                sub_map.put("value_d", BuildingManager.getInstance().setHeadValueList(dValue, statsPeriod));
                                sub_map.put("value_w", BuildingManager.getInstance().setHeadValueList(wValue, statsPeriod));
                                sub_map.put("value_m", BuildingManager.getInstance().setHeadValueList(mValue, statsPeriod));
                                List<Long> stats_time_list = Lists.newArrayList();
                                LineData generateDataLine;
                                int listSize;
                                // The chosen period picks the series for the chart, the point
                                // count and the times; any other string falls back to the daily
                                // series.
                                switch (statsType) {
                                    case "DAILY":
                                        generateDataLine = BuildingManager.getInstance().generateDataLine(DevicesHistoryRecordActivity.this, dValue, statsPeriod);
                                        listSize = dValue.size();
                                        stats_time_list.addAll(BuildingManager.getInstance().buildValueStatsTime(dValue));
                                        break;
                                    case "WEEKLY":
                                        generateDataLine = BuildingManager.getInstance().generateDataLine(DevicesHistoryRecordActivity.this, wValue, statsPeriod);
                                        listSize = wValue.size();
                                        stats_time_list.addAll(BuildingManager.getInstance().buildValueStatsTime(wValue));
                                        break;
                                    case "MONTHLY":
                                        generateDataLine = BuildingManager.getInstance().generateDataLine(DevicesHistoryRecordActivity.this, mValue, statsPeriod);
                                        listSize = mValue.size();
                                        stats_time_list.addAll(BuildingManager.getInstance().buildValueStatsTime(mValue));
                                        break;
                                    default:
                                        generateDataLine = BuildingManager.getInstance().generateDataLine(DevicesHistoryRecordActivity.this, dValue, statsPeriod);
                                        listSize = dValue.size();
                                        stats_time_list.addAll(BuildingManager.getInstance().buildValueStatsTime(dValue));
                                        break;
                                }
                                main_map.put("value", sub_map);
                                // Number of values in the chosen series, read back by the body
                                // adapter.
                                main_map.put("count", listSize);
                                main_map.put("lineData", generateDataLine);
                                main_map.put("stats_time_list", stats_time_list);
                                // main_data_list is the list behind both adapters, so rows are
                                // collected here and copied into it on the UI thread once all
                                // attributes are done.
                                rows.add(main_map);
                            }
                        }
                    }
                }
            }
            // Posted once per pass even when every attribute failed or was excluded; the shown
            // list then ends empty and the progress bar is still hidden.
            runOnUiThread(upHeadAndChartUI);
        }

        public Runnable upHeadAndChartUI = new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so the adapters never see the list change outside the
                // main thread; clear then addAll keeps the same instance they hold.
                main_data_list.clear();
                main_data_list.addAll(rows);
                headAdapter.notifyDataSetChanged();
                bodyAdapter.notifyDataSetChanged();
                // Heights are recomputed after the notify calls so each ListView fits its new
                // number of rows.
                UtilViews.setListViewHeightBasedOnChildren(lv_history_record_head);
                UtilViews.setListViewHeightBasedOnChildren(lv_body_history_record);
                sl_history_record.setRefreshing(false);
                PROGRESS_BAR_MINOR.hide();
            }
        };

    }

    // 圖表
    class HistoryRecordBodyAdapter extends BaseAdapter {
        /**
         * Holds the same list instance as main_data_list, passed in by initObject.
         */
        private Context context;
        private List<Map<String, Object>> main_data_list;

        HistoryRecordBodyAdapter(Context context, List<Map<String, Object>> main_data_list) {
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
            //把帶資料的容器打進來
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh row is inflated for every position; convertView is not reused.
            View row = inflater.inflate(R.layout.row_devices_history_record_body, null);
            LineChart chart = (LineChart) row.findViewById(R.id.line_chart_history_record);

            TextView title = (TextView) row.findViewById(R.id.tv_row_body_history_record_title);
            TextView value = (TextView) row.findViewById(R.id.tv_row_body_history_record_value);

            Map<String, Object> map = main_data_list.get(position);
            LineData lineData = (LineData) map.get("lineData");
            Map<String, Object> lineDataMap = (Map<String, Object>) map.get("value");
            String statsType = (String) lineDataMap.get("statsType");
            // Throws NumberFormatException unless the worker stored a numeric id string, which it
            // does from getAttr_id.
            int attr_id = Integer.parseInt((String) lineDataMap.get("attr_id"));
            int count = (int) map.get("count");

            title.setText(UtilText.getAttributeUnit(context, "", attr_id));
            String attrUnitSymbol = UtilText.getAttributeUnitSymbol(context, attr_id);

            // Example: statsType "WEEKLY" and attr_id 403100 shows the symbol, a space, then
            // value_w; any other id shows value_w, a space, then the symbol. A statsType other
            // than the three names shows empty text.
            switch (statsType) {
                case "DAILY":
                    if (403100 == attr_id) {
                        value.setText(attrUnitSymbol + " " + (String) lineDataMap.get("value_d"));
                    } else {
                        value.setText((String) lineDataMap.get("value_d") + " " + attrUnitSymbol);
                    }
                    break;
                case "WEEKLY":
                    if (403100 == attr_id) {
                        value.setText(attrUnitSymbol + " " + (String) lineDataMap.get("value_w"));
                    } else {
                        value.setText((String) lineDataMap.get("value_w") + " " + attrUnitSymbol);
                    }
                    break;
                case "MONTHLY":
                    if (403100 == attr_id) {
                        value.setText(attrUnitSymbol + " " + (String) lineDataMap.get("value_m"));
                    } else {
                        value.setText((String) lineDataMap.get("value_m") + " " + attrUnitSymbol);
                    }
                    break;
                default:
                    value.setText("");

                    break;
            }

            List<Long> stats_time_list = (List<Long>) map.get("stats_time_list");

            // The LineData was built on the worker thread; the chart only receives it here.
            chart.setData(lineData);
            return row;
        }
    }

    // 數值
    class HistoryRecordHeadAdapter extends BaseAdapter {
        private Context context;
        /**
         * Same list instance as main_data_list, so it always has the same count as the body
         * adapter.
         */
        private List<Map<String, Object>> data_value_list;

        HistoryRecordHeadAdapter(Context context, List<Map<String, Object>> data_value_list) {
            this.context = context;
            this.data_value_list = data_value_list;
        }

        @Override
        public int getCount() {
            return data_value_list.size();
        }

        @Override
        public Object getItem(int position) {
            return data_value_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Unlike the body adapter, this one shows all three periods whatever statsType the row
            // carries.
            Map<String, Object> map = data_value_list.get(position);
            Map<String, Object> lineDataMap = (Map<String, Object>) map.get("value");
            int attr_id = Integer.parseInt((String) lineDataMap.get("attr_id"));
            //把帶資料的容器打進來
            LayoutInflater inflater = LayoutInflater.from(context);
            View row = inflater.inflate(R.layout.row_devices_history_record_head, null);

            TextView list_item_sub_device_name_title_d = (TextView) row.findViewById(R.id.tv_head_row_history_record_daily_title);
            list_item_sub_device_name_title_d.setSelected(true);
            TextView list_item_sub_device_name_title_w = (TextView) row.findViewById(R.id.tv_head_row_history_record_weekly_title);
            list_item_sub_device_name_title_w.setSelected(true);
            TextView list_item_sub_device_name_title_m = (TextView) row.findViewById(R.id.tv_head_row_history_record_monthly_title);
            list_item_sub_device_name_title_m.setSelected(true);
            TextView value_d = (TextView) row.findViewById(R.id.tv_head_row_history_record_daily_value);
            TextView value_w = (TextView) row.findViewById(R.id.tv_head_row_history_record_weekly_value);
            TextView value_m = (TextView) row.findViewById(R.id.tv_head_row_history_record_monthly_value);
            // Each title is the localized period label followed directly by the attribute's unit
            // text, with no separator.
            list_item_sub_device_name_title_d.setText(getString(R.string.history_record_stats_type_daily) + UtilText.getAttributeUnit(context, "", attr_id));
            list_item_sub_device_name_title_w.setText(getString(R.string.history_record_stats_type_weekly) + UtilText.getAttributeUnit(context, "", attr_id));
            list_item_sub_device_name_title_m.setText(getString(R.string.history_record_stats_type_monthly) + UtilText.getAttributeUnit(context, "", attr_id));
            String attrUnitSymbol = UtilText.getAttributeUnitSymbol(context, attr_id);
            // Same ordering rule as the body adapter: for 403100 the symbol comes before the
            // number, for all other ids after it.
            if (403100 == attr_id) {
                value_d.setText(attrUnitSymbol + " " + (String) lineDataMap.get("value_d"));
                value_w.setText(attrUnitSymbol + " " + (String) lineDataMap.get("value_w"));
                value_m.setText(attrUnitSymbol + " " + (String) lineDataMap.get("value_m"));
            } else {
                value_d.setText((String) lineDataMap.get("value_d") + " " + attrUnitSymbol);
                value_w.setText((String) lineDataMap.get("value_w") + " " + attrUnitSymbol);
                value_m.setText((String) lineDataMap.get("value_m") + " " + attrUnitSymbol);
            }
            return row;
        }
    }

    // true for attribute ids that are not queried for statistics
    private boolean checkAttrId(long attrId) {
        // The set is rebuilt on each call.
        Set<Integer> attrIdSet = Sets.newHashSet(100900, 100700, 100800, 100300, 600100, 550100, 550200, 101000, 110300, 110400);
        // The long id is narrowed to int before lookup, as the set holds Integer values.
        return attrIdSet.contains((int) attrId);
    }

    private Runnable getErrorMsg(final String msg) {
        // Returned rather than run so the worker can post it with runOnUiThread, since a Toast has
        // to be shown from a thread with a Looper.
        return new Runnable() {
            @Override
            public void run() {
                // nullToEmpty turns a null server message into an empty toast instead of failing.
                Toast.makeText(DevicesHistoryRecordActivity.this.context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close this activity; it asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(DevicesHistoryRecordActivity.this);
            dialog.setMessage(getString(R.string.dialog_close_app_info));
            dialog.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Yes" opens the home screen with a HOME intent; this activity is left in
                    // place rather than finished.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            // A null listener means "No" only closes the alert.
            dialog.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            dialog.show();
            // Returning true consumes the back key, so the default finish() does not run.
            return true;
        }
        // Every other key keeps the default behavior.
        return super.onKeyDown(keyCode, event);
    }

}
