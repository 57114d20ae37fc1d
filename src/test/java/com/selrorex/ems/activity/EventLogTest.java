/*
 * Robolectric tests for the Events tab: choosing the time window, pull to refresh, marking an
 * event from a swiped row, and excluding it from its detail screen. The static helpers openEvents,
 * drag, pullToRefresh and swipeOpen take the host as a parameter so that other tests can reuse
 * them. Changes are checked against the events array in the server state, looked up by event id
 * through event(). Expected messages are read from the app's string resources so they match
 * whatever locale the app runs in.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.eventmanage.EventManageDialog;
import com.selrorex.ems.findviews.DateTimePickerDialog;
import com.selrorex.ems.findviews.SwipeListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Events tab: the group's event log, and handling an event from the list and its detail. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private final AppHost mHost = new AppHost();

    /** Opens the Events tab of Taipei HQ and waits for the last three days' events. */
    static void openEvents(AppHost host) {
        // The Events tab is reached from the device plan's bottom bar.
        host.openPlan(R.id.function_device_btn);
        host.tap(host.top().findViewById(R.id.bottom_event_btn));
        // "Voltage low" is a seeded event inside the default window, so its appearance shows the
        // list has loaded.
        host.waitFor(() -> host.visibleTexts().contains("Voltage low"));
    }

    /** A finger dragged over the view from one point to another, in view coordinates. */
    static void drag(AppHost host, View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Ten evenly spaced moves follow the down event, 10 ms apart; for example, at i = 5 the
        // finger is halfway from (x0, y0) to (x1, y1), and the up event comes 110 ms after the
        // down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        // The pumps give the view's settling animations and any requests time to run.
        for (int i = 0; i < 30; i++) {
            host.pump();
        }
    }

    /**
     * Pulls the list down until it refreshes. Robolectric runs view animations itself and never calls
     * View.onAnimationEnd, on which SwipeRefreshLayout starts the refresh: the host plays that end.
     */
    static void pullToRefresh(AppHost host, SwipeRefreshLayout layout) {
        drag(host, layout, layout.getWidth() / 2f, 5, layout.getWidth() / 2f, 400);
        assertTrue(layout.isRefreshing());
        // mCircleView is SwipeRefreshLayout's private spinner view; ending its animation by
        // reflection is what starts the refresh.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
        host.pump();
    }

    /** Swipes the list row that shows this text open to the left, showing its menu. */
    static SwipeListLayout swipeOpen(AppHost host, String rowText) {
        View view = AppHost.findText(host.top().getWindow().getDecorView(), rowText);
        while (!(view instanceof SwipeListLayout)) {
            view = (View) view.getParent();
        }
        SwipeListLayout row = (SwipeListLayout) view;
        drag(host, row, row.getWidth() - 10, row.getHeight() / 2f, 10, row.getHeight() / 2f);
        // A row that has swiped open has moved its second child past the left edge.
        assertTrue(row.getChildAt(1).getLeft() < 0);
        return row;
    }

    private void pickTime(int buttonId, int year, int month, int day) {
        mHost.tap(mHost.top().findViewById(buttonId));
        // The dialog is the last one shown, opened by the time button tapped just above.
        DateTimePickerDialog dialog = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is the fifth month; the time is set to midnight
        // so only the date matters.
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getTimePicker().setHour(0);
        dialog.getTimePicker().setMinute(0);
        // Submitting applies the time, and the screen then checks the window against the other
        // end.
        mHost.tap(dialog.findViewById(R.id.tv_submit));
    }

    private static String string(int id) {
        // Expected texts are read from resources so the assertions follow the app's locale.
        return ApplicationProvider.getApplicationContext().getString(id);
    }

    private JsonObject event(long eventId) {
        for (var e : AppHost.server().state().getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("eventId").getAsLong() == eventId) {
                return e.getAsJsonObject();
            }
        }
        // Throws when the id is missing, so an event that was never added fails right away instead
        // of timing out.
        throw new AssertionError("no event " + eventId);
    }

    @Test
    public void eventLogShowsTheChosenWindow() {
        openEvents(mHost);
        assertTrue(mHost.visibleTexts().contains("Meeting room too warm"));

        // With only the start moved back, the window is longer than the screen allows, so it shows
        // a toast instead of reloading.
        pickTime(R.id.btn_event_summary_start_time, 2024, 4, 30);
        assertEquals(string(R.string.tv_event_manage_log_list_time_range_demand), ShadowToast.getTextOfLatestToast());
        // Moving the end up brings the window within the limit; the list reloads and drops the
        // events outside it.
        pickTime(R.id.btn_event_summary_end_time, 2024, 5, 2);
        mHost.waitFor(() -> !mHost.visibleTexts().contains("Voltage low"));
        assertTrue(mHost.visibleTexts().contains("Demand over contract"));

        // A start after the current end is rejected with its own toast.
        pickTime(R.id.btn_event_summary_start_time, 2024, 5, 3);
        assertEquals(string(R.string.tv_event_manage_log_list_start_time_must_less_than_end_time), ShadowToast.getTextOfLatestToast());
        // An end before the current start is rejected the same way.
        pickTime(R.id.btn_event_summary_end_time, 2024, 4, 1);
        assertEquals(string(R.string.tv_event_manage_log_list_end_time_must_more_start_time), ShadowToast.getTextOfLatestToast());

        // a new event in the window shows on pull to refresh
        JsonObject event = event(5001).deepCopy();
        // The copy keeps event 5001's time, which lies in the chosen window; only its id and name
        // change.
        event.addProperty("eventId", 5100);
        event.addProperty("eventName", "Breaker tripped");
        synchronized (AppHost.server().state()) {
            AppHost.server().state().getAsJsonArray("events").add(event);
        }
        // The new event is added to the server state directly, so only a refresh brings it to the
        // list.
        pullToRefresh(mHost, mHost.top().findViewById(R.id.rl_event_list));
        mHost.waitFor(() -> mHost.visibleTexts().contains("Breaker tripped"));

        // the important-event dialog shows on this screen
        Dialog important = EventManageDialog.getInstance().showImportantDialog(mHost.top());
        // The instance only builds the dialog; the test shows it to check that its legend appears
        // over this screen.
        important.show();
        assertTrue(important.findViewById(R.id.tv_legend).isShown());
    }

    @Test
    public void pullingARangeOverThirtyDaysStopsTheSpinner() {
        openEvents(mHost);
        pickTime(R.id.btn_event_summary_start_time, 2024, 4, 30);
        assertEquals(string(R.string.tv_event_manage_log_list_time_range_demand), ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout refresh = mHost.top().findViewById(R.id.rl_event_list);
        pullToRefresh(mHost, refresh);
        // The window is still too long, so the refresh is stopped without loading anything.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void swipingARowOpenMarksItsEventProcessing() {
        openEvents(mHost);
        SwipeListLayout row = swipeOpen(mHost, "Voltage low");
        // The row's menu is shown only after the swipe, and its processing item updates event 5006
        // on the server.
        mHost.tap(row.findViewById(R.id.tv_processing));
        mHost.waitFor(() -> event(5006).get("eventStatus").getAsInt() == 1);
        ImageView icon = row.findViewById(R.id.iv_name_icon);
        // The row's icon changes to the processing drawable once the status comes back.
        mHost.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_processing);
    }

    @Test
    public void eventDetailShowsTheEventAndExcludesIt() {
        openEvents(mHost);
        // Clicking the row opens the detail screen, which shows the category, the name, the
        // importance and the current status.
        mHost.click(AppHost.findText(mHost.top().getWindow().getDecorView(), "Voltage low"));
        mHost.waitFor(() -> mHost.visibleTexts().contains(string(R.string.tv_event_manage_info_title)));
        assertTrue(mHost.visibleTexts().containsAll(java.util.List.of("Power meter", "Voltage low",
                string(R.string.tv_event_manage_importance_3), string(R.string.tv_event_manage_info_status_0))));

        // Excluding sets the event's status to 2 and stamps a confirmed time, and the detail shows
        // the new status.
        mHost.tap(mHost.top().findViewById(R.id.btn_exclude));
        mHost.waitFor(() -> mHost.visibleTexts().contains(string(R.string.tv_event_manage_info_status_2)));
        assertEquals(2, event(5006).get("eventStatus").getAsInt());
        assertTrue(event(5006).get("confirmedTime").getAsLong() > 0);
    }
}
