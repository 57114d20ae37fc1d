/*
 * Opens the HQ main meter's detail page from the Devices tab and follows its footer links to the
 * device's rules and its event processing log. openFromMeter drives each navigation and returns
 * the list that holds a given row. event reads an event from the backend state, so the handled and
 * confirmed steps are checked there as well as on screen. The tall-screen qualifier lets more list
 * rows be laid out at once.
 */
package com.selrorex.ems.activity;

import static com.selrorex.ems.activity.EventLogTest.drag;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A device's rules and its event processing log, from the footer of its detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DeviceEventsTest {

    private final AppHost mHost = new AppHost();

    /**
     * Devices tab of Taipei HQ, the main meter's page, then the footer link with this text; returns
     * the list that shows this row text.
     */
    private ListView openFromMeter(String footerText, String rowText) {
        mHost.openPlan(R.id.function_device_btn);
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        ListView devices = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.clickRow(devices, "HQ main meter");
        // Waits for the footer link text to appear before clicking it.
        mHost.waitFor(() -> AppHost.findText(screen(), footerText) != null);
        mHost.click(AppHost.findText(screen(), footerText));
        mHost.waitFor(() -> AppHost.findText(screen(), rowText) != null);
        View view = AppHost.findText(screen(), rowText);
        // Climbs from the row text to the ListView that contains it; rowText must lie inside some
        // ListView.
        while (!(view instanceof ListView)) {
            view = (View) view.getParent();
        }
        return (ListView) view;
    }

    private View screen() {
        // Searches the whole window of the top activity, not only its content view.
        return mHost.top().getWindow().getDecorView();
    }

    private static JsonObject event(long eventId) {
        // Scans the events array of the current backend state and fails the test if no event has
        // this id.
        for (JsonElement e : AppHost.server().state().getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("eventId").getAsLong() == eventId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no event " + eventId);
    }

    @Test
    public void deviceRulesListTheRulesOnTheDevice() {
        ListView rules = openFromMeter("Event list", "Voltage low");
        // Nine rules are listed for the meter, and a rule from another device must not appear.
        mHost.waitFor(() -> rules.getCount() == 9);
        List<String> texts = mHost.visibleTexts();
        assertTrue(texts.contains("Demand over contract"));
        assertFalse(texts.contains("Meeting room too warm"));
        View voltageLow = AppHost.findText(rules, "Voltage low");
        // Searches only within the Voltage low row's parent, so the notification status text is
        // checked on that row and not elsewhere.
        assertTrue(AppHost.findText((View) voltageLow.getParent(), "通知狀態:關閉") != null);

        mHost.click(voltageLow);
        // Clicking the rule opens its detail, which shows the rule condition.
        mHost.waitFor(() -> mHost.visibleTexts().contains("Voltage < 200.0V"));
    }

    @Test
    public void deviceEventLogShowsTheOpenEventsOfThreeDays() {
        ListView events = openFromMeter("Event processing log", "Voltage low");
        mHost.waitFor(() -> events.getCount() == 2);
        List<String> texts = mHost.visibleTexts();
        assertTrue(texts.containsAll(List.of("Voltage low", "Demand over contract")));
        assertTrue(texts.contains("N/A"));
    }

    @Test
    public void deviceEventDetailMarksTheEventHandledThenConfirmed() {
        ListView events = openFromMeter("Event processing log", "Voltage low");
        mHost.waitFor(() -> events.getCount() == 2);
        mHost.click(AppHost.findText(events, "Voltage low"));
        mHost.waitFor(() -> mHost.visibleTexts().contains("Voltage < 200.0V"));
        View handled = mHost.top().findViewById(R.id.btnHandled);
        mHost.tap(handled);
        // After the handled tap the backend must record status 1 with a handled time, and the
        // handled button must be hidden.
        mHost.waitFor(() -> event(5006).get("eventStatus").getAsInt() == 1 && !handled.isShown());
        assertTrue(event(5006).get("handledTime").getAsLong() > 0);

        mHost.tap(mHost.top().findViewById(R.id.btnConfirmed));
        // The confirmed tap moves the event to status 2 and then hides the confirmed button.
        mHost.waitFor(() -> event(5006).get("eventStatus").getAsInt() == 2);
        mHost.waitFor(() -> !mHost.top().findViewById(R.id.btnConfirmed).isShown());
    }
}
