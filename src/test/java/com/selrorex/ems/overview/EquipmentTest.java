/*
 * Robolectric tests of the equipment screens for motors. They check the motor list's readings and
 * online state, open a motor's device cards and each device's detail and come back, and check that
 * a motor still lists its other devices when one device's info request fails. That failure is made
 * by deleting the device from the server state before the motor is opened. The parcelled helper
 * from SwitchboardOverviewTest checks that the screen's arguments survive the app going to the
 * background.
 */
package com.selrorex.ems.overview;

import static com.selrorex.ems.overview.SwitchboardOverviewTest.parcelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The equipment screens, opened from the motor overview's toolbar menu; a tall screen shows every card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EquipmentTest {

    /**
     * Name of the seeded motor that every test opens.
     */
    private static final String MOTOR = "Chilled-water pump motor";

    private final AppHost mHost = new AppHost();

    private MainActivity openMotorList() {
        mHost.openPlan(R.id.function_motor_btn);
        MainActivity main = (MainActivity) mHost.top();
        View menu = main.findViewById(R.id.iv_toolbar_menu);
        // The toolbar menu icon is tapped only once it is shown, and the list counts as open when
        // the motor's name is visible.
        mHost.waitFor(menu::isShown);
        mHost.tap(menu);
        mHost.waitFor(() -> mHost.visibleTexts().contains(MOTOR));
        return main;
    }

    /** A finger on the view where it shows in the window (a card's attribute pages take their own touches). */
    private void touch(View view) {
        // Coordinates come from the view's place in the window and the events go to the decor
        // view, so they pass through every parent like a real finger; a direct dispatch would skip
        // the card's attribute pages that take touches themselves.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = mHost.top().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        mHost.pump();
    }

    @Test
    public void motorsWithTheirStatusAndKeyReadings() {
        MainActivity main = openMotorList();
        List<String> texts = mHost.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Equipment", "Motors",
                "Energy: 894.2 kWh", "Temperature: 45.2 °C", "Kurtosis: 3.1")));
        // every device of the motor is online
        assertEquals(View.GONE, main.findViewById(R.id.item_equipment_child_connect_status_icon).getVisibility());
        assertEquals(1f, main.findViewById(R.id.item_equipment_child_icon).getAlpha(), 0f);
    }

    @Test
    public void aMotorsDevicesTheirAttributesAndEachDevicesDetail() {
        MainActivity main = openMotorList();
        mHost.click(AppHost.findText(main.getWindow().getDecorView(), MOTOR));
        mHost.waitFor(() -> mHost.visibleTexts().contains("Pump motor vibration sensor"));
        RecyclerView cards = main.findViewById(R.id.equipment_detail_recycler_view);
        // each card pages through the device's detail attributes that it reports
        List<Integer> pages = new ArrayList<>();
        // Only laid-out children are counted, and the tall screen set in @Config keeps all three
        // cards laid out.
        for (int i = 0; i < cards.getChildCount(); i++) {
            pages.add(((RecyclerView) cards.getChildAt(i).findViewById(R.id.item_equipment_detail_attr_recycler)).getAdapter().getItemCount());
        }
        // The first card's attribute pager has four pages, the second two and the third one.
        assertEquals(List.of(4, 2, 1), pages);
        assertEquals("Connection\n1", ((TextView) cards.getChildAt(0).findViewById(R.id.item_equipment_detail_attribute_text)).getText().toString());

        for (String device : List.of("Pump motor vibration sensor", "HQ pump motor meter", "Pump motor thermometer")) {
            touch(AppHost.findText(main.findViewById(R.id.equipment_detail_recycler_view), device));
            // A device's detail counts as open when DetailListActivity is the fragment in
            // layoutContent and the device's name is shown.
            mHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.layoutContent) instanceof DetailListActivity
                    && mHost.visibleTexts().contains(device));
            // The toolbar icon leads back, and the loop waits for the first device's card before
            // touching the next device.
            mHost.tap(main.findViewById(R.id.iv_toolbar_icon));
            mHost.waitFor(() -> AppHost.findText(main.getWindow().getDecorView(), "Pump motor vibration sensor") != null);
        }
        // the motor travels in the screen's arguments: they must survive the app going to the background
        parcelled(mHost, main);
    }

    @Test
    public void aMotorStillListsItsDevicesWhenOneDevicesInfoFails() {
        MainActivity main = openMotorList();
        // the thermometer is gone from the server: its info request fails
        AppHost.server().state().getAsJsonArray("devices").asList()
                .removeIf(d -> "0001A0101S11".equals(d.getAsJsonObject().get("id").getAsString()));
        mHost.click(AppHost.findText(main.getWindow().getDecorView(), MOTOR));
        // Waits until the cards exist and the host reports no loading, and the extra pump lets the
        // remaining cards bind before the texts are read.
        mHost.waitFor(() -> main.findViewById(R.id.equipment_detail_recycler_view) != null && !mHost.loading());
        mHost.pump();
        assertTrue(mHost.visibleTexts().toString(), mHost.visibleTexts().containsAll(List.of("Pump motor vibration sensor", "HQ pump motor meter")));
    }
}
