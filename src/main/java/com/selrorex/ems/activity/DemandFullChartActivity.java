/*
 * Shows today's demand for one meter as a full-screen line chart. onCreate reads the device id,
 * meter id and meter name from the intent extras and finds the views. Every onResume then fetches
 * the demand detail from midnight to the next midnight. The response arrives on the main thread
 * and drives updateChartView, which flattens the per-key demand lists into chart points, draws the
 * contract value as a limit line, and fills the latest-value and latest-time labels from the last
 * point.
 */
package com.selrorex.ems.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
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
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DailyDemandDetailResponse;
import com.selrorex.ems.model.DemandDetailItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DemandFullChartActivity extends BaseActivity implements View.OnClickListener {

    public final static String KEY_DEVICE_ID = "DEVICE_ID";
    public final static String KEY_METER_ID = "METER_ID";
    public final static String KEY_METER_NAME = "METER_NAME";


    private ImageButton mBackButton = null;

    private LineChart mChartView = null;
    private TextView mLatestDemandValueView = null;
    private TextView mLatestDemandTimeView = null;
    private TextView mTitleView = null;

    private String mDeviceId = null;
    private long mMeterId = 0;
    private String mMeterName = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_demand_full_chart);

        // All three extras are kept for later fetches; the title built in initView needs
        // mMeterName, so these reads must come before initView.
        mDeviceId = getIntent().getExtras().getString(KEY_DEVICE_ID);
        mMeterId = getIntent().getExtras().getLong(KEY_METER_ID);
        mMeterName = getIntent().getExtras().getString(KEY_METER_NAME);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the chart each time the screen returns to
        // the foreground.
        getDailyDemandDetail(mDeviceId, mMeterId);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /** ===== Interface - View.OnClickListener() */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.chart_full_back){
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
        mBackButton = findViewById(R.id.chart_full_back);

        mChartView = findViewById(R.id.full_chart_view);
        mLatestDemandValueView = findViewById(R.id.latest_demand_value);
        mLatestDemandTimeView = findViewById(R.id.latest_demand_time);
        mTitleView = findViewById(R.id.chart_full_title);
        // mGroupName is inherited; the title reads group name, a dash, then meter name.
        mTitleView.setText(String.format("%s - %s", mGroupName, mMeterName));
        mBackButton.setOnClickListener(this);
    }


    /** ===== Utils Method */
    private void getDailyDemandDetail(String deviceId, long meterId) {
        Log.i(LOG_TAG, "getDemandTodayReport");
        Log.d(LOG_TAG, "deviceId : " + deviceId);
        Log.d(LOG_TAG, "meterId : " + meterId);

        Calendar calendar = Calendar.getInstance();
        // Truncates to local midnight so the range covers the whole current day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayTime = calendar.getTimeInMillis();

        // Calendar is lenient by default, so day 31 plus one rolls over into the next month's
        // first day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        long nextDayTime = calendar.getTimeInMillis();

        mProgressBar.show();
        // Results are observed on the main thread because the callbacks touch views.
        BackendAPIManager.getInstance().getDailyDemandDetail(deviceId, meterId,
                todayTime, nextDayTime
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DailyDemandDetailResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DailyDemandDetailResponse response) {
                        updateChartView(response);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // The failure message is shown briefly, and the chart keeps what it last
                        // drew.
                        Snackbar.make(findViewById(android.R.id.content), error.getMessage(),
                                Snackbar.LENGTH_SHORT
                        ).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The progress bar shown before the call is hidden here once the stream
                        // completes.
                        mProgressBar.hide();
                    }
                });
    }

    private void updateChartView(DailyDemandDetailResponse response) {
        List<Entry> entries = new ArrayList<>();

        // Each demand point advances x by a quarter, so four points span one unit; the x axis tops
        // out at 23.
        float xIndex = 0;
        float upperLimit;
        // Ends up holding the last demand seen across all keys, which feeds the latest-value
        // labels.
        DemandDetailItem.Demand demand = null;

        final JsonElement contractValueElement = response.data.get("demandContract");
        // A JSON null contract becomes 0, which puts the limit line on the x axis.
        final float contractValue = contractValueElement.isJsonNull() ?
                0.0F : contractValueElement.getAsFloat();

        // Every key except the contract holds a DemandDetailItem, and points are appended in the
        // order keySet returns the keys.
        for(String key : response.data.keySet()){
            if(key.equals("demandContract")){
                continue;
            }

            // Gson returns null for a JSON null element, which sends control to the zero-fill
            // branch.
            DemandDetailItem item = new Gson().fromJson(response.data.get(key), DemandDetailItem.class);

            if (item != null) {
                for (DemandDetailItem.Demand d : item.getDemands()) {
                    demand = d;
                    entries.add(new Entry(xIndex, demand.getDemand()));
                    xIndex += 0.25f;
                }
            } else {
                // 沒資料自動補零
                for (int i = 0; i < 4; i++) {
                    // Four zero points keep the same one-unit step as a full set of quarter
                    // readings, so later keys stay aligned.
                    entries.add(new Entry(xIndex, 0F));
                    xIndex += 0.25f;
                }
            }
        }

        LineDataSet dataSet = new LineDataSet(entries, "line");
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircleHole(false);

        // The top of the y axis sits 50 above the larger of the highest point and the contract;
        // for example, a peak of 320 with a contract of 300 gives 370.
        if(dataSet.getYMax() > contractValue){
            upperLimit = dataSet.getYMax() + 50f;
        }
        else{
            upperLimit = contractValue + 50f;
        }

        // 目標需量的線
        LimitLine limitLine = new LimitLine(contractValue);
        // The line's label prints the raw float value.
        limitLine.setLabel(String.valueOf(contractValue));
        limitLine.setLineColor(Color.parseColor("#b0922c"));
        limitLine.setTextColor(Color.parseColor("#b0922c"));

        List<LegendEntry> entriesForLegend = new ArrayList<>();
        // Custom legend entries replace the automatic one, so both the data line and the limit
        // line are named.
        entriesForLegend.add(new LegendEntry() {{
            label = "實際需量";
            form = Legend.LegendForm.LINE;
            formColor = Color.rgb(140, 234, 255);
            formLineWidth = 10f;
        }});
        entriesForLegend.add(new LegendEntry(){{
            label = "目標需量";
            form = Legend.LegendForm.LINE;
            formColor = Color.parseColor("#b0922c");
            formLineWidth = 10f;
        }});

        // setup chart
        mChartView.getLegend().setTextColor(Color.parseColor("#ffffff"));
        mChartView.getLegend().setCustom(entriesForLegend);

        mChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChartView.getXAxis().setAxisMaximum(24);
        mChartView.getXAxis().setTextColor(Color.parseColor("#00cccc"));
        mChartView.getXAxis().setDrawGridLines(false);
        mChartView.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Ticks are whole numbers; a value of 2.25 shows as 2.
                return String.format(Locale.TAIWAN, "%.0f", value);
            }
        });
        // Cleared first because onResume reruns this method and would otherwise stack duplicate
        // limit lines.
        mChartView.getAxisLeft().removeAllLimitLines();
        mChartView.getAxisLeft().addLimitLine(limitLine);
        mChartView.getAxisLeft().setAxisMaximum(upperLimit);
        mChartView.getAxisLeft().setAxisMinimum(0);
        mChartView.getAxisLeft().setTextColor(Color.parseColor("#00cccc"));

        mChartView.getAxisRight().setAxisMinimum(0);
        mChartView.getAxisRight().setEnabled(false);

        mChartView.setExtraTopOffset(50f);
        mChartView.getDescription().setEnabled(false);
        // At most 8 x units, which is 32 quarter steps, are visible at once.
        mChartView.setVisibleXRange(0,8);
        mChartView.setBackgroundColor(Color.parseColor("#414953"));
        mChartView.setData(new LineData(dataSet));
        mChartView.invalidate();

        // Null only when no key carried any demand points, in which case both labels keep their
        // old text.
        if(demand != null){
            mLatestDemandValueView.setText(
                    String.format(Locale.TAIWAN, "%.2f", demand.getDemand())
            );
            mLatestDemandTimeView.setText(
                    new SimpleDateFormat("HH:mm", Locale.TAIWAN)
                            .format(demand.getTime())
            );
        }
    }

}
