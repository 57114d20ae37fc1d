/*
 * Shows demand figures for one meter of the current group: a meter spinner, this month's and
 * today's demand cards, a power-factor card and a line chart of today's quarter-hour demand. Each
 * resume fetches the group's meters into the spinner. Choosing a meter starts a fixed chain of
 * requests on the main thread: device info, then the month report, then today's report, then
 * today's detail. Each request is started from the previous one's onComplete, so they never
 * overlap. The chosen meter is kept in a field so the action-bar full-chart button can open a
 * separate screen for that same meter.
 */
package com.selrorex.ems.fragment.overview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.DemandFullChartActivity;
import com.selrorex.ems.adapter.overview.DemandOverviewSpinnerAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.ReportMeterDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DailyDemandDetailResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.ReportDemandResponse;
import com.selrorex.ems.http.response.ReportMetersResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.model.DemandDetailItem;
import com.selrorex.ems.model.DemandOverviewItem;
import com.selrorex.ems.model.DemandOverviewSpinnerItem;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.view.DemandOverviewItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DemandOverviewFragment extends BaseOverviewFragment implements View.OnClickListener {

    /**
     * Matched exactly against each attribute id in the device info response; only that attribute's
     * value reaches the power-factor card.
     */
    private static final int POWER_FACTOR_ATTR_ID = 500800; // 功率因素

    private Spinner mSpinner = null;

    private ScrollView mScrollView = null;

    /**
     * Summary cards, each taking a time string and a value string; initItemView fills placeholders
     * and the update methods below overwrite them with response values.
     */
    private DemandOverviewItemView mMonthMaxDemandView = null;
    private DemandOverviewItemView mMonthMinDemandView = null;
    private DemandOverviewItemView mMonthAvgDemandView = null;
    private DemandOverviewItemView mPowerFactorView = null;
    private DemandOverviewItemView mTodayMaxDemandView = null;
    private DemandOverviewItemView mTodayMinDemandView = null;
    private DemandOverviewItemView mTodayAvgDemandView = null;

    private LineChart mChartView = null;
    private TextView mLatestDemandValueView = null;
    private TextView mLatestDemandTimeView = null;

    /**
     * Created in initSpinner and refilled by getDemandMeters on every resume.
     */
    private DemandOverviewSpinnerAdapter mSpinnerAdapter = null;
    /**
     * Stays null until the first spinner selection; onFullChartButtonClick relies on that to
     * ignore taps made before any meter is chosen.
     */
    private DemandOverviewSpinnerItem mSelectedItem = null;

    public static DemandOverviewFragment newInstance() {
        return new DemandOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. Every child view is looked up here, so
        // later lifecycle methods and callbacks can use the fields directly.
        mRootView = inflater.inflate(R.layout.fragment_overview_demand, container, false);
        mSpinner = mRootView.findViewById(R.id.spinner);
        mScrollView = mRootView.findViewById(R.id.scroll_view);
        mMonthMaxDemandView = mRootView.findViewById(R.id.month_max_demand);
        mMonthMinDemandView = mRootView.findViewById(R.id.month_min_demand);
        mMonthAvgDemandView = mRootView.findViewById(R.id.month_avg_demand);
        mPowerFactorView = mRootView.findViewById(R.id.month_power_factor);
        mTodayMaxDemandView = mRootView.findViewById(R.id.today_max_demand);
        mTodayMinDemandView = mRootView.findViewById(R.id.today_min_demand);
        mTodayAvgDemandView = mRootView.findViewById(R.id.today_avg_demand);
        mChartView = mRootView.findViewById(R.id.demand_chart);
        mLatestDemandValueView = mRootView.findViewById(R.id.latest_demand_value);
        mLatestDemandTimeView = mRootView.findViewById(R.id.latest_demand_time);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chart sits inside a ScrollView, which would otherwise take over a drag and scroll
        // the page instead of letting the chart pan.
        mChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // From finger-down on, the ScrollView parent may not intercept, so
                        // horizontal drags reach the chart.
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Interception is handed back when the gesture ends or is cancelled;
                        // skipping this would leave the page unable to scroll.
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false leaves the event unconsumed, so the chart's own touch handling
                // still pans and highlights.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before onResume, because getDemandMeters writes into it. The
        // cards get placeholders before any request returns.
        initSpinner();
        initItemView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the meter list, and with it the whole request chain, is
        // refreshed whenever the fragment comes back.
        getDemandMeters();
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        // Only the full-chart button is shown, and this fragment handles its click in onClick.
        setFavoriteButtonVisibility(View.GONE);
        setToolBarMenuButtonVisibility(View.GONE);
        setBarFullChartButtonVisibility(View.VISIBLE);
        setBarFullChartButtonClickListener(this);
    }

    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();
        // INVISIBLE rather than GONE keeps the spinner's space in the layout while no meter
        // exists.
        mSpinner.setVisibility(View.INVISIBLE);
        mSharedEmptyTextView.setText(R.string.message_feature_demand_no_meter);
    }

    @Override
    protected void showNoDataView() {
        super.showNoDataView();
        mSharedEmptyTextView.setText(R.string.demand_overview_no_data);
        // The shared empty button is hidden because the no-data state offers no action here.
        mSharedEmptyButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, since this fragment is registered only as the full-chart button's
        // listener.
        if (v.getId() == R.id.action_bar_full_chart_button) {
            onFullChartButtonClick();
        }
    }

    private void initSpinner() {
        mSpinnerAdapter = new DemandOverviewSpinnerAdapter(mActivity);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item is stored before loading so the full-chart button targets the
                // meter whose data is on screen.
                mSelectedItem = (DemandOverviewSpinnerItem) parent.getAdapter().getItem(position);
                getDeviceInfo(mSelectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initItemView() {
        // Placeholder text until responses arrive: an empty time and "0.0".
        mMonthMaxDemandView.setTime("");
        mMonthMaxDemandView.setValue("0.0");
        mMonthMinDemandView.setTime("");
        mMonthMinDemandView.setValue("0.0");
        mMonthAvgDemandView.setTime("");
        mMonthAvgDemandView.setValue("0.0");
        mPowerFactorView.setTime("");
        mPowerFactorView.setValue("0.0");
        mTodayMaxDemandView.setTime("");
        mTodayMaxDemandView.setValue("0.0");
        mTodayAvgDemandView.setTime("");
        mTodayAvgDemandView.setValue("0.0");
    }

    private void getDemandMeters() {
        BackendAPIManager.getInstance()
                .getReportMeters(String.valueOf(mGroupId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportMetersResponse>(mActivity) {
                    @Override
                    protected void onSuccess(ReportMetersResponse result) {
                        // Only the first ReportMeterDTO is used. Its main meters come before its
                        // sub meters in the spinner, and a null list is skipped. An empty result
                        // shows the not-found view instead.
                        if (!result.data.isEmpty()) {
                            ReportMeterDTO responseData = result.data.get(0);
                            List meterList = new ArrayList<>();
                            if (responseData.mainMeters != null) {
                                meterList.addAll(responseData.mainMeters);
                            }
                            if (responseData.subMeters != null) {
                                meterList.addAll(responseData.subMeters);
                            }

                            mSpinnerAdapter.update(meterList);
                        } else {
                            showNotFoundView();
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // On failure the spinner keeps whatever list it already had.
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    private void getDeviceInfo(DemandOverviewSpinnerItem item) {
        String deviceId = item.getDeviceId();
        // Device info is always requested under the power-meter category, whatever the chosen item
        // is.
        String category = DeviceUtils.DeviceCategory.POWER_METER.getCommCategory();
        CommonAPIManager.getInstance()
                .getDeviceInfo(category, deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(CommDeviceInfoResponse result) {
                        // The common-API payload is wrapped as a DeviceInfoResponse so
                        // updatePowerFactorView can read its attribute list.
                        if (item != mSelectedItem) {
                            return;
                        }
                        DeviceDTO.Device info = new DeviceDTO.Device(result.data);
                        updatePowerFactorView(new DeviceInfoResponse(info));
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        showMessage(error.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Next link of the chain; it starts only once this stream completes.
                        if (item == mSelectedItem) {
                            getDemandMonthReport(item);
                        }
                    }
                });
    }

    private void getDemandMonthReport(DemandOverviewSpinnerItem item) {
        long meterId = item.getMeterId();
        Calendar endTime = Calendar.getInstance();
        // Window start: the first day of the current month at 00:00:00.000 local time. It becomes
        // startTime before the month is advanced.
        endTime.set(Calendar.DAY_OF_MONTH, 1);
        endTime.set(Calendar.HOUR_OF_DAY, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        long startTime = endTime.getTimeInMillis();

        // Advances to the first day of the next month. For December (month index 11), setting 12
        // rolls over to January of the next year because Calendar is lenient by default.
        endTime.set(Calendar.MONTH, endTime.get(Calendar.MONTH) + 1);

        // Report type 3 over the month window; the chain passes the same item on.
        BackendAPIManager.getInstance()
                .getReportDemand(meterId, 3, startTime, endTime.getTimeInMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportDemandResponse>(mActivity) {
                    @Override
                    protected void onSuccess(ReportDemandResponse result) {
                        if (item != mSelectedItem) {
                            return;
                        }
                        // A null payload switches the whole screen to the no-data view. A payload
                        // whose fullTime is null shows content but leaves the month cards as they
                        // were.
                        if (result.data == null) {
                            showNoDataView();
                        } else {
                            showContentView();
                            if (result.data.fullTime != null) {
                                updateMonthDemandView(result.data.fullTime);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Today's report starts only after the month request completes.
                        if (item == mSelectedItem) {
                            getDemandTodayReport(item);
                        }
                    }
                });
    }

    private void getDemandTodayReport(DemandOverviewSpinnerItem item) {
        long meterId = item.getMeterId();
        Calendar endTime = Calendar.getInstance();
        // Window start: today at midnight local time.
        endTime.set(Calendar.HOUR_OF_DAY, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        long startTime = endTime.getTimeInMillis();

        // On the last day of a month, day + 1 rolls into day 1 of the next month, so the window is
        // always one full day.
        endTime.set(Calendar.DAY_OF_MONTH, endTime.get(Calendar.DAY_OF_MONTH) + 1);

        // Report type 4 over today's window, for the same meter id.
        BackendAPIManager.getInstance()
                .getReportDemand(meterId, 4, startTime, endTime.getTimeInMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportDemandResponse>(mActivity) {
                    @Override
                    protected void onSuccess(ReportDemandResponse result) {
                        if (item != mSelectedItem) {
                            return;
                        }
                        // A null payload resets today's cards to 0.00. A payload with a null
                        // fullTime leaves them showing the previous values.
                        if (result.data == null) {
                            updateTodayDemandView(null);
                        } else {
                            if (result.data.fullTime != null) {
                                updateTodayDemandView(result.data.fullTime);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The chart request is last in the chain.
                        if (item == mSelectedItem) {
                            getDailyDemandDetail(item);
                        }
                    }
                });
    }

    private void getDailyDemandDetail(DemandOverviewSpinnerItem item) {
        String deviceId = item.getDeviceId();
        long meterId = item.getMeterId();
        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        long startTime = endTime.getTimeInMillis();

        // Same one-day window as today's report; this request also needs the device id.
        endTime.set(Calendar.DAY_OF_MONTH, endTime.get(Calendar.DAY_OF_MONTH) + 1);

        BackendAPIManager.getInstance()
                .getDailyDemandDetail(deviceId, meterId, startTime, endTime.getTimeInMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DailyDemandDetailResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DailyDemandDetailResponse result) {
                        // The whole response goes to updateChartView, which reads its data object
                        // key by key.
                        if (item == mSelectedItem) {
                            updateChartView(result);
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


    private void updatePowerFactorView(DeviceInfoResponse result) {
        List<DeviceDTO.Attribute> attributeList = result.getAttributeList();
        // Every attribute is checked, so if the id occurs more than once the last match wins. With
        // no match the card keeps its earlier value, either the placeholder or the previous
        // meter's value.
        for (DeviceDTO.Attribute attribute : attributeList) {
            if (attribute.getAttribute() == POWER_FACTOR_ATTR_ID) {
                mPowerFactorView.setTime("");
                mPowerFactorView.setValue(attribute.getValue().getValue());
            }
        }
    }

    private void updateMonthDemandView(DemandOverviewItem item) {
        // Times shown as "yyyy-MM-dd HH:mm"; a new formatter is built per call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.TAIWAN);

        mMonthMaxDemandView.setTime(sdf.format(item.getMaxDemandTime()));
        // "%.2f" rounds to two decimals, e.g. 123.456 becomes "123.46".
        mMonthMaxDemandView.setValue(String.format(Locale.TAIWAN, "%.2f", item.getDemand()));

        mMonthMinDemandView.setTime("");
        // The month minimum always shows 0.00; no response field is read for it.
        mMonthMinDemandView.setValue(String.format(Locale.TAIWAN, "%.2f", 0.0f));

        mMonthAvgDemandView.setTime("");
        mMonthAvgDemandView.setValue(String.format(Locale.TAIWAN, "%.2f", item.getAvgLoad()));
    }

    private void updateTodayDemandView(DemandOverviewItem item) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.TAIWAN);
        // Null means today's report had no payload; both of today's cards then show 0.00 with no
        // time.
        if (item != null) {
            mTodayMaxDemandView.setTime(sdf.format(item.getMaxDemandTime()));
            mTodayMaxDemandView.setValue(String.format(Locale.TAIWAN, "%.2f", item.getDemand()));

            mTodayAvgDemandView.setTime("");
            mTodayAvgDemandView.setValue(String.format(Locale.TAIWAN, "%.2f", item.getAvgLoad()));
        } else {
            mTodayMaxDemandView.setTime("");
            mTodayMaxDemandView.setValue(String.format(Locale.TAIWAN, "%.2f", 0.0f));

            mTodayAvgDemandView.setTime("");
            mTodayAvgDemandView.setValue(String.format(Locale.TAIWAN, "%.2f", 0.0f));
        }
    }

    private void updateChartView(DailyDemandDetailResponse result) {
        List<Entry> chartData = new ArrayList<>();
        float contractDemand = 0.0f;
        // The contract demand comes from the "demandContract" member; a JSON null becomes 0, and
        // that sets where the limit line is drawn.
        JsonElement contractDemandElement = result.data.get("demandContract");
        if (contractDemandElement.isJsonNull()) {
            contractDemand = 0.0f;
        } else {
            contractDemand = contractDemandElement.getAsFloat();
        }

        // x is measured in hours; each demand entry covers a quarter hour
        float x = 0.0f;
        float step = 1.0f / 4.0f;
        DemandDetailItem.Demand lastDemand = null;
        // Every other member is read in the order the response lists it. Each demand found adds
        // one point, a quarter hour further along the x axis.
        for (String key : result.data.keySet()) {
            if (key.equals("demandContract")) {
                continue;
            }
            // Each member is parsed separately as a DemandDetailItem.
            DemandDetailItem item = new Gson().fromJson(result.data.get(key), DemandDetailItem.class);
            if (item != null) {
                for (DemandDetailItem.Demand demand : item.getDemands()) {
                    // Tracks the final demand across all members; it feeds the latest-demand
                    // labels.
                    lastDemand = demand;
                    chartData.add(new Entry(x, demand.getDemand()));
                    x += step;
                }
            } else {
                // A member that parses to null still adds four zero points, advancing x by one
                // full hour (4 × 0.25), so later members keep their positions.
                for (int i = 0; i < 4; i++) {
                    chartData.add(new Entry(x, 0.0f));
                    x += step;
                }
            }

        }

        LineDataSet dataSet = new LineDataSet(chartData, "line");

        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        dataSet.setDrawValues(false);
        dataSet.setDrawCircleHole(false);

        // The y axis spans half the lowest to 1.5 times the highest demand; demands from 40 to 120
        // give an axis from 20 to 180.
        float upperLimit = dataSet.getYMax() * 1.5f;
        float bottomLimit = dataSet.getYMin() * 0.5f;

        // The contract line is labelled with its own value, e.g. 150.0.
        final LimitLine criticalDemandLine = new LimitLine(contractDemand);
        criticalDemandLine.setLabel(String.valueOf(contractDemand));
        criticalDemandLine.setLineColor(Color.parseColor("#b0922c"));
        criticalDemandLine.setTextColor(Color.parseColor("#b0922c"));

        List<LegendEntry> legendEntries = new ArrayList<>();
        // Anonymous LegendEntry subclasses set the public fields in an instance initializer; the
        // colours match the limit line and the demand form.
        legendEntries.add(new LegendEntry() {
            {
                label = getString(R.string.demand_chart_label_demand);
                form = Legend.LegendForm.LINE;
                formColor = Color.rgb(140, 234, 255);
                formLineWidth = 10.0f;
            }
        });

        legendEntries.add(new LegendEntry() {
            {
                label = getString(R.string.demand_chart_label_target_demand);
                form = Legend.LegendForm.LINE;
                formColor = Color.parseColor("#b0922c");
                formLineWidth = 10.0f;
            }
        });


        // set demand chart
        // legend
        mChartView.getLegend().setTextColor(Color.parseColor("#ffffff"));
        // The custom entries replace the legend that would otherwise be built from the data set
        // label "line".
        mChartView.getLegend().setCustom(legendEntries);

        // x axis
        mChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Capped at 24, so x values run from hour 0 to the end of the day.
        mChartView.getXAxis().setAxisMaximum(24.0f);
        mChartView.getXAxis().setTextColor(Color.parseColor("#00cccc"));
        mChartView.getXAxis().setDrawGridLines(false);
        mChartView.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels are hours without decimals; 5.25 shows as "5".
                return String.format(Locale.TAIWAN, "%.0f", value);
            }
        });

        // left axis
        mChartView.getAxisLeft().removeAllLimitLines();
        // All limit lines were removed just before, so choosing another meter leaves only the
        // current contract line.
        mChartView.getAxisLeft().addLimitLine(criticalDemandLine);

        mChartView.getAxisLeft().setAxisMaximum(upperLimit);
        mChartView.getAxisLeft().setAxisMinimum(bottomLimit);

        // Forces six evenly spaced labels from minimum to maximum; with 20 to 180 they fall every
        // 32.
        mChartView.getAxisLeft().setLabelCount(6, true);
        mChartView.getAxisLeft().setTextColor(Color.parseColor("#00cccc"));

        // right axis
        mChartView.getAxisRight().setAxisMinimum(0f);
        // Only the left axis carries data, so the right axis is hidden.
        mChartView.getAxisRight().setEnabled(false);

        mChartView.setExtraTopOffset(50f);
        mChartView.getDescription().setEnabled(false);
        // At most 8 hours are shown at once; the rest is reached by panning, which the touch
        // listener allows.
        mChartView.setVisibleXRange(0, 8);
        mChartView.setBackgroundColor(Color.parseColor("#414953"));

        LineData lineData = new LineData(dataSet);
        mChartView.setData(lineData);
        // Redraws with the new data and axis settings.
        mChartView.invalidate();

        // latest demand
        if (lastDemand != null) {
            // Updated only when some demand was parsed; otherwise the labels keep the previous
            // meter's latest value and time.
            mLatestDemandValueView.setText(String.format(Locale.TAIWAN, "%.2f", lastDemand.getDemand()));
            mLatestDemandTimeView.setText(new SimpleDateFormat("HH:mm", Locale.TAIWAN).format(lastDemand.getTime()));
        }
    }

    private void onFullChartButtonClick() {
        // Nothing is opened before a meter has been chosen.
        if (mSelectedItem == null) {
            return;
        }
        Intent startIntent = new Intent(mActivity, DemandFullChartActivity.class);
        Bundle bundle = new Bundle();
        // Passes the meter's identifiers and name under these keys for the full-chart activity to
        // read.
        bundle.putString("DEVICE_ID", mSelectedItem.getDeviceId());
        bundle.putLong("METER_ID", mSelectedItem.getMeterId());
        bundle.putString("METER_NAME", mSelectedItem.getMeterName());
        startIntent.putExtras(bundle);
        startActivity(startIntent);
    }
}
