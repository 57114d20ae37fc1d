/*
 * Robolectric tests for four plan overviews: the device counts, electric consumption by load
 * category, demand, and motor diagnosis. Each test opens a plan through the shared AppHost and
 * finds that plan's screen as the fragment in the main fragment's frame. It then waits, through
 * shown(), until the expected texts appear. Some tests first remove a key from the server state so
 * the screen takes its empty branch. The expected numbers come from the seeded data and are worked
 * out in the comments.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.fragment.MainFragment;
import com.selrorex.ems.fragment.device.DetailSensorFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The overviews of the electric, demand and motor plans, and the device counts. */
@RunWith(RobolectricTestRunner.class)
public class EnergyOverviewTest {

    private final AppHost mHost = new AppHost();

    /** The plan's overview screen (the fragment in the main screen's frame). */
    private View overview(MainFragment main) {
        // The frame holds whichever fragment the plan put there; if no fragment is attached, the
        // next line throws a NullPointerException instead of failing an assertion.
        Fragment fragment = main.getChildFragmentManager().findFragmentById(R.id.frame_layout);
        return fragment.getView();
    }

    private View shown(View root, String text) {
        // The screens fill in asynchronously, so this waits first and only then looks the text up
        // again to return the matching view.
        mHost.waitFor(() -> AppHost.findText(root, text) != null);
        return AppHost.findText(root, text);
    }

    /** "%.2f" of a day's kWh in the seed's profiles times the days of this month. */
    private static String monthKwh(String category, int dailyKwh) {
        // getActualMaximum gives the length of the current month, for example 31, so the expected
        // strings change from month to month.
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // Locale.TAIWAN keeps '.' as the decimal mark and adds no grouping, so Lighting in a
        // 31-day month becomes "Lighting：26040.00 kWh" (840 × 31), with the full-width colon the
        // screen uses.
        return String.format(Locale.TAIWAN, "%s：%.2f kWh", category, (double) dailyKwh * days);
    }

    @Test
    public void deviceCountsOpenTheDeviceListOfACategoryAndState() {
        MainFragment main = mHost.openPlan(R.id.function_device_btn);
        RecyclerView list = overview(main).findViewById(R.id.recycler_view);
        // seed: Taipei HQ has six power meters, the annex meter offline
        View row = (View) shown(list, "Power meter").getParent().getParent();
        assertNotNull(AppHost.findText(row, "Total: 6"));
        assertNotNull(AppHost.findText(row, "Online: 5"));
        // Tapping the offline count replaces the overview in the same frame, so the frame is
        // looked up again on the next line.
        mHost.tap(AppHost.findText(row, "Offline: 1"));

        Fragment devices = main.getChildFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(devices instanceof DevicesActivity);
        // The count passes the category and the connection state as fragment arguments; these keys
        // and values are what the device list filters on.
        assertEquals("POWER_METER", devices.getArguments().getString("KEY_FILTER_CATEGORY"));
        assertEquals("DISCONNECT", devices.getArguments().getString("KEY_FILTER_TYPE"));
        shown(devices.getView(), "HQ annex meter");
        // Only the offline annex meter matches the filter, so the online main meter must be
        // absent.
        assertNull(AppHost.findText(devices.getView(), "HQ main meter"));
    }

