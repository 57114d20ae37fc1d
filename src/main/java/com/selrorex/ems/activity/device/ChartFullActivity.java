/*
 * Shows a full-screen line chart of statistics for one device attribute, chosen from those whose
 * ids arrive in the launching intent. onCreate reads the device and its attributes from
 * DataManager and keeps only the requested ids. Selecting the first one clicks the daily button,
 * so each change of attribute starts again at the daily range. Each period button marks itself
 * active and asks CommonAPIManager for a range from the start of the current day, week or month up
 * to now. The response replaces mAttributeStatisticMap, and updateLineChart then builds the
 * summary text and plots the selected attribute's points.
 */
package com.selrorex.ems.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.LineChartValue;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.domain.StatisticsParameter;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.DeviceStatisticsResponse;
import com.selrorex.ems.util.LineChartUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own views and as the adapter's callback, so button taps and
 * row taps both land here.
 */
public class ChartFullActivity extends BaseActivity implements View.OnClickListener, ChartFullListAdapter.Callback {

    private ImageButton mBackButton = null;

    /**
     * Intent extra holding the attribute ids to show as one comma-separated string, e.g.
     * "400500,401700"; it is split without trimming, so "400500, 401700" yields " 401700", which
     * never equals String.valueOf of an attribute id.
     */
    public static final String BUNDLE_KEY_ATTRIBUTEIDS = "key_attributeids";
    private LinearLayout mAttrRootLayout = null;
    private TextView mAttrUnitTextView = null;
    private TextView mAttrValueTextView = null;
    private LineChart mLineChart = null;
    private RecyclerView mAttrRecyclerView = null;
    private View mBottomButton1 = null;
    private View mBottomButton2 = null;
    private View mBottomButton3 = null;

    private DeviceDTO.Info mDeviceInfo = null;

    private List<DeviceDTO.Attribute> mAttributeList = null;
    /**
     * Attributes to offer, in the order of mAttributeIds; the same list instance is handed to the
     * adapter.
     */
    private List<DeviceDTO.Attribute> mDisplayAttrList = null;

    private ChartFullListAdapter mAdapter = null;

    /**
     * Every statistics request and the plotted series use this attribute's id, so it must be set
     * before any bottom button runs; initDisplayAttrList does that through onItemClick.
     */
    private DeviceDTO.Attribute mSelectedAttr = null;

    /**
     * Series per attribute id string from the latest successful response; null until the first one
     * arrives, and updateLineChart does nothing while it is null.
     */
    private HashMap<String, List<DeviceStatisticDTO.Value>> mAttributeStatisticMap = null;

    private List<String> mAttributeIds = null;

    /**
     * Summary text shown above the chart; "-" until updateLineChart formats a value.
     */
    private String mStatisticsValue = "-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart_full);

        // 내부에서 사용하는 값 설정
        DeviceInfoResponse deviceResponse = DataManager.getInstance().getDeviceInformation();
        // Device and attributes are read from data DataManager already holds; no request is made
        // here.
        mDeviceInfo = deviceResponse.getDeviceInfo();
        mAttributeList = deviceResponse.getAttributeList();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String attributeIds = bundle.getString(BUNDLE_KEY_ATTRIBUTEIDS);
        // Arrays.asList wraps the array in a fixed-size list, so mAttributeIds cannot grow or
        // shrink.
        String[] attributeIdArray = attributeIds.split(",");
        mAttributeIds = Arrays.asList(attributeIdArray);

        initView();

