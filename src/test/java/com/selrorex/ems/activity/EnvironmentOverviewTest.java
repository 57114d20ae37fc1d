/*
 * Robolectric tests for the air-quality, air-conditioning, water and solar plan overviews. Each
 * test opens a plan through AppHost and finds the overview fragment's view in the main fragment's
 * frame. Most tests wait for seeded readings to appear as text. The air-conditioning tests also
 * drive the cluster dialog and check that taps change device attributes in the server state, read
 * back through attr(). Air-conditioner clusters are stored on the device, so openAirConditioning
 * clears them before each such test.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.fragment.MainFragment;
import com.selrorex.ems.fragment.device.DetailSensorFragment;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.view.WaterOverviewSensorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The overviews of the air-quality, air-conditioning, water and solar plans. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentOverviewTest {

    /**
     * One host per test; the initializer below runs as part of constructing each test instance.
     */
    private final AppHost mHost = new AppHost();

    {
        // frames only as the host pumps (not chained inside one idle), so a snackbar stays readable
        ShadowChoreographer.setPaused(true);
    }

    /** The plan's overview screen (the fragment in the main screen's frame). */
    private static View overview(MainFragment main) {
        // Throws a NullPointerException if the plan put no fragment in the frame.
        return main.getChildFragmentManager().findFragmentById(R.id.frame_layout).getView();
    }

    private View shown(View root, String text) {
        mHost.waitFor(() -> AppHost.findText(root, text) != null);
        return AppHost.findText(root, text);
    }

    private View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed one returns null, so callers can
        // wait for a dialog to close or reopen.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static String attr(String deviceId, String attrId) {
        // Reads the live server state, so each call sees changes made by the app's requests; a
        // device or attribute that is not found makes waitFor keep polling rather than pass.
        for (JsonElement d : AppHost.server().state().getAsJsonArray("devices")) {
            if (deviceId.equals(d.getAsJsonObject().get("id").getAsString())) {
                return d.getAsJsonObject().getAsJsonObject("attributes").get(attrId).getAsString();
            }
        }
        // No device with this id: the callers' "x".equals(...) checks then stay false.
        return null;
    }

    @Test
    public void airQualityShowsTheChosenSensorsReadingsAndOpensItsDetail() {
        View screen = overview(mHost.openPlan(R.id.function_air_quality_btn));
        View list = screen.findViewById(R.id.recycler_view);
        // the sensors with an air-quality reading, by name; the first one is shown at first
        // seed: the lobby sensor reads 23.8 °C, 55 % and 620 ppm CO2
        shown(list, "HQ lobby air-quality sensor");
        shown(list, "23.80");
        shown(list, "55.00");
        shown(list, "620.00");
        Spinner sensors = screen.findViewById(R.id.device_spinner);
        for (int i = 0; i < sensors.getCount(); i++) {
            if ("HQ server room sensor".equals(((DeviceDTO.Device) sensors.getItemAtPosition(i)).info.getDeviceName())) {
                // The loop has no break, so if two sensors had this name, the last one would be
                // selected.
                sensors.setSelection(i);
            }
        }
        // seed: 22.5 °C, 48 %
        shown(list, "22.50");
        shown(list, "48.00");
        mHost.click(shown(list, "HQ server room sensor"));
        mHost.waitFor(() -> ((MainActivity) mHost.top()).getSupportFragmentManager()
                .findFragmentById(R.id.layoutContent) instanceof DetailSensorFragment);
    }

    /** Creates a cluster of the checked air conditioners from the device list dialog. */
    private void createCluster(View screen, String name, String... devices) {
        // The button opens a dialog that lists the site's air conditioners with check boxes and a
        // cluster-name field.
        mHost.tap(screen.findViewById(R.id.overview_air_cond_device_list_button));
        // Waiting for one known device's row ensures the list has loaded before any device is
        // checked.
        mHost.waitFor(() -> dialog() != null && AppHost.findText(dialog(), "HQ office IR AC") != null);
        for (String device : devices) {
            // Each click toggles a device's check; with no devices passed, the cluster is
            // submitted with a name only.
            mHost.click(AppHost.findText(dialog(), device));
        }
        ((EditText) dialog().findViewById(R.id.overview_air_cond_device_list_cluster_name_edit)).setText(name);
        // The left button submits; the screen validates the name and the checked devices before it
        // closes the dialog.
        mHost.tap(dialog().findViewById(R.id.left_button));
    }

    private View openAirConditioning() {
        // clusters are kept on the phone: start as a fresh install, with none
        AirCondClusterSQLite storage = AirCondClusterSQLite.getInstance(ApplicationProvider.getApplicationContext());
        // Clusters are stored in SQLite under 101, and tests share that store, so leftovers from
        // an earlier test would change what the screen shows.
        for (AirCondClusterSQLite.ClusterRow cluster : storage.getClusterList(101)) {
            storage.delete(cluster.getId());
        }
        View screen = overview(mHost.openPlan(R.id.function_air_cond_btn));
        // no cluster stored yet while the building has air conditioners
        mHost.waitFor(() -> mHost.visibleTexts().contains("No air conditioner clusters are set up"));
        // The empty-state message comes in a dialog that blocks the screen until it is confirmed.
        mHost.tap(AppHost.findText(dialog(), "確定"));
        return screen;
    }

    @Test
    public void aClusterOfAirConditionersIsSwitchedTunedAndSetToFanMode() {
        View screen = openAirConditioning();
        createCluster(screen, "Office", "HQ office IR AC");
        shown(screen, "Office");

        mHost.tap(screen.findViewById(R.id.power_on_button));
        // Each button sends a command that the server state records as a device attribute; polling
        // attr shows when the request has landed.
        mHost.waitFor(() -> "1".equals(attr("0001A0101A02", "100700")));
        mHost.tap(screen.findViewById(R.id.temperature_up_button));
        mHost.waitFor(() -> "27".equals(attr("0001A0101A02", "702200")));
        mHost.tap(screen.findViewById(R.id.mode_b_button));
        // The mode button writes a different attribute from the power and temperature buttons,
        // each with its own value.
        mHost.waitFor(() -> "3".equals(attr("0001A0101A02", "701400")));
        mHost.tap(screen.findViewById(R.id.power_off_button));
        mHost.waitFor(() -> "0".equals(attr("0001A0101A02", "100700")));
        // powered off: the temperature buttons send nothing
        mHost.tap(screen.findViewById(R.id.temperature_down_button));
        // One pump lets any request run; the temperature must stay at the 27 set while the unit
        // was on.
        mHost.pump();
        assertEquals("27", attr("0001A0101A02", "702200"));
    }

    @Test
    public void aClusterNeedsANameAndADeviceAndKeepsTheChecksAfterAMissingName() {
        View screen = openAirConditioning();
        createCluster(screen, "Office");
        // With no device checked, the screen warns and keeps the dialog open.
        mHost.waitFor(() -> mHost.visibleTexts().contains("請選擇至少一個裝置"));
        // the dialog stays: check a device, but leave the name out
        mHost.click(AppHost.findText(dialog(), "HQ office IR AC"));
        ((EditText) dialog().findViewById(R.id.overview_air_cond_device_list_cluster_name_edit)).setText("");
        // The device stays checked from the click above, so this time only the missing name is
        // reported.
        mHost.tap(dialog().findViewById(R.id.left_button));
        mHost.waitFor(() -> mHost.visibleTexts().contains("請輸入群組名稱"));

        ((EditText) dialog().findViewById(R.id.overview_air_cond_device_list_cluster_name_edit)).setText("Office");
        mHost.tap(dialog().findViewById(R.id.left_button));
        shown(screen, "Office");
        // Once both checks pass, the dialog closes and the earlier warning is gone.
        assertFalse(mHost.visibleTexts().contains("請選擇至少一個裝置"));
    }

    @Test
    public void theClusterListPicksAndDeletesClusters() {
        View screen = openAirConditioning();
        createCluster(screen, "Office", "HQ office IR AC");
        shown(screen, "Office");
        createCluster(screen, "Lobby", "HQ lobby AC");

        // Tapping the cluster header opens a dialog listing the stored clusters; clicking one
        // makes it current.
        mHost.tap(screen.findViewById(R.id.cluster_layout));
        mHost.click(shown(dialog(), "Lobby"));
        View title = screen.findViewById(R.id.cluster_title_text);
        mHost.waitFor(() -> AppHost.findText(title, "Lobby") != null);

        mHost.tap(screen.findViewById(R.id.cluster_layout));
        View office = shown(dialog(), "Office");
        // The delete button sits in the list row two levels above the cluster's name text.
        mHost.tap(((View) office.getParent().getParent()).findViewById(R.id.item_delete_button));
        mHost.waitFor(() -> AppHost.findText(dialog(), "Office") == null);
        // After the delete, only Lobby is left to choose.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinner)).getCount());
    }

    private static View sensorOf(View view) {
        // Climbs until it reaches the sensor card that holds the text, whose activated state marks
        // an alarm.
        while (!(view instanceof WaterOverviewSensorView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void waterSensorsShowReadingsAndAlarmOnAnEnabledRule() {
        View screen = overview(mHost.openPlan(R.id.function_water_btn));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // seed: the water meter's rule (1523.4 >= 1000) is disabled; the tower's pH 8.6 is over the
        // enabled rule's 8.5
        assertFalse(sensorOf(shown(list, "1523.4")).isActivated());
        // The tower sensor is the second card; scrolling makes RecyclerView bind it so its texts
        // can be found.
        list.scrollToPosition(1);
        shown(list, "HQ water tower sensor");
        // 8.6 is above the enabled rule's 8.5, so this card is activated; the other reading on the
        // same sensor is within range.
        assertTrue(sensorOf(shown(list, "8.6")).isActivated());
        assertFalse(sensorOf(shown(list, "31.5")).isActivated());
        // the summary tiles: averages over the sensors that report the attribute
        View tile = screen.findViewById(R.id.overview_water_attr_403100);
        // The tile for this attribute shows only when some sensor reports it.
        assertTrue(tile.isShown());
        shown(tile, "8.60");
    }

    @Test
    public void solarShowsTheSiteWeatherAndEachInvertersEfficiency() {
        View screen = overview(mHost.openPlan(R.id.function_solar_btn));
        // seed: weather at Taipei HQ 29.35 °C, 645.8 W/m2; the rooftop inverter gives 4500 W of 2400 + 2600 W in
        shown(screen, "29.35");
        shown(screen, "645.80");
        shown(screen, "HQ rooftop inverter");
        // The output power is shown with a grouping separator and no decimals.
        shown(screen, "4,500");
        // Efficiency is output over input: 4500 / (2400 + 2600) = 0.9, shown as 90.00.
        shown(screen, "90.00");
    }

    @Test
    public void solarShowsAnInvertersDecimalOutputPowerInWholeWatts() {
        // The edit holds the state object's lock, as the event log test's edit does, and is done
        // before the plan opens so the screen loads the new value.
        synchronized (AppHost.server().state()) {
            for (JsonElement d : AppHost.server().state().getAsJsonArray("devices")) {
                if ("0001A0101I01".equals(d.getAsJsonObject().get("id").getAsString())) {
                    d.getAsJsonObject().getAsJsonObject("attributes").addProperty("500900", "4512.6");
                }
            }
        }
        View screen = overview(mHost.openPlan(R.id.function_solar_btn));
        // 4512.6 W out of 2400 + 2600 W in
        shown(screen, "HQ rooftop inverter");
        // 4512.6 W is rounded to the nearest whole watt, which gives 4,513.
        shown(screen, "4,513");
        // The efficiency uses the unrounded power: 4512.6 / 5000 = 0.90252, shown as 90.25.
        shown(screen, "90.25");
    }
}
