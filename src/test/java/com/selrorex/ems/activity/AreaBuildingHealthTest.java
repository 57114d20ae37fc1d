/*
 * Drives the app under Robolectric through one AppHost: each test logs in as the demo user, opens
 * a drawer group's info dialog with groupDialogEntry, then follows the screens that entry leads to
 * and checks charts, list rows and text. Dialog helpers read ShadowDialog's latest dialog, so each
 * must run right after the tap that opens it. Energy and power readings depend on the clock, so
 * those checks compare ratios between rows, or slot counts derived from the current time, rather
 * than fixed values; the health pages are checked against exact texts.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.area.AreaHistoryRecordDetailActivity;
import com.selrorex.ems.activity.area.AreaHistoryRecordSearchOptionsActivity;
import com.selrorex.ems.activity.area.AreaSummaryActivity;
import com.selrorex.ems.activity.building.BuildingHistoryRecordInfoDetailActivity;
import com.selrorex.ems.activity.building.SummaryActivity;
import com.selrorex.ems.activity.health.HealthInfoFragment;
import com.selrorex.ems.activity.health.HealthLogFragment;
import com.selrorex.ems.findviews.DateTimePickerDialog;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area and building summaries and the health pages, reached from a group's info dialog in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AreaBuildingHealthTest {

    /**
     * JUnit 4 creates a new test instance for each test method, so every test gets its own host
     * and no screen state carries over.
     */
    private final AppHost mHost = new AppHost();

    /** Taps the info icon of the drawer row that shows this group, then the dialog's entry. */
    private void groupDialogEntry(String group, String entry) {
        // Waits until the current group page exists and shows this label; before that, findText
        // returns null and the walk up the parents below would have nothing to start from.
        mHost.waitFor(() -> mHost.currentGroupPage() != null && AppHost.findText(mHost.currentGroupPage(), group) != null);
        View row = AppHost.findText(mHost.currentGroupPage(), group);
        // The matched view is the label text, which has no icon child; climbing through parents
        // reaches the row view that holds the header info icon. The loop relies on some ancestor
        // holding that icon.
        while (row.findViewById(R.id.item_group_header_icon_iv) == null) {
            row = (View) row.getParent();
        }
        mHost.tap(row.findViewById(R.id.item_group_header_icon_iv));
        // The icon tap opens a dialog, and the entry is found by its text in that latest dialog's
        // decor view, so no other dialog may open in between.
        mHost.tap(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry));
    }

    private Fragment content() {
        // The fragment currently in MainActivity's content container; the cast requires a
        // MainActivity on top.
        return ((MainActivity) mHost.top()).getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    private static float number(String text) {
        // Keeps only digits and dots before parsing, so "1,234.50 kWh" becomes "1234.50" and
        // 1234.5; a minus sign is dropped as well.
        return Float.parseFloat(text.replaceAll("[^0-9.]", ""));
    }

    /** The value shown beside a label in a list row (legend, area bar). */
    private static String rowValue(ViewGroup list, int labelId, String label, int valueId) {
        // Only the children the list has laid out are scanned, so a row that is not laid out is
        // not found; the first row whose label matches exactly wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(labelId)).getText())) {
                return ((TextView) row.findViewById(valueId)).getText().toString();
            }
        }
        // Fails the test, naming the label, instead of returning null.
        throw new AssertionError("no row " + label);
    }

    private void chooseDialogEntry(int id) {
        // Taps the view with this id in the most recently shown dialog, such as the stats-type
        // picker a previous tap opened.
        mHost.tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void areaSummaryShowsTheAreasEnergyByBurdenType() {
        mHost.logIn("demo", "demo1234");
        groupDialogEntry("North Area", "Summary");
        AreaSummaryActivity summary = mHost.top(AreaSummaryActivity.class);
        PieChart pie = summary.findViewById(R.id.pc_area_summary);
        mHost.waitFor(() -> pie.getData() != null);

        List<PieEntry> slices = pie.getData().getDataSet().getEntries();
        // The pie must carry 20 slices, with Lighting as the first.
        assertEquals(20, slices.size());
        assertEquals("Lighting", slices.get(0).getLabel());
        // each air-conditioning meter reads twice the lighting meter, hour by hour
        float lighting = slices.get(0).getY();
        assertTrue(lighting > 0);
        // Example: if the Lighting slice holds 3.00 kWh, the second slice must hold 6.00, within
        // 0.01.
        assertEquals(2 * lighting, slices.get(1).getY(), 0.01);
        ListView legend = summary.findViewById(R.id.lv_area_summary);
        // The legend row prints the same slice value with two decimals and a kWh suffix, so 3.0
        // appears as "3.00 kWh".
        assertEquals(String.format("%.2f kWh", lighting), rowValue(legend, R.id.tv_area_summary_legend_title, "Lighting", R.id.tv_area_summary_legend_value));

        mHost.tap(summary.findViewById(R.id.ll_area_summary_stats_type));
        chooseDialogEntry(R.id.tv_stats_type_monthly);
        // Read without a waitFor, so this relies on the monthly reload having finished within the
        // tap; a month includes today, so its first-slice total cannot fall below today's.
        float monthly = pie.getData().getDataSet().getEntries().get(0).getY();
        assertTrue(monthly >= lighting);
        // The trailing space is part of the expected label text.
        assertEquals("Monthly ", ((TextView) summary.findViewById(R.id.tv_area_summary_stats_type)).getText().toString());
    }

    @Test
    public void areaHistoryComparesBuildingsAndOpensTheDevicesOfOne() {
        mHost.logIn("demo", "demo1234");
        groupDialogEntry("North Area", "Area history records");
        AreaHistoryRecordDetailActivity detail = mHost.top(AreaHistoryRecordDetailActivity.class);
        mHost.tap(detail.findViewById(R.id.ll_area_history_record_search_options));
        AreaHistoryRecordSearchOptionsActivity options = mHost.top(AreaHistoryRecordSearchOptionsActivity.class);
        ListView items = options.findViewById(R.id.lv_item_options);
        // Waits for at least two option rows, then picks the one at position 1, which the label
        // check below expects to be power in kW.
        mHost.waitFor(() -> items.getChildCount() > 1);
        items.performItemClick(items.getChildAt(1), 1, 1);
        mHost.tap(options.findViewById(R.id.tv_text_toolbar_submit));

        // Submitting must bring the detail activity back on top; the detail reference taken
        // earlier is still used below.
        mHost.top(AreaHistoryRecordDetailActivity.class);
        ListView bars = detail.findViewById(R.id.lv_area_history_record_legend);
        assertEquals("Power (kW)", ((TextView) detail.findViewById(R.id.tv_area_history_record_search_options)).getText().toString());
        // Waits for exactly two bars and a non-zero HQ reading, since the reload after submitting
        // may still be running.
        mHost.waitFor(() -> bars.getChildCount() == 2 && number(rowValue(bars, R.id.tv_legend, "Taipei HQ", R.id.tv_value)) > 0);
        // the HQ outlet draws twice what the Hsinchu one does, hour by hour
        float hq = number(rowValue(bars, R.id.tv_legend, "Taipei HQ", R.id.tv_value));
        // Example: an HQ bar of 12.40 kW must sit beside 6.20 kW for Hsinchu, within 0.01.
        assertEquals(hq / 2, number(rowValue(bars, R.id.tv_legend, "Hsinchu Substation", R.id.tv_value)), 0.01);

        mHost.tap(detail.findViewById(R.id.ll_area_history_record_stats_type));
        chooseDialogEntry(R.id.tv_stats_type_weekly);
        float hqWeekly = number(rowValue(bars, R.id.tv_legend, "Taipei HQ", R.id.tv_value));
        // The same two-to-one ratio must hold after switching to weekly totals.
        assertEquals(hqWeekly / 2, number(rowValue(bars, R.id.tv_legend, "Hsinchu Substation", R.id.tv_value)), 0.01);

        // a building's row: its devices' history
        View hqRow = AppHost.findText(bars, "Taipei HQ");
        mHost.click(hqRow);
        BuildingHistoryRecordInfoDetailActivity building = mHost.top(BuildingHistoryRecordInfoDetailActivity.class);
        LineChart total = building.findViewById(R.id.line_chart_total);
        ListView devices = building.findViewById(R.id.lv_dev_list);
        mHost.waitFor(() -> total.getData() != null && devices.getChildCount() == 1);
        // Whole hours elapsed since Util.getTimeOfDay(), plus one for the hour in progress: 9 full
        // hours give 10.
        long hoursToday = (System.currentTimeMillis() - com.selrorex.ems.util.Util.getTimeOfDay()) / 3600000 + 1;
        int slots = total.getData().getDataSets().get(0).getEntries().size();
        // Also accepts one slot more than that count.
        assertTrue(slots + " hourly slots", slots == hoursToday || slots == hoursToday + 1);
        assertNotNull(AppHost.findText(devices, "HQ pantry outlet"));
        // The device value must be digits, commas or dots followed directly by W, for example
        // "1,250.5W".
        assertTrue(rowValue(devices, R.id.tv_item_name, "HQ pantry outlet", R.id.tv_item_value).matches("[0-9,.]+W"));

        mHost.tap(building.findViewById(R.id.btn_search));
        chooseDialogEntry(R.id.tv_history_record_stats_type_monthly);
        Calendar now = Calendar.getInstance();
        // Monthly view: one point per day from the 1st through today, so on the 17th there are 17.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), total.getData().getDataSets().get(0).getEntries().size());

        // a device row opens its own chart below it
        mHost.click(AppHost.findText(devices, "HQ pantry outlet"));
        // Clicking the device row adds a second child below it that holds the device's chart.
        mHost.waitFor(() -> devices.getChildCount() == 2);
        LineChart deviceChart = devices.getChildAt(1).findViewById(R.id.line_chart_history_record);
        assertTrue(deviceChart.isShown());
        // The device chart shows the same number of daily points as the building chart after the
        // monthly choice.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), deviceChart.getData().getDataSets().get(0).getEntries().size());
    }

    @Test
    public void buildingSummaryShowsMaintenanceAndLeadsToTheHealthIndexes() {
        // logIn returns the MainActivity, whose views are searched directly below.
        MainActivity main = mHost.logIn("demo", "demo1234");
        // The group is chosen first so that the drawer page lists Taipei HQ for groupDialogEntry.
        mHost.chooseGroup("North Area");
        groupDialogEntry("Taipei HQ", "Summary");
        mHost.waitFor(() -> content() instanceof SummaryActivity);
        RecyclerView items = main.findViewById(R.id.list);
        // Waits for the three maintenance rows to be laid out before reading their dates.
        mHost.waitFor(() -> items.getChildCount() == 3);
        // each item's next due date from today on, soonest first
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Starting from today means the first due date may not lie in the past. Comparing
        // "yyyy-MM-dd" strings follows date order, e.g. "2024-06-09" < "2024-06-10", and equal
        // dates pass.
        String previous = today;
        for (int i = 0; i < 3; i++) {
            String due = ((TextView) items.getChildAt(i).findViewById(R.id.txtTime)).getText().toString();
            assertTrue(previous + " <= " + due, previous.compareTo(due) <= 0);
            previous = due;
        }
        assertNotNull(AppHost.findText(items, "Fire pump run test"));
        // The expected link text is read from the backend state, from the element at index 2 of
        // its groups array.
        String guide = AppHost.server().state().getAsJsonArray("groups").get(2).getAsJsonObject().get("guide").getAsString();
        assertEquals(guide, ((TextView) main.findViewById(R.id.txtLink)).getText().toString());

        mHost.tap(main.findViewById(R.id.layoutDeviceInfo));
        mHost.waitFor(() -> content() instanceof HealthInfoFragment);
        TextView result = main.findViewById(R.id.result);
        mHost.waitFor(() -> result.getText().length() > 0);
        // The index value and its status word are checked as exact strings.
        assertEquals("86.50 %", result.getText().toString());
        assertEquals("Attention", ((TextView) main.findViewById(R.id.status)).getText().toString());
        assertEquals("Operation overview", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        RecyclerView records = main.findViewById(R.id.ruleInfoList);
        // a header row, then the three running records
        mHost.waitFor(() -> records.getAdapter().getItemCount() == 4);
        assertNotNull(AppHost.findText(records, "AC load over 18 kW"));

        // the health menu: the safety index
        mHost.tap(AppHost.findText(main.findViewById(R.id.health_menu_layout), "Safety overview"));
        // The content is already a HealthInfoFragment, so the check on the new "95.50 %" text is
        // what shows that the safety index has loaded.
        mHost.waitFor(() -> content() instanceof HealthInfoFragment && "95.50 %".contentEquals(((TextView) main.findViewById(R.id.result)).getText()));
        assertEquals("Good", ((TextView) main.findViewById(R.id.status)).getText().toString());
        // The list is looked up again rather than reusing the earlier reference, since the content
        // may now be a different fragment.
        assertNotNull(AppHost.findText(main.findViewById(R.id.ruleInfoList), "Office temperature over 28"));
    }

    /** Picks a date and time in the dialog a time button opens and submits it. */
    private void pick(int buttonId, int year, int month, int day, int hour) {
        // The time button must open a DateTimePickerDialog as the latest dialog, or the cast
        // fails.
        mHost.tap(mHost.top().findViewById(buttonId));
        DateTimePickerDialog dialog = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        // month takes Calendar's zero-based constants, so Calendar.JUNE is 5.
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getTimePicker().setHour(hour);
        // The minute is always set to 0, so every pick lands on the hour.
        dialog.getTimePicker().setMinute(0);
        mHost.tap(dialog.findViewById(R.id.tv_submit));
    }

    @Test
    public void healthLogTakesAWindowOfAtMostThreeDays() {
        MainActivity main = mHost.logIn("demo", "demo1234");
        mHost.chooseGroup("North Area");
        groupDialogEntry("Taipei HQ", "Summary");
        mHost.tap(main.findViewById(R.id.layoutDeviceInfo));
        mHost.waitFor(() -> content() instanceof HealthInfoFragment);
        mHost.tap(AppHost.findText(main.findViewById(R.id.health_menu_layout), "Operation anomaly records"));
        mHost.waitFor(() -> content() instanceof HealthLogFragment);
        RecyclerView records = main.findViewById(R.id.ruleInfoList);

        // Start and end both at 2024-06-01 00:00: equal times are rejected with the
        // start-before-end message.
        pick(R.id.btn_event_summary_start_time, 2024, Calendar.JUNE, 1, 0);
        pick(R.id.btn_event_summary_end_time, 2024, Calendar.JUNE, 1, 0);
        assertEquals("The start time must be earlier than the end time", ShadowToast.getTextOfLatestToast());
        // An end in 2099 lies after the current time and is rejected.
        pick(R.id.btn_event_summary_end_time, 2099, Calendar.JUNE, 1, 0);
        assertEquals("The end time cannot be later than now", ShadowToast.getTextOfLatestToast());
        // An end on May 31 falls before the June 1 start.
        pick(R.id.btn_event_summary_end_time, 2024, Calendar.MAY, 31, 0);
        assertEquals("The end time must be later than the start time", ShadowToast.getTextOfLatestToast());
        // June 4 01:00 is 73 hours after the start, over three days, so the window is refused with
        // the toast text asserted here.
        pick(R.id.btn_event_summary_end_time, 2024, Calendar.JUNE, 4, 1);
        assertEquals("時間範圍必須小於3天", ShadowToast.getTextOfLatestToast());
        // Running the queued work must still leave the log empty, since none of the refused
        // windows loaded records.
        mHost.pump();
        assertEquals(0, records.getChildCount());

        // June 3 23:00 is 71 hours after the start and within the limit, so the log loads and its
        // adapter must reach two items.
        pick(R.id.btn_event_summary_end_time, 2024, Calendar.JUNE, 3, 23);
        mHost.waitFor(() -> records.getAdapter().getItemCount() == 2);
        assertNotNull(AppHost.findText(records, "AC load over 18 kW"));
    }
}
