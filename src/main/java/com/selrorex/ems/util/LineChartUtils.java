/*
 * Configures an MPAndroidChart LineChart and fills it with one day, week or month of readings.
 * initLineChart sets the look and touch behaviour that do not depend on the data. setData then
 * sets the x-axis for the chosen period and builds two series: an invisible zero-valued background
 * series covering every slot, and the series of real readings. It pads the left-axis range around
 * the readings and hands both series to the chart. settingLine styles each series by its label, so
 * only the LINE_TAG label marks the background series. setXAxis and setData both read the current
 * date, so labels and slot counts follow the device clock at call time.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.LineChartValue;
import com.selrorex.ems.domain.StatisticsParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LineChartUtils {
    /**
     * Label that marks the background series; settingLine matches it exactly to make that series
     * invisible.
     */
    private static final String LINE_TAG = "BG";
    private static final float TEXT_SIZE_AXIS = 8f;
    private static final float TEXT_SIZE_DATA_VALUE = 9f;

    /**
     * Applies style and touch settings that do not depend on the data; call it before setData,
     * which adds only the period-specific x-axis settings and the data.
     */
    public static void initLineChart(LineChart mLineChart) {
        // Resets any zoom or pan left over from an earlier use of the same chart.
        mLineChart.fitScreen();
        mLineChart.setDrawingCacheEnabled(true);
        mLineChart.setDrawGridBackground(false);
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setNoDataText("無統計資料");
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(true);
        mLineChart.setPinchZoom(true);
        // Highlighting by tap and by drag are both off, so dragging only pans the chart.
        mLineChart.setHighlightPerDragEnabled(false);
        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.getLegend().setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(TEXT_SIZE_AXIS);
        xAxis.setTextColor(Color.parseColor("#55cada"));
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);

        mLineChart.getAxisRight().setEnabled(false);
        YAxis yAxis = mLineChart.getAxisLeft();
        // Forces exactly six evenly spaced labels between the axis minimum and maximum that
        // setData sets, instead of rounded steps.
        yAxis.setLabelCount(6, true);
        yAxis.setTextSize(TEXT_SIZE_AXIS);
        yAxis.setTextColor(Color.parseColor("#55cada"));
        yAxis.setGridColor(Color.parseColor("#476975"));
        yAxis.setDrawAxisLine(false);

        // Left-axis labels go through Util.formDecimal with a two-decimal grouping pattern, the
        // same one the value series uses.
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Util.formDecimal("##,###,##0.00", value);
            }
        });
    }

    /**
     * Sets where the x-axis starts and how its labels read for the period. X values follow the
     * slot scheme setData uses: hour 0 to 23 for DAY, weekday 0 to 6 from Sunday for WEEK, and day
     * of month from 1 for MONTH.
     */
    private static void setXAxis(LineChart mLineChart, final StatisticsParameter.STATISTICS_TYPE statisticsType) {
        XAxis xAxis = mLineChart.getXAxis();
        // With granularity on, zooming in does not produce fractional x labels that would repeat
        // the same hour or day.
        xAxis.setGranularityEnabled(true);
        // Month slots are days of the month and start at 1, so the axis starts at 1; hours and
        // weekdays start at 0.
        if (statisticsType == StatisticsParameter.STATISTICS_TYPE.MONTH) {
            xAxis.setAxisMinimum(1);
        } else {
            xAxis.setAxisMinimum(0);
        }
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String target = "";
                // A new Calendar per label means week and month labels are worked out from the
                // current date each time the axis is drawn.
                Calendar calendar = Calendar.getInstance();
                switch (statisticsType) {
                    case DAY:
                        // Hour slot as clock text, e.g. slot 7 gives 07:00.
                        target = String.format(Locale.TAIWAN, "%02d:00", (int) value);
                        break;

                    case WEEK:
                        // Pattern E prints the short weekday name in the default locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E");
                        // Moves from today back to Sunday of this week, then forward by the slot.
                        // Example: on a Wednesday DAY_OF_WEEK is 4, so slot 2 gives 4*-1+1+2 = -1,
                        // and one day back is Tuesday. Slot 0 gives Sunday, which matches
                        // setData's DAY_OF_WEEK - 1.
                        int offset = (int) (calendar.get(Calendar.DAY_OF_WEEK) * -1 + 1 + value);
                        calendar.add(Calendar.DAY_OF_WEEK, offset);
                        target = simpleDateFormat.format(calendar.getTimeInMillis());
                        break;

                    case MONTH:
                        simpleDateFormat = new SimpleDateFormat("MM-dd");
                        // Puts the slot day into the current month; with a lenient Calendar a day
                        // past the month's end rolls into the next month.
                        calendar.set(Calendar.DAY_OF_MONTH, (int) value);
                        target = simpleDateFormat.format(calendar.getTimeInMillis());
                        break;
                }
                return target;
            }
        });
    }

    /**
     * Expects at most one value per slot. Only the first count items of list are read, and each
     * point's x comes from its timestamp, not from its position in the list.
     */
    public static void setData(LineChart mLineChart, List<LineChartValue> list, StatisticsParameter.STATISTICS_TYPE statisticsType) {
        Context context = mLineChart.getContext();
        Calendar calendar = Calendar.getInstance();
        // DAY has 24 hourly slots, WEEK has 7, and MONTH has the number of days in the current
        // month, e.g. 30 in a 30-day month.
        int count = 24;
        switch (statisticsType) {
            case WEEK:
                count = 7;
                break;

            case MONTH:
                count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
        }

        // The x-axis settings must match the period before the chart is drawn with the new data.
        setXAxis(mLineChart, statisticsType);
        List<Entry> entriesBg = new ArrayList<>();
        List<Entry> entriesValue = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Background points at y = 0 in every slot keep the x range at the full period even
            // when there are few readings.
            entriesBg.add(new Entry(i, 0));
            // Items past count are ignored; with fewer items, only those slots get a real point.
            if (i < list.size()) {
                LineChartValue value = list.get(i);
                calendar.setTimeInMillis(value.getTime());
                float xValue = 0;
                float yValue = value.getValue().floatValue();
                switch (statisticsType) {
                    case DAY:
                        xValue = calendar.get(Calendar.HOUR_OF_DAY);
                        break;

                    case WEEK:
                        // Calendar counts Sunday as 1, so subtracting 1 gives slot 0 for Sunday
                        // through 6 for Saturday.
                        xValue = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                        break;

                    case MONTH:
                        xValue = calendar.get(Calendar.DAY_OF_MONTH);
                        break;
                }
                entriesValue.add(new Entry(xValue, yValue));
            }
        }

        LineDataSet dataSetBg = new LineDataSet(entriesBg, LINE_TAG);
        LineDataSet dataSetValue = new LineDataSet(entriesValue, "");
        settingLine(context, dataSetBg);
        settingLine(context, dataSetValue);

        // Only the real series sets the y range; the zeros of the background series are not
        // considered here.
        float max = dataSetValue.getYMax();
        float min = dataSetValue.getYMin();
        // Pads the range around the data. A max of 100 gives an axis top of 150, and a min of 20
        // gives a bottom of 10. Negative values go the other way: a min of -20 gives -30 and a max
        // of -10 gives -5. When max is exactly 0, the axis maximum is left as it was.
        if (max > 0) {
            mLineChart.getAxisLeft().setAxisMaximum((float) (max * 1.5));
        } else if (max < 0) {
            mLineChart.getAxisLeft().setAxisMaximum((float) (max * 0.5));
        }
        if (min >= 0) {
            mLineChart.getAxisLeft().setAxisMinimum((float) (min * 0.5));
        } else {
            mLineChart.getAxisLeft().setAxisMinimum((float) (min * 1.5));
        }

        // The background set goes first, so it is drawn under the real line.
        mLineChart.setData(new LineData(dataSetBg, dataSetValue));
        // With no readings the chart is cleared, so its no-data text shows instead of an empty
        // axis.
        if (entriesValue.isEmpty()) {
            mLineChart.clear();
        }
        mLineChart.invalidate();
    }

    /**
     * Styles a series by its label. The LINE_TAG series gets a transparent line, circles and fill
     * with empty value text. Every other series gets the themed line, circles and white
     * two-decimal value labels.
     */
    private static void settingLine(Context context, LineDataSet lineDataSet) {
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setCircleHoleRadius(1.5f);

        if (!TextUtils.isEmpty(lineDataSet.getLabel()) && LINE_TAG.equals(lineDataSet.getLabel())) {
            lineDataSet.setColor(Color.TRANSPARENT);
            lineDataSet.setCircleColor(Color.TRANSPARENT);
            lineDataSet.setFillAlpha(0);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setValueTextSize(0);
            lineDataSet.setValueTextColor(Color.TRANSPARENT);
            lineDataSet.setFormLineWidth(0);
            lineDataSet.setFormSize(0);
            lineDataSet.setFillColor(Color.TRANSPARENT);
            lineDataSet.setHighLightColor(Color.TRANSPARENT);
            lineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "";
                }
            });
        } else {
            lineDataSet.setColor(context.getResources().getColor(R.color.device_history_color_55cada));
            lineDataSet.setCircleColor(context.getResources().getColor(R.color.device_history_color_55cada));
            lineDataSet.setFillAlpha(65);
            lineDataSet.setDrawCircleHole(true);
            lineDataSet.setDrawCircles(true);
            lineDataSet.setValueTextSize(TEXT_SIZE_DATA_VALUE);
            lineDataSet.setValueTextColor(Color.WHITE);
            lineDataSet.setFormLineWidth(1f);
            lineDataSet.setFormSize(15f);
            lineDataSet.setFillColor(Color.WHITE);
            lineDataSet.setHighLightColor(Color.WHITE);
            lineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf(Util.formDecimal("##,###,##0.00", value));
                }
            });
        }
    }
}