    @Test
    @Config(qualifiers = "h800dp") // a phone tall enough to show the whole list under the pie
    public void electricSumsTheLeafMetersOfTheDiagramByLoadCategory() {
        View screen = overview(mHost.openPlan(R.id.function_electric_btn));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // seed: main 5420 kWh a day; leaves lighting 840, chiller 2419 (air conditioning), pump
        // 689; the HVAC panel above the last two is not counted again
        shown(list, monthKwh("Lighting", 840));
        shown(list, monthKwh("Air conditioning", 2419));
        shown(list, monthKwh("Water pumps", 689));
        // The main meter's total that the leaves do not explain goes to Other: 5420 − 840 − 2419 −
        // 689 = 1472 kWh a day.
        shown(list, monthKwh("Other", 5420 - 840 - 2419 - 689));
        List<String> slices = new ArrayList<>();
        // The pie's single data set holds one entry per category, and its labels must follow the
        // list's order, with Other last.
        for (PieEntry entry : ((PieChart) screen.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries()) {
            slices.add(entry.getLabel());
        }
        assertEquals(List.of("Lighting", "Air conditioning", "Water pumps", "Other"), slices);

        // a diagram whose meters have no readings, then back to the first one
        Spinner spinner = screen.findViewById(R.id.spinner);
        // Passing false selects the second diagram without animation; the message on the next line
        // shows because its meters have no readings.
        spinner.setSelection(1, false);
        shown(screen, "The single-line diagram has no data");
        spinner.setSelection(0, false);
        // Returning to the first diagram must show the list again and hide the no-data message.
        mHost.waitFor(() -> list.isShown());
        assertNull(AppHost.findText(screen, "The single-line diagram has no data"));
    }

    @Test
    public void electricWithoutDiagramsSaysSo() {
        // The diagrams are removed from the server state before the plan opens, because the screen
        // loads them when it is created.
        AppHost.server().state().remove("lineDiagrams");
        View screen = overview(mHost.openPlan(R.id.function_electric_btn));
        shown(screen, "No single-line diagram is set up for this site");
        // With no diagram to choose, the spinner is hidden but still takes up its space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void demandShowsTheMetersFiguresAndOpensTheFullChart() {
        View screen = overview(mHost.openPlan(R.id.function_demand_btn));
        shown(screen, "HQ main incoming");
        LineChart chart = screen.findViewById(R.id.demand_chart);
        // The figures and the chart arrive together; waiting for the chart's data means the figure
        // views are filled too.
        mHost.waitFor(() -> chart.getData() != null);
        // seed: highest quarter 395 kW x 1.03 in the month and today; average 5420 / 24 kW = 56.46 %
        // of the 400 kW contract; power factor 0.96
        assertNotNull(AppHost.findText(screen.findViewById(R.id.month_max_demand), "406.85"));
        // Today's peak equals the month's peak because the seed puts its highest quarter today:
        // 395 × 1.03 = 406.85.
        assertNotNull(AppHost.findText(screen.findViewById(R.id.today_max_demand), "406.85"));
        assertNotNull(AppHost.findText(screen.findViewById(R.id.month_avg_demand), "56.46"));
        assertNotNull(AppHost.findText(screen.findViewById(R.id.month_power_factor), "0.96"));
        LineDataSet points = (LineDataSet) chart.getData().getDataSets().get(0);
        // 96 points are the day's quarter hours (24 × 4), so index 95 is the last one, labelled
        // 23:45.
        assertEquals(96, points.getEntries().size());
        assertEquals(400f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        // The latest point's value is formatted the same way the screen shows it, so it can be
        // looked up as text here and again on the full chart.
        String latest = String.format(Locale.TAIWAN, "%.2f", points.getEntries().get(95).getY());
        assertNotNull(AppHost.findText(screen, latest));
        // The time of the latest point is shown beside its value.
        assertNotNull(AppHost.findText(screen, "23:45"));

        // The full-chart button belongs to the hosting activity's action bar, not to the overview
        // fragment.
        mHost.tap(mHost.top().findViewById(R.id.action_bar_full_chart_button));
        DemandFullChartActivity full = mHost.top(DemandFullChartActivity.class);
        shown(full.getWindow().getDecorView(), "Taipei HQ - HQ main incoming");
        LineChart fullChart = full.findViewById(R.id.full_chart_view);
        mHost.waitFor(() -> fullChart.getData() != null);
        assertEquals(96, fullChart.getData().getDataSets().get(0).getEntries().size());
        assertEquals(400f, fullChart.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        shown(full.getWindow().getDecorView(), latest);
    }

    @Test
    public void demandWithoutMetersOpensNoFullChart() {
        // With the demand meters removed, the overview has nothing to chart, and the full-chart
        // button must not open a new screen.
        AppHost.server().state().remove("demandMeters");
        MainFragment main = mHost.openPlan(R.id.function_demand_btn);
        shown(overview(main), "No demand meter is set up for this site");
        mHost.tap(mHost.top().findViewById(R.id.action_bar_full_chart_button));
        // MainActivity still on top shows that the tap started nothing.
        assertTrue(mHost.top() instanceof MainActivity);
    }

    @Test
    public void motorShowsItsDevicesWithTheDiagnosisAndOpensADevice() {
        MainFragment main = mHost.openPlan(R.id.function_motor_btn);
        View screen = overview(main);
        // The motor's name shows first; its readings come from the three devices listed in the
        // seed note.
        shown(screen, "Chilled-water pump motor");
        // seed: the pump's meter, thermometer and vibration sensor; the RMS history peaks at
        // 1.52 mm/s, zone B for a 15 kW motor
        shown(screen, "380.2 (V)");
        shown(screen, "894.2 (kWh)");
        shown(screen, "45.20 °C");
        shown(screen, "X : 1.12");
        shown(screen, "Zone B: fit for long-term operation");
        shown(screen, "Result: [Good]");

        // Tapping a sensor opens its detail in the activity's layoutContent container, not in the
        // plan's frame.
        mHost.click(shown(screen, "Pump motor thermometer"));
        mHost.waitFor(() -> ((MainActivity) mHost.top()).getSupportFragmentManager()
                .findFragmentById(R.id.layoutContent) instanceof DetailSensorFragment);
        // Back returns to the motor overview, so the same screen view is still used to find the
        // meter.
        mHost.top().onBackPressed();
        mHost.click(shown(screen, "HQ pump motor meter"));
        mHost.waitFor(() -> ((MainActivity) mHost.top()).getSupportFragmentManager()
                .findFragmentById(R.id.layoutContent) instanceof DetailListActivity);
    }
}
