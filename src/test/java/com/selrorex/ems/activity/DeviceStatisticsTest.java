/*
 * Opens a device's statistics from the device plan and checks its per-attribute charts, both in
 * the cards on the detail page and in the full-screen chart. openDevice navigates and taps
 * Statistics, cards waits until every card has hidden its loading view, and points counts the
 * value points of a chart's last data set. Expected counts come from the clock: hours since
 * Util.getTimeOfDay() for the day view, the weekday number for the week and the day of the month
 * for the month, so the checks do not depend on a fixed time of day.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.ChartFullActivity;
import com.selrorex.ems.util.Util;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's statistics from its detail page, and the full-screen chart. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatisticsTest {

    private final AppHost mHost = new AppHost();

    /** The value points of a statistics chart (the first data set is the empty background line). */
    private static int points(LineChart chart) {
        // A chart with no data counts as 0, so waits can poll before loading finishes; otherwise
        // the entries of the last data set are counted, as the first is the background line.
        return chart.getData() == null ? 0 : chart.getData().getDataSets().get(chart.getData().getDataSets().size() - 1).getEntries().size();
    }

    /** Hourly slots from today 00:00 to now: the hour now is the last, partly gone. */
    private static boolean isHoursToday(int slots) {
        // Whole hours since Util.getTimeOfDay(); 14 full hours let 15 or 16 slots pass.
        long hours = (System.currentTimeMillis() - Util.getTimeOfDay()) / 3600000;
        // One slot more than hours plus one is also accepted.
        return slots == hours + 1 || slots == hours + 2;
    }

    /** Opens the Devices tab of the device plan and the detail page of this device. */
    private void openDevice(String name) {
        mHost.openPlan(R.id.function_device_btn);
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.clickRow(list, name);
        // The detail page must show the Statistics text before it can be clicked.
        mHost.waitFor(() -> AppHost.findText(mHost.top().getWindow().getDecorView(), "Statistics") != null);
        mHost.click(AppHost.findText(mHost.top().getWindow().getDecorView(), "Statistics"));
    }

    /** The statistics cards once each has its day chart. */
    private ViewGroup cards(int count) {
        mHost.waitFor(() -> {
            ViewGroup cards = mHost.top().findViewById(R.id.layoutAttributeLineChart);
            // No container yet, or not the expected number of cards, means keep waiting.
            if (cards == null || cards.getChildCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                // Any card still showing its loading view means its day chart is not ready.
                if (cards.getChildAt(i).findViewById(R.id.loading_view).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        // Looked up again after the wait, so the container returned is the one that passed the
        // check.
        return mHost.top().findViewById(R.id.layoutAttributeLineChart);
    }

    @Test
    public void statisticsShowOneChartPerAttributeForDayAndWeek() {
        openDevice("HQ server room sensor");
        ViewGroup cards = cards(2);
        View temperature = cards.getChildAt(0);
        // The cards follow the order of these attribute tags, the first card carrying "400100".
        assertEquals("400100", temperature.getTag());
        assertEquals("400200", cards.getChildAt(1).getTag());
        LineChart chart = temperature.findViewById(R.id.historyRecord);
        assertTrue(points(chart) + " points", isHoursToday(points(chart)));
        String daily = ((TextView) temperature.findViewById(R.id.device_statistic_daily_value)).getText().toString();
        // The daily value is two digits starting with 2, a dot, two decimals and a space before
        // the unit, e.g. "23.45 " and a unit.
        assertTrue(daily, daily.matches("2\\d\\.\\d\\d .*"));
        // While the day view is chosen, the card's headline value repeats the daily figure.
        assertEquals(daily, ((TextView) temperature.findViewById(R.id.txtValue)).getText().toString());

        mHost.tap(mHost.top().findViewById(R.id.device_history_bottom_button_2));
        // Week view: one point per day up to today by DAY_OF_WEEK, which counts Sunday as 1, so on
        // a Wednesday there are 4.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), points(chart));
        assertEquals(((TextView) temperature.findViewById(R.id.device_statistic_weekly_value)).getText().toString(),
                ((TextView) temperature.findViewById(R.id.txtValue)).getText().toString());
    }

    @Test
    public void fullChartShowsTheChosenAttributeAndPeriod() {
        openDevice("HQ server room sensor");
        // Waits until every card has its chart before opening the full-screen chart.
        cards(2);

        mHost.tap(mHost.top().findViewById(R.id.action_bar_full_chart_button));
        ChartFullActivity full = mHost.top(ChartFullActivity.class);
        RecyclerView attributes = full.findViewById(R.id.chart_full_attr_list);
        // The full chart offers the same two attributes as the cards.
        assertEquals(2, attributes.getAdapter().getItemCount());
        LineChart chart = full.findViewById(R.id.chart_full_line_chart);
        mHost.waitFor(() -> points(chart) > 0);
        assertTrue(points(chart) + " points", isHoursToday(points(chart)));
        // Keeps the unit of the attribute shown first, to compare after switching.
        String temperatureUnit = ((TextView) full.findViewById(R.id.chart_full_attr_unit)).getText().toString();

        mHost.tap(full.findViewById(R.id.chart_full_attr_root));
        // Tapping the attribute header shows the list; waits until both rows are laid out.
        mHost.waitFor(() -> attributes.isShown() && attributes.getChildCount() == 2);
        mHost.click(attributes.getChildAt(1).findViewById(R.id.item_chart_full_attr_text));
        // Choosing the second attribute must change the unit shown.
        assertNotEquals(temperatureUnit, ((TextView) full.findViewById(R.id.chart_full_attr_unit)).getText().toString());
        mHost.tap(full.findViewById(R.id.chart_full_button_3));
        // The third period button shows one point per day of the month up to today.
        mHost.waitFor(() -> points(chart) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
}
