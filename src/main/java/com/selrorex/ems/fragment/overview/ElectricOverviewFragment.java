/*
 * Shows how much electricity the selected line diagram used this month, as a pie chart and a
 * matching list by load category. On resume, the first diagram group fills the spinner. Selecting
 * a diagram loads its meter tree, which is flattened into mLineDiagramMeterList with sub-meter
 * flags. getDeviceInfo then asks for this month's readings for all those meters, copies the flags
 * onto each reading, and fetches each meter's load category attribute. When that stream completes,
 * the chart and the list are built from the same category order, so chart slice indices match list
 * positions.
 */
package com.selrorex.ems.fragment.overview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.ElectricOverviewListAdapter;
import com.selrorex.ems.adapter.overview.ElectricOverviewSpinnerAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.MeterInfosDTO;
import com.selrorex.ems.http.dto.linediagram.LineDiagramGroupDTO;
import com.selrorex.ems.http.dto.linediagram.LineDiagramItemDTO;
import com.selrorex.ems.http.dto.linediagram.LineDiagramMeterDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.MeterInfosResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramInfoResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramListResponse;
import com.selrorex.ems.model.ElectricOverviewListItem;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ElectricOverviewFragment extends BaseOverviewFragment {

    private Spinner mSpinner = null;
    private PieChart mPieChart = null;
    private RecyclerView mRecyclerView = null;

    private ElectricOverviewSpinnerAdapter mSpinnerAdapter = null;
    private ElectricOverviewListAdapter mListAdapter = null;

    /**
     * Flattened meter tree for the selected diagram in depth-first order; the root comes first and
     * is the only entry not marked as a sub meter.
     */
    private ArrayList<LineDiagramMeterDTO> mLineDiagramMeterList = null;
    /**
     * One month's readings per meter, each tagged with its sub-meter flags and load category.
     * Shared by the request chain and by the chart and list builders.
     */
    private ArrayList<MeterInfosDTO> mMeterInfoList = null;

    public static ElectricOverviewFragment newInstance() {
        return new ElectricOverviewFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_overview_electric, container, false);

        mSpinner = mRootView.findViewById(R.id.spinner);
        mPieChart = mRootView.findViewById(R.id.pie_chart);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSpinner();
        iniChartView();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        getLineDiagramList();
    }

    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();
        mSpinner.setVisibility(View.INVISIBLE);
        // The spinner is hidden so that only the message about having no line diagram remains.
        mSharedEmptyTextView.setText(R.string.message_feature_electric_no_line_diagram);
    }

    @Override
    protected void showNoDataView() {
        super.showNoDataView();
        mSharedEmptyTextView.setText(R.string.message_feature_electric_line_diagram_no_data);
        mSharedEmptyButton.setVisibility(View.GONE);
    }

    private void initSpinner() {
        mSpinnerAdapter = new ElectricOverviewSpinnerAdapter(mActivity);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LineDiagramItemDTO selectedItem = (LineDiagramItemDTO) parent.getAdapter().getItem(position);
                getLineDiagramInfo(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void iniChartView() {
        mPieChart.getLegend().setEnabled(false);
        mPieChart.getDescription().setEnabled(false);
        // The transparent circle radius is set smaller than the hole radius, and entry labels and
        // rotation are turned off, so only the coloured ring and the centre text are drawn.
        mPieChart.setTransparentCircleRadius(60);
        mPieChart.setHoleRadius(65);
        mPieChart.setCenterTextSize(18f);
        mPieChart.setDrawEntryLabels(false);
        mPieChart.setRotationEnabled(false);
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry data is the slice index stored in initPieChart. List rows are built in
                // the same order, so the index selects the matching row after any earlier
                // selection is cleared.
                int position = (int) e.getData();
                mListAdapter.setNothingSelected();
                mListAdapter.setSelected(position, true);
            }

            @Override
            public void onNothingSelected() {
                mListAdapter.setNothingSelected();
            }
        });
    }

    private void initRecyclerView() {
        mListAdapter = new ElectricOverviewListAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mListAdapter);
    }

    private void getLineDiagramList() {
        BackendAPIManager.getInstance().getLineDiagramList(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LineDiagramListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(LineDiagramListResponse response) {
                        // Only the first diagram group is used. An empty group list, or a group
                        // with no diagrams, shows the not-found view instead of a spinner.
                        if (!response.data.isEmpty()) {
                            LineDiagramGroupDTO group = response.data.get(0);
                            mSpinnerAdapter.update(group.getDiagramIdVos());

                            if (mSpinnerAdapter.isEmpty()) {
                                showNotFoundView();
                            }
                        } else {
                            showNotFoundView();
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    private void getLineDiagramInfo(LineDiagramItemDTO selectedItem) {
        long diagramId = selectedItem.getDiagramId();
        // Cleared before the request so that a new spinner choice does not add to the previous
        // diagram's meters.
        mLineDiagramMeterList = new ArrayList<>();

        BackendAPIManager.getInstance().getLineDiagramInfo(diagramId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LineDiagramInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(LineDiagramInfoResponse response) {
                        String code = response.getCode();
                        // Only code "0" yields a meter tree. Otherwise getDeviceInfo still runs
                        // with an empty meter list.
                        if (code.equals("0")) {
                            LineDiagramMeterDTO meter = response.data;
                            fetchLineDiagramMeter(meter);
                        }

                        getDeviceInfo();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Besides the base handling, a transport error leaves the screen in its
                        // no-data state.
                        showNoDataView();
                    }
                });
    }

    /**
     * Pre-order walk. Any meter added after the first is marked as a sub meter, and a meter with
     * children gets subMeterType 1. For a root A with children B (which has child C) and D, the
     * list is A, B, C, D. B, C and D are sub meters, B has type 1, and only the leaves C and D
     * keep type 0 and are summed later.
     */
    private void fetchLineDiagramMeter(LineDiagramMeterDTO meter) {
        List<LineDiagramMeterDTO> subMeter = meter.getLineDiagramVos();

        if (!mLineDiagramMeterList.isEmpty()) {
            meter.isSubMeter = true;
        }

        mLineDiagramMeterList.add(meter);

        if (!subMeter.isEmpty()) {
            meter.subMeterType = 1;

            for (LineDiagramMeterDTO item : subMeter) {
                if (null != item) {
                    fetchLineDiagramMeter(item);
                }
            }
        }
    }

    private void getDeviceInfo() {
        mMeterInfoList = new ArrayList<>();
        List<String> deviceIdList = new ArrayList<>();

        for (LineDiagramMeterDTO meter : mLineDiagramMeterList) {
            deviceIdList.add(meter.getDeviceId());
        }

        // All meter ids go out in one request as a comma-separated list.
        String deviceId = TextUtils.join(",", deviceIdList);

        Calendar calendar = Calendar.getInstance();
        // The range runs from midnight on the first of the current month to the same moment one
        // month later. Any day in March gives 1 March 00:00 to 1 April 00:00. Calendar's lenient
        // handling turns December plus one into January of the next year.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long startTime = calendar.getTimeInMillis();

        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        long endTime = calendar.getTimeInMillis();

        BackendAPIManager.getInstance().getMeterInfos(deviceId, 2, startTime, endTime)
                .flatMap((Function<MeterInfosResponse, ObservableSource<MeterInfosDTO>>) meterInfosResponse -> Observable.fromIterable(meterInfosResponse.data))
                .flatMap((Function<MeterInfosDTO, ObservableSource<CommDeviceInfoResponse>>) meter -> {
                    String id = meter.getDeviceId();
                    // Readings carry only a device id, so the tree flags are copied across by
                    // matching ids against the flattened diagram list.
                    for (LineDiagramMeterDTO item: mLineDiagramMeterList) {
                        if (id.equals(item.getDeviceId())) {
                            meter.setSubMeter(item.isSubMeter);
                            meter.subMeterType = item.subMeterType;
                        }
                    }

                    mMeterInfoList.add(meter);
                    // One device-info request per reading, asking for attribute 552000, the value
                    // that onSuccess stores as the meter's load category.
                    return CommonAPIManager.getInstance().getDeviceInfo("powerMeter", id, "552000");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(CommDeviceInfoResponse response) {
                        DeviceDTO.Info deviceInfo = response.data.device;
                        List<DeviceDTO.Attribute> attributes = response.data.attributes;

                        String deviceId = deviceInfo.deviceId;

                        // Responses can arrive in any order, so the matching reading is found
                        // again by device id.
                        for (MeterInfosDTO meter : mMeterInfoList) {
                            if (deviceId.equals(meter.getDeviceId())) {
                                for (DeviceDTO.Attribute attribute : attributes) {
                                    if (attribute.attribute == 552000L) {
                                        meter.setLoadCategory(attribute.value.value);
                                    }
                                }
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

                        // With no readings, the no-data view is shown. The builders below are
                        // still called but do nothing for an empty list. Otherwise the content is
                        // shown again, after an earlier diagram's no-data view.
                        if (mMeterInfoList.isEmpty()) {
                            showNoDataView();
                        } else {
                            showContentView();
                        }

                        initPieChart(mMeterInfoList);
                        updateRecyclerView(mMeterInfoList);
                    }
                });
    }

    /**
     * The main meter is the last non-sub-meter entry. For each LOAD_CATEGORY key, the first
     * reading's kWh of the leaf sub meters (type 0) with that category is summed into one slice.
     * Whatever the main meter used beyond all those sums becomes a final "other" slice. With main
     * 100 kWh and leaves of 30 and 20 in two categories, the slices are 30, 20 and 50, with data
     * 0, 1 and 2.
     */
    private void initPieChart(List<MeterInfosDTO> list) {
        List<PieEntry> pieEntryList = new ArrayList<>();

        MeterInfosDTO main = null;
        for (MeterInfosDTO meter : list) {
            if (!meter.isSubMeter()) {
                main = meter;
            }
        }

        if (!list.isEmpty()) {
            double subKwhSum = 0.0;

            for (String key : Constants.LOAD_CATEGORY.keySet()) {
                boolean hasData = false;
                double kwh = 0.0;

                for (MeterInfosDTO subMeter : list) {
                    if (subMeter.isSubMeter() && subMeter.subMeterType == 0 && subMeter.getLoadCategory().equals(key)) {
                        hasData = true;
                        subKwhSum += subMeter.getMeterInfos().get(0).getKwh();
                        kwh += subMeter.getMeterInfos().get(0).getKwh();
                    }
                }

                if (hasData) {
                    // The entry's data is its position, read back by the chart selection listener.
                    pieEntryList.add(new PieEntry((float) kwh, getString(Constants.LOAD_CATEGORY.get(key)), pieEntryList.size()));
                }
            }
            double otherKwh = main.getMeterInfos().get(0).getKwh() - subKwhSum;
            pieEntryList.add(new PieEntry((float) otherKwh, getString(R.string.meter_category_other), pieEntryList.size()));


            PieDataSet dataSet = new PieDataSet(pieEntryList, "");
            dataSet.setColors(Constants.CHART_COLOR_LIST);
            // Returning an empty string hides the numbers drawn on the slices.
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "";
                }
            });

            String centerTextString = String.format(Locale.TAIWAN, getString(R.string.total_month_electric_consumption),
                    main.getMeterInfos().get(0).getKwh());

            SpannableString string = new SpannableString(centerTextString);
            // The part of the text after the first ")" and before the first "K" is enlarged to
            // 60dp and coloured, so the formatted total stands out.
            string.setSpan(new AbsoluteSizeSpan(60, true), centerTextString.indexOf(")") + 1, centerTextString.indexOf("K"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#00cccc")), centerTextString.indexOf(")") + 1, centerTextString.indexOf("K"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPieChart.setCenterText(string);

            PieData lineData = new PieData(dataSet);

            mPieChart.setData(lineData);
            mPieChart.invalidate();
        }
    }

    /**
     * Repeats the grouping and sums from initPieChart in the same key order, then adds "other"
     * last with key "99", so each row sits at the same index as its slice.
     */
    private void updateRecyclerView(List<MeterInfosDTO> list) {
        List<ElectricOverviewListItem> itemList = new ArrayList<>();

        MeterInfosDTO main = null;
        for (MeterInfosDTO meter : list) {
            if (!meter.isSubMeter()) {
                main = meter;
            }
        }

        if (!list.isEmpty()) {
            double subKwhSum = 0.0;

            for (String key : Constants.LOAD_CATEGORY.keySet()) {
                boolean hasData = false;
                double kwh = 0;

                for (MeterInfosDTO subMeter : list) {
                    if (subMeter.isSubMeter() && subMeter.subMeterType == 0 && subMeter.getLoadCategory().equals(key)) {
                        hasData = true;
                        subKwhSum += subMeter.getMeterInfos().get(0).getKwh();
                        kwh += subMeter.getMeterInfos().get(0).getKwh();
                    }
                }

                if (hasData) {
                    itemList.add(new ElectricOverviewListItem(key, getString(Constants.LOAD_CATEGORY.get(key)), kwh));
                }
            }

            double otherKwh = main.getMeterInfos().get(0).getKwh() - subKwhSum;
            itemList.add(new ElectricOverviewListItem("99", getString(R.string.meter_category_other), otherKwh));

            mListAdapter.update(itemList);
        }
    }
}
