/*
 * Robolectric tests for three screens opened from the footer of the HQ main meter's detail page:
 * history, kWh history and energy monitoring. openFromFooter reaches the detail page through the
 * device plan's Devices tab, waits until the meter's attributes have loaded and then taps the
 * footer entry. The values are read as text from the list rows and compared as numbers through
 * number(). The monitoring test also taps the power switch and checks meterPower() in the server
 * state.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.github.mikephil.charting.charts.LineChart;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.DevicesHistoryRecordActivity;
import com.selrorex.ems.activity.device.detail.DevicesKWhHistoryRecordActivity;
import com.selrorex.ems.activity.device.detail.EnergyMonitoringListActivity;
import com.selrorex.ems.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy history, kWh history and energy monitoring screens, from the meter's detail footer. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHistoryTest {

    private final AppHost mHost = new AppHost();

    /** Opens the detail page of the HQ main meter and taps this footer entry. */
    private <T extends Activity> T openFromFooter(String entry, Class<T> screen) {
        // The Devices bottom tab lives on the device plan's screen, so the plan must be opened
        // first.
        mHost.openPlan(R.id.function_device_btn);
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        // The device list is a ListView, so the row is clicked through the host's clickRow, not by
        // finding its text view.
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.clickRow(list, "HQ main meter");
        // the entry copies the page's device with its attributes: tapped before they load, the
        // screen has no attribute to show
        mHost.waitFor(() -> AppHost.findText(mHost.top().getWindow().getDecorView(), entry) != null
                && mHost.visibleTexts().contains("Voltage") && !mHost.loading());
        mHost.tap(AppHost.findText(mHost.top().getWindow().getDecorView(), entry));
        // The entry opens a new activity, which must be of the class passed in.
        return mHost.top(screen);
    }

    private static String text(View root, int id) {
        // The view found by id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main meter's switch state (100700) in the stand-in. */
    private static String meterPower() {
        for (JsonElement d : AppHost.server().state().getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("id").getAsString().equals("0001A0101M01")) {
                return d.getAsJsonObject().getAsJsonObject("attributes").get("100700").getAsString();
            }
        }
        throw new AssertionError("no main meter");
    }

    private static double number(String text) {
        // Everything except digits and dots is removed, so "7,120.50 kWh" becomes 7120.5; a minus
        // sign would be removed too.
        return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
    }

    @Test
    public void historyShowsDayWeekMonthAndAnHourlyChartPerAttribute() {
        // Whole hours since Util.getTimeOfDay(), using integer division: 150 minutes gives 2.
        long hours = (System.currentTimeMillis() - Util.getTimeOfDay()) / 3600000;
        DevicesHistoryRecordActivity history = openFromFooter("History", DevicesHistoryRecordActivity.class);
        ListView head = history.findViewById(R.id.lv_history_record_head);
        ListView body = history.findViewById(R.id.lv_body_history_record);
        // Each head row has a matching chart row in the body list; waiting for equal counts means
        // every attribute's chart is bound.
        mHost.waitFor(() -> head.getChildCount() > 0 && body.getChildCount() == head.getChildCount());

        // The first head row is the voltage attribute; its daily title begins with "Daily".
        View voltage = head.getChildAt(0);
        assertTrue(text(voltage, R.id.tv_head_row_history_record_daily_title), text(voltage, R.id.tv_head_row_history_record_daily_title).startsWith("Daily"));
        assertTrue(text(voltage, R.id.tv_head_row_history_record_monthly_value), number(text(voltage, R.id.tv_head_row_history_record_monthly_value)) > 0);
        LineChart chart = body.getChildAt(0).findViewById(R.id.line_chart_history_record);
        // The last data set of the chart holds the hourly points counted here.
        int points = chart.getData().getDataSets().get(chart.getData().getDataSets().size() - 1).getEntries().size();
        // Either of two counts is accepted, hours + 1 or hours + 2.
        assertTrue(points + " points", points == hours + 1 || points == hours + 2);

        // the energy row's week and month are the kWh used, as the kWh history has them
        View energy = null;
        // The loop has no break, so the last row whose title ends in "Energy" is used; if there is
        // none, energy stays null and the reads below throw.
        for (int i = 0; i < head.getChildCount(); i++) {
            if (text(head.getChildAt(i), R.id.tv_head_row_history_record_daily_title).endsWith("Energy")) {
                energy = head.getChildAt(i);
            }
        }
        String week = text(energy, R.id.tv_head_row_history_record_weekly_value);
        String month = text(energy, R.id.tv_head_row_history_record_monthly_value);
        // Finishing the history returns to the detail page, whose footer offers the kWh history.
        history.finish();
        mHost.pump();
        mHost.tap(AppHost.findText(mHost.top().getWindow().getDecorView(), "kWh history"));
        ListView kWh = mHost.top(DevicesKWhHistoryRecordActivity.class).findViewById(R.id.lv_history_record_head);
        // The kWh history shows one row, for the meter's energy.
        mHost.waitFor(() -> kWh.getChildCount() == 1);
        // The weekly and monthly values of both screens must agree within 0.01 once parsed as
        // numbers.
        assertEquals(number(week), number(text(kWh.getChildAt(0), R.id.tv_head_row_history_record_weekly_value)), 0.01);
        assertEquals(number(month), number(text(kWh.getChildAt(0), R.id.tv_head_row_history_record_monthly_value)), 0.01);
    }

    @Test
    public void kWhHistoryTotalsGrowFromDayToWeekToMonth() {
        DevicesKWhHistoryRecordActivity history = openFromFooter("kWh history", DevicesKWhHistoryRecordActivity.class);
        ListView head = history.findViewById(R.id.lv_history_record_head);
        mHost.waitFor(() -> head.getChildCount() == 1);

        View row = head.getChildAt(0);
        double day = number(text(row, R.id.tv_head_row_history_record_daily_value));
        double week = number(text(row, R.id.tv_head_row_history_record_weekly_value));
        double month = number(text(row, R.id.tv_head_row_history_record_monthly_value));
        // The totals cover ever longer periods, so each is at least the one before; the day must
        // also be above zero.
        assertTrue(day + " " + week + " " + month, day > 0 && day <= week && week <= month);
    }

    @Test
    public void energyMonitoringShowsReadingsAndSwitchesTheMeter() {
        EnergyMonitoringListActivity monitor = openFromFooter("Energy monitoring", EnergyMonitoringListActivity.class);
        // The total energy text gets its unit only once the readings have arrived, so this waits
        // for the load.
        mHost.waitFor(() -> text(monitor.getWindow().getDecorView(), R.id.tv_metering_total_energy_used).endsWith("kWh"));
        View root = monitor.getWindow().getDecorView();
        assertEquals("220.40 V", text(root, R.id.tv_metering_voltage));
        // Large values are shown with thousands separators and two decimals.
        assertEquals("7,120.50 kWh", text(root, R.id.tv_metering_total_energy_used));
        assertEquals("4,841.94 kg", text(root, R.id.tv_metering_total_CO2));
        // The monthly cost is filled in later than the readings, so it is waited for separately.
        mHost.waitFor(() -> text(root, R.id.tv_pricing_monthly_cost).startsWith("$"));

        // Tapping the power row sends a switch command; the test then waits for the value read by
        // meterPower to change to "0".
        mHost.tap(root.findViewById(R.id.rl_device_powers));
        mHost.waitFor(() -> "0".equals(meterPower()));
    }
}
