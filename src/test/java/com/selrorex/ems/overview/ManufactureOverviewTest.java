/*
 * Robolectric tests of the manufacture overview. They cover the station board of each production
 * line with its yields and differences, a station's detail, the board's reload every few seconds,
 * station reordering by dragging in a dialog, and the fire alarm zones. Shown lists are read with
 * the column and shownList helpers from SwitchboardOverviewTest. Server state is changed while
 * holding its lock, and the board picks the change up on its next reload. The @After method
 * finishes the top activity so the board's refresh timer does not run on into the next test.
 */
package com.selrorex.ems.overview;

import static com.selrorex.ems.overview.SwitchboardOverviewTest.column;
import static com.selrorex.ems.overview.SwitchboardOverviewTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall phone, so that a line's stations all fit on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ManufactureOverviewTest {

    /**
     * Station titles of the first line in their initial order; seeing them on the board marks it
     * as loaded.
     */
    private static final List<String> SMT_BOARD = List.of("Solder paste", "Pick and place", "Reflow");

    private final AppHost mHost = new AppHost();

    /** Leaves the app, so that the board's refresh timer stops before the next test. */
    @After
    public void leave() {
        // Finishing the top activity and pumping lets its teardown run, which stops the reload
        // timer.
        mHost.top().finish();
        mHost.pump();
    }

    /** The manufacture overview, its first line's station board loaded. */
    private Activity openBoard() {
        mHost.openPlan(R.id.function_manufacture_btn);
        Activity main = mHost.top();
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_title).equals(SMT_BOARD));
        return main;
    }

    /**
     * Searches every line's stations for the id and throws an AssertionError when none matches, so
     * a wrong id fails the test at once.
     */
    private static JsonObject station(long stationId) {
        for (JsonElement line : AppHost.server().state().getAsJsonArray("productionLines")) {
            for (JsonElement s : line.getAsJsonObject().getAsJsonArray("stations")) {
                if (s.getAsJsonObject().get("stationId").getAsLong() == stationId) {
                    return s.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no station " + stationId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void linesWithTheirYieldAndAStationsDetail() {
        Activity main = openBoard();
        Spinner spinner = main.findViewById(R.id.spinner);
        // Two lines are offered, and the first one is selected when the screen opens.
        assertEquals(2, spinner.getCount());
        // a line's first pass yield is the product of its stations' first time yields
        assertEquals("SMT line 1", text(spinner.getSelectedView(), R.id.item_title));
        assertEquals("FPY 96.53%", text(spinner.getSelectedView(), R.id.item_fpy));
        // One difference per station, in board order.
        assertEquals(List.of("Diff Out 4 PCS", "Diff Out -10 PCS", "Diff Out -48 PCS"),
                column(main, R.id.recycler_view, R.id.item_station_diff));

        mHost.click(AppHost.findText(shownList(main.getWindow().getDecorView(), R.id.recycler_view), "Reflow"));
        // The station detail counts as loaded once this figure is shown.
        mHost.waitFor(() -> mHost.visibleTexts().contains("1,152 PCS"));
        assertEquals("Reflow", text(main.getWindow().getDecorView(), R.id.station_title_text));
        assertEquals("-40 PCS", text(main.getWindow().getDecorView(), R.id.diff_in_text));
        // The -40 incoming difference is drawn in #ff0000.
        assertEquals(Color.parseColor("#ff0000"), ((TextView) main.findViewById(R.id.diff_in_text)).getCurrentTextColor());
        assertEquals("99%", text(main.getWindow().getDecorView(), R.id.fty_out_text));

        mHost.tap(main.findViewById(R.id.iv_toolbar_icon));
        // Selecting the second line reloads the board with that line's single station and its own
        // FPY.
        spinner.setSelection(1);
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_title).equals(List.of("Screwing")));
        assertEquals("FPY 97.00%", text(spinner.getSelectedView(), R.id.item_fpy));
    }

    /** The board reloads every 5 s while shown, also after the app was left and came back. */
    @Test
    public void theBoardRefreshesOnATimerAfterEveryResume() {
        Activity main = openBoard();
        // The state is changed while holding its lock, the same object that the station lookups in
        // the ordering test lock on.
        synchronized (AppHost.server().state()) {
            station(3011).addProperty("outActual", 1230);
        }
        // No action in the test forces a reload, so the new actual figure can only come from the
        // timed refresh; the difference then follows the changed actual output.
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_station_actual).contains("Actual Out 1230 PCS"));
        assertTrue(column(main, R.id.recycler_view, R.id.item_station_diff).contains("Diff Out 30 PCS"));

        // After leaving and returning, a second change must also appear, which shows the timer
        // restarts when the screen resumes.
        mHost.leaveAndReturn(new Bundle());
        synchronized (AppHost.server().state()) {
            station(3011).addProperty("outActual", 1240);
        }
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_station_actual).contains("Actual Out 1240 PCS"));
    }

    @Test
    public void draggedStationOrderIsSavedAndShown() {
        Activity main = openBoard();
        // a drag that is backed out of is forgotten: the dialog opens again on the line's order
        mHost.tap(main.findViewById(R.id.production_line_sort_button));
        Dialog cancelled = ShadowDialog.getLatestDialog();
        RecyclerView first = cancelled.findViewById(R.id.recycler_view);
        // The dialog's rows bind asynchronously, so the test waits for all three before dragging.
        mHost.waitFor(() -> first.getChildCount() == 3);
        drag(first, first.getChildAt(2), -first.getChildAt(2).getHeight() * 1.25f);
        // Back press closes the dialog without confirming, and the order is then read from a newly
        // opened dialog.
        cancelled.onBackPressed();
        mHost.pump();
        mHost.tap(main.findViewById(R.id.production_line_sort_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        mHost.waitFor(() -> list.getChildCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.item_title));
        }
        assertEquals(SMT_BOARD, titles);

        // Reflow a row and a quarter up, over Pick and place (not past the list's top, which
        // would scroll it)
        View reflow = list.getChildAt(2);
        drag(list, reflow, -reflow.getHeight() * 1.25f);
        // Confirm saves the order; the board then shows it and the server records it.
        mHost.tap(dialog.findViewById(R.id.confirm_button));
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_title)
                .equals(List.of("Solder paste", "Reflow", "Pick and place")));
        List<Integer> seq = new ArrayList<>();
        synchronized (AppHost.server().state()) {
            // The seq of these three station ids must read 1, 2, 3, so the server's seq follows
            // the confirmed order.
            for (long id : new long[] {3011, 3013, 3012}) {
                seq.add(station(id).get("seq").getAsInt());
            }
        }
        assertEquals(List.of(1, 2, 3), seq);
    }

    /** A finger held on the row until the drag starts, moved by dy, and lifted. */
    private void drag(RecyclerView list, View row, float dy) {
        // Start and end points are in the list's coordinates, taken from the row's own left and
        // top.
        float x = row.getLeft() + row.getWidth() / 2f;
        float from = row.getTop() + row.getHeight() / 2f;
        float to = from + dy;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // Idling the main looper past the long-press timeout plus 100 ms lets the long press fire,
        // which starts the drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps from the start to the end point; for example a 100 px row dragged by
            // -125 px moves 12.5 px up per step, with a pump after each so the list can follow.
            float y = from + (to - from) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            mHost.pump();
        }
        // UP is sent at the final point, which drops the row there.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        mHost.pump();
    }

    @Test
    public void fireAlarmZonesWithTheirStateAndMachines() {
        Activity main = openBoard();
        mHost.tap(main.findViewById(R.id.manufacture_fire_alarm_area_button));
        // The zone list is ready once it holds three titles.
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_title).size() == 3);
        assertEquals(List.of("B1 switch room", "3F warehouse", "Roof plant room"),
                column(main, R.id.recycler_view, R.id.item_title));
        // green: all machines connected and quiet; red: one alarming; gray: one not connected
        RecyclerView zones = shownList(main.getWindow().getDecorView(), R.id.recycler_view);
        // Expected icon for each of the three zones, in list order.
        int[] icons = {R.drawable.ic_fire_alarm_green, R.drawable.ic_fire_alarm_red, R.drawable.ic_fire_alarm_gray};
        for (int i = 0; i < 3; i++) {
            ImageView icon = zones.getChildAt(i).findViewById(R.id.item_icon);
            // Robolectric records which resource a drawable was created from, so the icon is
            // checked by resource id rather than by its pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        List<String> machines = mHost.visibleTexts();
        // The texts between the first and second zone titles are the first zone's machines, each
        // shown as a name followed by its X and Y with six decimals.
        assertEquals(List.of("Smoke detector B1-01", "X:12.500000 Y:4.000000", "Heat detector B1-02", "X:20.000000 Y:6.500000"),
                machines.subList(machines.indexOf("B1 switch room") + 1, machines.indexOf("3F warehouse")));
        // a machine without a name shows its id
        assertEquals("FA0101RF01", machines.get(machines.indexOf("Roof plant room") + 1));
    }
}
