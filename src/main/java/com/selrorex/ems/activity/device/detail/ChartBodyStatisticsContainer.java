/*
 * Builds a statistics card for one attribute of a device, with a header value, daily, weekly and
 * monthly figures and a line chart. The constructor inflates the card and chains three statistics
 * requests, day then week then month, each sent only after the previous response arrives. Every
 * response is stored twice: raw in mStatisticValueList for header text, and as chart points in
 * mChartValueMap. When the chain completes on the main thread, the header and period values are
 * filled and the daily chart is drawn. switchType later redraws the header and chart for another
 * period from those maps.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.selrorex.ems.R;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.domain.StatisticsParameter.STATISTICS_TYPE;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceStatisticDTO.Value;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.DeviceStatisticsResponse;
import com.selrorex.ems.http.response.DeviceStatisticsResponse.DeviceStatistic;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.util.LineChartUtils;
import com.selrorex.ems.util.NumberUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.WidgetInfoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChartBodyStatisticsContainer {
    private final String LOG_TAG = this.getClass().getSimpleName();

    private Activity mActivity = null;
    private View mRootView = null;
    private ProgressBar mLoadingView = null;
    private String mAttrId = null;
    private HashMap<STATISTICS_TYPE, List<Value>> mStatisticValueList = new HashMap<>(); // API 統計回傳的資料
    private HashMap<STATISTICS_TYPE, List<LineChartValue>> mChartValueMap = new HashMap<>(); // mStatisticValueList轉換成統一的座標資料格式
    private TextView txtTitle;
    private TextView txtValue;
    private LineChart historyRecord;
    private TextView titleDailyTextView, titleWeeklyTextView, titleMonthlyTextView, valueDailyTextView, valueWeeklyTextView, valueMonthlyTextView;

    /**
     * Precondition: attrId must be non-null, because getChartValueList and getHeaderAttrValue
     * switch on it, and a switch on a null String throws NullPointerException.
     */
    public ChartBodyStatisticsContainer(Activity activity, ViewGroup parent, String deviceId, String deviceCategory, String attrId) {
        mActivity = activity;
        mAttrId = attrId;

        mRootView = LayoutInflater.from(activity).inflate(R.layout.item_device_statistics_body, parent, false);
        txtTitle = mRootView.findViewById(R.id.txtTitle);
        txtValue = mRootView.findViewById(R.id.txtValue);
        historyRecord = mRootView.findViewById(R.id.historyRecord);
        titleDailyTextView = mRootView.findViewById(R.id.device_statistic_daily_title);
        titleWeeklyTextView = mRootView.findViewById(R.id.device_statistic_weekly_title);
        titleMonthlyTextView = mRootView.findViewById(R.id.device_statistic_monthly_title);
        valueDailyTextView = mRootView.findViewById(R.id.device_statistic_daily_value);
        valueWeeklyTextView = mRootView.findViewById(R.id.device_statistic_weekly_value);
        valueMonthlyTextView = mRootView.findViewById(R.id.device_statistic_monthly_value);
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mRootView.setTag(attrId);

        LineChartUtils.initLineChart(historyRecord);
        // A failing request skips the rest of the chain and goes to onError. Periods already
        // parsed stay in the maps, but the header and period values are not filled.
        getStatisticDaily(deviceId, deviceCategory, attrId)
                .flatMap(statisticsResponse -> {
                    // An empty chart list is stored first, so a response with no statistics gives
                    // the chart an empty list. The raw map gets no entry in that case, and the
                    // header shows "-".
                    mChartValueMap.put(STATISTICS_TYPE.DAY, Collections.emptyList());
                    // When several statistics come back, each one overwrites the last, so only the
                    // final entry is kept.
                    for (DeviceStatistic statistics : statisticsResponse.data.devicesStatistics) {
                        mStatisticValueList.put(STATISTICS_TYPE.DAY, statistics.statisticsValues);
                        mChartValueMap.put(STATISTICS_TYPE.DAY, getChartValueList(statistics.statisticsValues));

                    }
                    // Because it is built inside flatMap, the weekly window's end time is taken
                    // after the daily response arrives, not when the card was created.
                    return getStatisticWeekly(deviceId, deviceCategory, attrId);
                }).flatMap(statisticsResponse -> {
                    mChartValueMap.put(STATISTICS_TYPE.WEEK, Collections.emptyList());
                    for (DeviceStatistic statistics : statisticsResponse.data.devicesStatistics) {
                        mStatisticValueList.put(STATISTICS_TYPE.WEEK, statistics.statisticsValues);
                        mChartValueMap.put(STATISTICS_TYPE.WEEK, getChartValueList(statistics.statisticsValues));

                    }
                    return getStatisticMonthly(deviceId, deviceCategory, attrId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity, false) {
                    @Override
                    protected void onSuccess(DeviceStatisticsResponse response) {
                        // The month is parsed on the main thread because of observeOn. Day and
                        // week are parsed inside the flatMap steps before it.
                        mChartValueMap.put(STATISTICS_TYPE.MONTH, Collections.emptyList());
                        for (DeviceStatistic statistics : response.data.devicesStatistics) {
                            mStatisticValueList.put(STATISTICS_TYPE.MONTH, statistics.statisticsValues);
                            mChartValueMap.put(STATISTICS_TYPE.MONTH, getChartValueList(statistics.statisticsValues));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the spinner is hidden, but the value views keep their layout
                        // text and the chart gets no data.
                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mLoadingView.setVisibility(View.GONE);

                        // The header starts on the daily figure, matching the daily chart drawn
                        // below.
                        txtValue.setText(getHeaderAttrValue(STATISTICS_TYPE.DAY));
                        valueDailyTextView.setText(getHeaderAttrValue(STATISTICS_TYPE.DAY));
                        valueWeeklyTextView.setText(getHeaderAttrValue(STATISTICS_TYPE.WEEK));
                        valueMonthlyTextView.setText(getHeaderAttrValue(STATISTICS_TYPE.MONTH));

                        LineChartUtils.setData(historyRecord, mChartValueMap.get(STATISTICS_TYPE.DAY), STATISTICS_TYPE.DAY);
                    }
                });
    }

    // 統計圖 - 日區間參數
    private Observable<DeviceStatisticsResponse> getStatisticDaily(String deviceId, String deviceCategory, String attrId) {
        // The window runs from the start of today to the moment this method runs. The weekly and
        // monthly versions pass durationType 3 with their own start times.
        int durationType = 2;
        long startTime = Util.getTimeOfDay(); // 本日0點整
        long endTime = Calendar.getInstance().getTimeInMillis(); // 目前時間
        return CommonAPIManager.getInstance().getDeviceStatistics(deviceId, deviceCategory, attrId, durationType, startTime, endTime);
    }

    // 統計圖 - 周區間參數
    private Observable<DeviceStatisticsResponse> getStatisticWeekly(String deviceId, String deviceCategory, String attrId) {
        int durationType = 3;
        long startTime = Util.getDayOfWeek(); // 本周一0點整
        long endTime = Calendar.getInstance().getTimeInMillis(); // 目前時間
        return CommonAPIManager.getInstance().getDeviceStatistics(deviceId, deviceCategory, attrId, durationType, startTime, endTime);
    }

    // 統計圖 - 月區間參數
    private Observable<DeviceStatisticsResponse> getStatisticMonthly(String deviceId, String deviceCategory, String attrId) {
        int durationType = 3;
        long startTime = Util.getDayOfMonth(); // 月初0點整
        long endTime = Calendar.getInstance().getTimeInMillis(); // 目前時間
        return CommonAPIManager.getInstance().getDeviceStatistics(deviceId, deviceCategory, attrId, durationType, startTime, endTime);
    }

    // 將GET API介接回來的資料轉換成統計圖適合的資料結構
    private List<LineChartValue> getChartValueList(List<Value> statisticValueList) {
        // One point is built per statistic in input order, with statsTime as x. The y value is the
        // sum for the listed cumulative attributes and the average for all others: attrId "400500"
        // plots each value's sum, while "400101" plots its average. An empty input gives an empty
        // list.
        List<LineChartValue> chartValueList = new ArrayList<>();
        for (Value value : statisticValueList) {
            switch (mAttrId) {
                // 累計型的attr取總和
                case "400500":
                case "401700":
                case "402900":
                case "405606":
                case "405607":
                case "405608":
                case "405609":
                case "405615":
                case "405616":
                case "405617":
                case "405618":
                case "405624":
                case "405625":
                case "405626":
                case "405627":
                case "405630":
                case "405631":
                case "405632":
                case "405633":
                case "405637":
                case "405638":
                case "405639":
                case "405640":
                case "501200":
                case "560200":
                case "560201":
                case "560202":
                case "560700":
                case "640701":
                case "640702":
                    chartValueList.add(new LineChartValue(value.getSum(), Long.valueOf(value.getStatsTime())));
                    break;
                default:
                    chartValueList.add(new LineChartValue(value.getAvg(), Long.valueOf(value.getStatsTime())));
                    break;
            }
        }
        return chartValueList;
    }

    /**
     * Returns "-" when the period has no raw data. Otherwise the value comes from
     * BuildingManager.setHeadAttributeValueList and is formatted by one of three rules chosen by
     * attrId.
     */
    private String getHeaderAttrValue(STATISTICS_TYPE statisticsType) {
        String headerAttrValue = "-";
        if (mStatisticValueList.get(statisticsType) != null) {
            switch (mAttrId) {
                case "400101":
                case "400102":
                case "400103":
                case "401200":
                case "401201":
                case "401202":
                case "405601":
                case "405602":
                case "405603":
                case "405604":
                case "405605":
                case "405606":
                case "405607":
                case "405608":
                case "405609":
                case "405610":
                case "405611":
                case "405612":
                case "405613":
                case "405614":
                case "405615":
                case "405616":
                case "405617":
                case "405618":
                case "405619":
                case "405620":
                case "405621":
                case "405622":
                case "405623":
                case "405624":
                case "405625":
                case "405626":
                case "405627":
                case "405628":
                case "405629":
                case "405630":
                case "405631":
                case "405632":
                case "405633":
                case "405634":
                case "405635":
                case "405636":
                case "405637":
                case "405638":
                case "405639":
                case "405640":
                    // For these ids, the value and the unit taken from the current device's
                    // attribute list go through NumberUtils.transformValueUnit. Ids such as 405606
                    // also sit in the cumulative list above, so they plot sums but are still
                    // formatted here.
                    DeviceInfoResponse dvResponse = DataManager.getInstance().getDeviceInformation();
                    headerAttrValue = NumberUtils.transformValueUnit(BuildingManager.setHeadAttributeValueList(mStatisticValueList.get(statisticsType), mAttrId), WidgetInfoUtils.getAttributeUnit(dvResponse.getAttributeList(), mAttrId));
                    break;
                case "403100": // 有特別單位的attr
                    // The unit string, looked up as devices_detail_unit_symbol_ plus the id, goes
                    // before the value.
                    headerAttrValue = UtilText.getString(mActivity, "devices_detail_unit_symbol_" + mAttrId) + " " + BuildingManager.setHeadAttributeValueList(mStatisticValueList.get(statisticsType), mAttrId);
                    break;
                default:
                    // Other ids put the value first, then a space and the string named
                    // devices_attribute_unit_symbol_ plus the id; for example, attrId "400200"
                    // looks up devices_attribute_unit_symbol_400200.
                    headerAttrValue = BuildingManager.setHeadAttributeValueList(mStatisticValueList.get(statisticsType), mAttrId) + " " + UtilText.getString(mActivity, String.format("devices_attribute_unit_symbol_%s", mAttrId));
                    break;
            }
        }
        return headerAttrValue;
    }

    public View getRootView() {
        return mRootView;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public TextView getTxtValue() {
        return txtValue;
    }

    public LineChart getHistoryRecord() {
        return historyRecord;
    }

    public TextView getTitleDailyTextView() {
        return titleDailyTextView;
    }

    public TextView getTitleWeeklyTextView() {
        return titleWeeklyTextView;
    }

    public TextView getTitleMonthlyTextView() {
        return titleMonthlyTextView;
    }

    /**
     * Before that period's response arrives, the header shows "-" and the chart is handed null,
     * because the map has no entry yet.
     */
    public void switchType(STATISTICS_TYPE statisticsType) {
        txtValue.setText(getHeaderAttrValue(statisticsType));
        LineChartUtils.setData(historyRecord, mChartValueMap.get(statisticsType), statisticsType);
    }
}