        // Must follow initView, because it sets the adapter on the RecyclerView and selects the
        // first attribute, which writes the unit view and clicks the daily button.
        initDisplayAttrList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initView() {
        mBackButton = (ImageButton) findViewById(R.id.chart_full_back);
        mAttrRootLayout = (LinearLayout) findViewById(R.id.chart_full_attr_root);
        mAttrUnitTextView = (TextView) findViewById(R.id.chart_full_attr_unit);
        mAttrValueTextView = (TextView) findViewById(R.id.chart_full_attr_value);
        mLineChart = (LineChart) findViewById(R.id.chart_full_line_chart);
        mAttrRecyclerView = (RecyclerView) findViewById(R.id.chart_full_attr_list);
        mBottomButton1 = findViewById(R.id.chart_full_button_1);
        mBottomButton2 = findViewById(R.id.chart_full_button_2);
        mBottomButton3 = findViewById(R.id.chart_full_button_3);

        // The chart is set up once here; later code only sets its data or clears it.
        LineChartUtils.initLineChart(mLineChart);

        setBottomButtonText(mBottomButton1, mActivity.getString(R.string.device_history_text_01));
        setBottomButtonText(mBottomButton2, mActivity.getString(R.string.device_history_text_02));
        setBottomButtonText(mBottomButton3, mActivity.getString(R.string.device_history_text_03));

        // 리스너 설정
        mBackButton.setOnClickListener(this);
        mAttrRootLayout.setOnClickListener(this);
        mBottomButton1.setOnClickListener(this);
        mBottomButton2.setOnClickListener(this);
        mBottomButton3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chart_full_back: {
                finish();
                break;
            }
            // Tapping the unit area toggles the attribute list.
            case R.id.chart_full_attr_root: {
                onAttrUnitTextClick();
                break;
            }
            case R.id.chart_full_button_1: {
                onBottomButton1Click();
                break;
            }
            case R.id.chart_full_button_2: {
                onBottomButton2Click();
                break;
            }
            case R.id.chart_full_button_3: {
                onBottomButton3Click();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called by the adapter on a row tap and once from initDisplayAttrList; performClick goes
     * through onClick to onBottomButton1Click, so picking an attribute always reloads the daily
     * range.
     */
    @Override
    public void onItemClick(DeviceDTO.Attribute selectedAttr) {
        mSelectedAttr = selectedAttr;

        // 단위 표시
        mAttrUnitTextView.setText(selectedAttr.getUnit());

        // 리스트 숨김
        mAttrRecyclerView.setVisibility(View.GONE);

        // 일간 리스트 갱신
        mBottomButton1.performClick();
    }


    /**
     * Each bottom button contains a TextView with the same id, so the lookup is scoped to that
     * button's view to keep the three labels apart.
     */
    private void setBottomButtonText(View view, String text) {
        TextView tv = (TextView) view.findViewById(R.id.device_history_button_textview);
        tv.setText(text);
    }

    private void initDisplayAttrList() {
        mDisplayAttrList = new ArrayList<>();

        // The outer loop over requested ids keeps their order; an id with no matching attribute is
        // skipped, and a repeated id adds the attribute again.
        for (String attrId : mAttributeIds) {

            for (DeviceDTO.Attribute attrResponse : mAttributeList) {

                long attrIdValue = attrResponse.getAttribute();
                attrResponse.getValue().getValue();

                if (attrId.equals(String.valueOf(attrIdValue))) {
                    String unit = UtilText.getAttributeUnit(mActivity, mDeviceInfo.getDeviceExtType(), attrIdValue);
                    if (TextUtils.isEmpty(unit)) {
                        unit = UtilText.getAttributeUnit(mActivity, mDeviceInfo.getDeviceExtType(), attrIdValue);
                    }


                    // The unit is stored on the attribute object itself, so adapter rows and
                    // mAttrUnitTextView read it back through getUnit.
                    attrResponse.setUnit(unit);

                    mDisplayAttrList.add(attrResponse);

                    // Stops at the first attribute with this id.
                    break;
                }
            }

        }

        // RecyclerView 설정
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mAdapter = new ChartFullListAdapter(mActivity, mDisplayAttrList);
        mAdapter.setCallback(this);
        mAttrRecyclerView.setLayoutManager(linearLayoutManager);
        mAttrRecyclerView.setAdapter(mAdapter);

        // Needs at least one match; with an empty list get(0) throws IndexOutOfBoundsException.
        onItemClick(mDisplayAttrList.get(0)); // 첫번째 항목 선택
    }

    /**
     * Requests the selected attribute's statistics from the start of today, as Util.getTimeOfDay
     * gives it, up to now, with type code 2 where the weekly and monthly requests pass 3.
     */
    private void getDailyStatistics() {
        String category = mDeviceInfo.category.getCommCategory();
        String commId = mDeviceInfo.deviceId;
        String attrId = String.valueOf(mSelectedAttr.getAttribute());
        long statsStartTime = Util.getTimeOfDay(); // 오늘 시작
        long statsEndTime = Calendar.getInstance().getTimeInMillis(); // 현재

        // Results are observed on the main thread because the callbacks write the map and the
        // views.
        CommonAPIManager.getInstance().getDeviceStatistics(category, commId, attrId, 2,
                statsStartTime, statsEndTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceStatisticsResponse response) {
                        // The map is rebuilt from scratch, so attributes missing from this
                        // response drop out of it.
                        mAttributeStatisticMap = new HashMap<>();

                        for (DeviceStatisticsResponse.DeviceStatistic statistics : response.data.devicesStatistics) {
                            mAttributeStatisticMap.put(statistics.attrId, statistics.statisticsValues);
                        }
                    }

                    // Drawing happens in onComplete, which runs after onSuccess has filled the
                    // map.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateLineChart(StatisticsParameter.STATISTICS_TYPE.DAY);
                    }
                });
    }

    /**
     * Same flow as getDailyStatistics, but the range starts at Util.getDayOfWeek and the chart is
     * drawn as WEEK.
     */
    private void getWeeklyStatistics() {
        String category = mDeviceInfo.category.getCommCategory();
        String commId = mDeviceInfo.deviceId;
        String attrId = String.valueOf(mSelectedAttr.getAttribute());
        long statsStartTime = Util.getDayOfWeek(); // 이번주 시작
        long statsEndTime = Calendar.getInstance().getTimeInMillis();


        CommonAPIManager.getInstance().getDeviceStatistics(category, commId, attrId, 3,
                statsStartTime, statsEndTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceStatisticsResponse response) {
                        mAttributeStatisticMap = new HashMap<>();

                        for (DeviceStatisticsResponse.DeviceStatistic statistics : response.data.devicesStatistics) {
                            mAttributeStatisticMap.put(statistics.attrId, statistics.statisticsValues);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateLineChart(StatisticsParameter.STATISTICS_TYPE.WEEK);
                    }
                });
    }

    /**
     * Same as getWeeklyStatistics, type code 3 included, but the range starts at
     * Util.getDayOfMonth and the chart is drawn as MONTH.
     */
    private void getMonthlyStatistics() {
        String category = mDeviceInfo.category.getCommCategory();
        String commId = mDeviceInfo.deviceId;
        String attrId = String.valueOf(mSelectedAttr.getAttribute());
        long statsStartTime = Util.getDayOfMonth(); // 이번달 시작
        long statsEndTime = Calendar.getInstance().getTimeInMillis(); // 현재

        CommonAPIManager.getInstance().getDeviceStatistics(category, commId, attrId, 3,
                statsStartTime, statsEndTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceStatisticsResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceStatisticsResponse response) {
                        mAttributeStatisticMap = new HashMap<>();

                        for (DeviceStatisticsResponse.DeviceStatistic statistics : response.data.devicesStatistics) {
                            mAttributeStatisticMap.put(statistics.attrId, statistics.statisticsValues);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateLineChart(StatisticsParameter.STATISTICS_TYPE.MONTH);
                    }
                });
    }

    /**
     * Turns every series in the map into chart points and summary text, then plots only the
     * selected attribute's series.
     */
    private void updateLineChart(StatisticsParameter.STATISTICS_TYPE type) {
        if (mAttributeStatisticMap != null) {
            HashMap<String, List<LineChartValue>> lineValueMap = new HashMap<>();

            double sum = 0;

            boolean isAvg = false;

            for (Map.Entry<String, List<DeviceStatisticDTO.Value>> entry : mAttributeStatisticMap.entrySet()) {

                String attributeId = entry.getKey();

                List<DeviceStatisticDTO.Value> value = entry.getValue();

                List<LineChartValue> pointValueList = new ArrayList<>();
                for (DeviceStatisticDTO.Value valueEntry : value) {
                    // The listed ids are plotted and summed by each interval's sum; any other id
                    // uses the interval average.
                    switch (attributeId) {
                        // 누적값(합계)으로 표시하는 속성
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
                        case "640702": {
                            Double sumDouble = valueEntry.getSum().doubleValue();
                            sum += sumDouble;

                            LineChartValue pointValue = new LineChartValue(valueEntry.getSum(), valueEntry.getStatsTime());
                            pointValueList.add(pointValue);
                            break;
                        }
                        default: {
                            isAvg = true;

                            sum += valueEntry.getAvg().doubleValue();

                            LineChartValue pointValue = new LineChartValue(valueEntry.getAvg(), valueEntry.getStatsTime());
                            pointValueList.add(pointValue);
                            break;
                        }
                    }
                }
                // With a single series, average attributes show the mean of the averages, e.g.
                // 2.0, 4.0 and 6.0 give 12.0 / 3 = 4.0, and sum attributes show the plain total,
                // e.g. 1.5 + 2.5 = 4.0.
                if (isAvg) {
                    mStatisticsValue = String.valueOf(Util.formDecimal("##,###,##0.00", (sum / value.size())));
                } else {
                    mStatisticsValue = String.valueOf(Util.formDecimal("##,###,##0.00", sum));
                }

                // Appends the unit symbol from the string resource named after the id, e.g.
                // devices_attribute_unit_symbol_400500.
                mStatisticsValue = String.format("%s %s", mStatisticsValue, UtilText.getString(mActivity, String.format("devices_attribute_unit_symbol_%s", attributeId)));

                // Set once per entry, so the text left showing comes from the last entry iterated,
                // in HashMap's unspecified order.
                mAttrValueTextView.setText(mStatisticsValue);
                lineValueMap.put(attributeId, pointValueList);
            }

            // Looked up by the selected id as a decimal string, the same form sent as attrId in
            // the request.
            List<LineChartValue> chartValues = lineValueMap.get(String.valueOf(mSelectedAttr.getAttribute()));

            // A missing or empty series clears the chart rather than plotting nothing.
            if (chartValues != null && chartValues.size() > 0) {
                LineChartUtils.setData(mLineChart, chartValues, type);
            } else {
                // 데이터 없음
                mLineChart.clear();
            }
        }
    }

    /**
     * Shows or hides the attribute list; onItemClick also hides it after a pick.
     */
    private void onAttrUnitTextClick() {
        if (mAttrRecyclerView.getVisibility() == View.VISIBLE) {
            mAttrRecyclerView.setVisibility(View.GONE);
        } else {
            mAttrRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each button handler marks its button active before requesting its range.
     */
    protected void onBottomButton1Click() {
        updateBottomButtonState(1);
        getDailyStatistics();
    }

    protected void onBottomButton2Click() {
        updateBottomButtonState(2);
        getWeeklyStatistics();
    }

    protected void onBottomButton3Click() {
        updateBottomButtonState(3);
        getMonthlyStatistics();
    }

    /**
     * Clears all three and then activates the one for index 1 to 3; any other index leaves none
     * active.
     */
    private void updateBottomButtonState(int index) {
        mBottomButton1.setActivated(false);
        mBottomButton2.setActivated(false);
        mBottomButton3.setActivated(false);

        if (index == 1) mBottomButton1.setActivated(true);
        else if (index == 2) mBottomButton2.setActivated(true);
        else if (index == 3) mBottomButton3.setActivated(true);
    }
}
