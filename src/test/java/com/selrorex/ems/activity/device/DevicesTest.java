/*
 * Exercises the Devices tab and its detail pages through AppHost, checking what the screens show
 * against the server's JSON state and editing that state to drive cases. openDevices is the entry
 * for most tests: it reaches a plan, switches to the device list and waits for readings; rows,
 * valueOf and near read the screen, while attrs and attr read or edit one device's attributes on
 * the server. After a control is tapped, tests wait first for the server attribute to change and
 * then for the view to follow.
 */
package com.selrorex.ems.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventListActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventLogListActivity;
import com.selrorex.ems.data.dao.AttributesDAO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Devices tab of Taipei HQ against the stand-in; a tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class DevicesTest {

    private final AppHost mHost = new AppHost();

    /** Opens the plan's Devices tab of Taipei HQ, or of the building at this path, once the rows show their readings. */
    private ListView openDevices(int planButtonId, String... building) {
        // With no building path, the default plan is opened; otherwise the test logs in, picks the
        // building by its group path, and taps the plan button once it is enabled.
        if (building.length == 0) {
            mHost.openPlan(planButtonId);
        } else {
            mHost.logIn("demo", "demo1234");
            mHost.chooseGroup(building);
            // A disabled button would not open the plan, so the wait holds until the chosen
            // building's plan can be opened.
            mHost.waitFor(() -> mHost.top().findViewById(planButtonId).isEnabled());
            mHost.tap(mHost.top().findViewById(planButtonId));
        }
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        // The list is returned only when it has rows and none of them still shows "裝置異常", i.e.
        // every row shows its reading.
        mHost.waitFor(() -> !rows(list).isEmpty() && !rows(list).containsValue("裝置異常"));
        return list;
    }

    /** Name -> info line of the rows on screen, top to bottom. */
    private static Map<String, String> rows(ListView list) {
        // LinkedHashMap keeps the on-screen order that the sort test relies on; a repeated name
        // keeps its first position but takes the later row's info.
        Map<String, String> rows = new LinkedHashMap<>();
        // Only rows the ListView has laid out are read, which is why the class asks for a tall
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.txtDeviceName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.txtDeviceInfo)).getText().toString());
        }
        return rows;
    }

    /** Taps the row of this device and waits for its detail page to load. */
    private View openDetail(ListView list, String name, String loadedText) {
        mHost.clickRow(list, name);
        // The loading indicator must also be gone, so the values read next are final.
        mHost.waitFor(() -> mHost.visibleTexts().contains(loadedText) && !mHost.loading());
        return content().getView();
    }

    private DevicesActivity devicesFragment() {
        // The device list is a child fragment in the content fragment's frame layout; the cast
        // fails if another page is shown there.
        return (DevicesActivity) content().getChildFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** The nearest parent of view that holds a view with this id, and that view. */
    private static <T extends View> T near(View view, int id) {
        // The loop has no stop of its own: it ends on a match, or with an exception once the
        // parents run out.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    private Fragment content() {
        return ((MainActivity) mHost.top()).getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    private static JsonObject attrs(String deviceId) {
        // Returns the server's own objects, so editing them changes what the server reports next,
        // as the refresh tests rely on.
        for (JsonElement d : AppHost.server().state().getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("id").getAsString().equals(deviceId)) {
                return d.getAsJsonObject().getAsJsonObject("attributes");
            }
        }
        throw new AssertionError("no device " + deviceId);
    }

    private static String attr(String deviceId, String attrId) {
        // A missing attribute makes get return null and getAsString throw.
        return attrs(deviceId).get(attrId).getAsString();
    }

    /** The value shown left of this attribute label on the detail page. */
    private String valueOf(String label) {
        List<String> texts = mHost.visibleTexts();
        // The value precedes its label in visibleTexts; lastIndexOf takes the last match, and a
        // missing label gives -1 - 1 = -2, which throws.
        return texts.get(texts.lastIndexOf(label) - 1);
    }

    /** Taps a button of the dialog on screen. */
    private void tapInDialog(int id) {
        // Acts on the most recent dialog, so it must be called while the wanted dialog is the
        // latest shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        mHost.tap(dialog.findViewById(id));
    }

    private static int drawableOf(View view) {
        // Returns the resource id Robolectric recorded for the drawable, comparable with
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** A finger down and up at this height of the view. */
    private void touchAt(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share a down time and lie 50 ms apart, at the view's horizontal centre; y is
        // measured from the view's top.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
        // Lets the app handle the gesture before the caller checks its effect.
        mHost.pump();
    }

    // ------------------------------------------------------------------ list

    @Test
    public void listShowsDevicesByCategoryThenNameAndPullRefreshes() {
        ListView list = openDevices(R.id.function_device_btn);
        List<String> names = new ArrayList<>(rows(list).keySet());
        // Expected order: the AC before the fan controller, and lights before the meter, with the
        // corridor light before the lobby light.
        assertTrue(names.toString(), names.indexOf("HQ meeting room AC") < names.indexOf("HQ exhaust fan IO"));
        assertTrue(names.indexOf("HQ corridor light") < names.indexOf("HQ lobby light"));
        assertTrue(names.indexOf("HQ lobby light") < names.indexOf("HQ main meter"));
        assertEquals("Power ON", rows(list).get("HQ meeting room AC"));
        assertEquals("Brightness 7", rows(list).get("HQ lobby light"));
        // The corridor light, the one offline light in a later test, shows a dash instead of a
        // reading.
        assertEquals("-", rows(list).get("HQ corridor light"));
        assertEquals("35.20  KW", rows(list).get("HQ main meter"));

        // 41000 in attribute 500900 must show as 41.00  KW, so the list divides by 1000 and keeps
        // two decimals; onRefresh is called directly in place of the pull gesture.
        attrs("0001A0101M01").addProperty("500900", "41000");
        devicesFragment().onRefresh();
        mHost.waitFor(() -> "41.00  KW".equals(rows(list).get("HQ main meter")));
    }

    @Test
    public void categoryMenuFiltersTheList() {
        ListView list = openDevices(R.id.function_device_btn);
        View menu = mHost.top().findViewById(R.id.main_more_recycler_view);
        // Each pass opens the toolbar menu, waits until it is laid out taller than 100 px, picks a
        // category, then waits for the menu to close and the shorter list to load.
        for (String category : new String[]{"Light", "Water meter"}) {
            mHost.tap(mHost.top().findViewById(R.id.iv_toolbar_menu));
            mHost.waitFor(() -> AppHost.findText(menu, category) != null && menu.getHeight() > 100);
            mHost.click(AppHost.findText(menu, category));
            mHost.waitFor(() -> menu.getVisibility() == View.GONE);
            mHost.waitFor(() -> rows(list).size() < 5 && !rows(list).containsValue("裝置異常"));
        }
        // Map equality means exactly one row remains: the second pick replaces the first instead
        // of adding to it.
        mHost.waitFor(() -> Map.of("HQ water meter", "1523.4 m3").equals(rows(list)));
    }

    @Test
    public void overviewOpensTheListOfOfflineLights() {
        mHost.openPlan(R.id.function_device_btn);
        View overview = mHost.top().findViewById(R.id.frame_layout);
        mHost.waitFor(() -> AppHost.findText(overview, "Light") != null);
        // The offline button is the one nearest the Light text in the overview.
        mHost.tap(near(AppHost.findText(overview, "Light"), R.id.item_equipment_offline_button));
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.waitFor(() -> rows(list).containsKey("HQ corridor light"));
        // Only the corridor light is listed, so the button filters to offline lights alone.
        assertEquals(List.of("HQ corridor light"), new ArrayList<>(rows(list).keySet()));
    }

    @Test
    public void listShowsItsDevicesWhenOneReportsNoConnectionState() {
        mHost.openPlan(R.id.function_device_btn);
        View overview = mHost.top().findViewById(R.id.frame_layout);
        mHost.waitFor(() -> AppHost.findText(overview, "Light") != null);
        // Removing attribute 100900 from the meter leaves one device with no connection state; the
        // list must still show it and the others.
        attrs("0001A0101M01").remove("100900");
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.waitFor(() -> rows(list).keySet().containsAll(List.of("HQ corridor light", "HQ lobby light", "HQ main meter")));
    }

    @Test
    public void waterAndAirQualityPlansListTheirSensors() {
        assertEquals(List.of("HQ water meter"), new ArrayList<>(rows(openDevices(R.id.function_water_btn)).keySet()));
        // Closes this plan so the next openDevices starts from the screen holding the plan
        // buttons.
        mHost.top().finish();
        assertEquals(Map.of("HQ lobby air-quality sensor", "23.80 °C"), rows(openDevices(R.id.function_air_quality_btn)));
    }

    @Test
    public void favoritesAreStarredShownAloneAndUnstarred() {
        AttributesDAO earlier = new AttributesDAO(ApplicationProvider.getApplicationContext());
        ListView list = openDevices(R.id.function_device_btn);
        mHost.tap(near(AppHost.findText(list, "HQ lobby light"), R.id.btnSetFavorite));
        // a DAO made before still reads the app's database
        assertEquals(0, earlier.getCount());
        mHost.tap(mHost.top().findViewById(R.id.btnShowFavorite));
        // With the favourites filter on, only the starred light remains.
        mHost.waitFor(() -> rows(list).keySet().equals(java.util.Set.of("HQ lobby light")));

        View row = list.getChildAt(0);
        assertEquals(R.drawable.start_active, drawableOf(row.findViewById(R.id.btnSetFavorite)));
        // Unstarring it while the filter is on empties the list.
        mHost.tap(row.findViewById(R.id.btnSetFavorite));
        mHost.waitFor(() -> rows(list).isEmpty());
        mHost.tap(mHost.top().findViewById(R.id.btnShowFavorite));
        // Turning the filter off brings back the full list, more than ten rows on the tall screen.
        mHost.waitFor(() -> rows(list).size() > 10);
        assertEquals(R.drawable.start_normal, drawableOf(near(AppHost.findText(list, "HQ lobby light"), R.id.btnSetFavorite)));
    }

    @Test
    public void meterIconSwitchesItsPowerFromTheList() {
        ListView list = openDevices(R.id.function_device_btn);
        // With 100900 at 0 the tap is refused with a toast and power attribute 100700 stays 1.
        attrs("0001A0101M01").addProperty("100900", "0");
        mHost.tap(near(AppHost.findText(list, "HQ main meter"), R.id.imgIcon));
        mHost.waitFor(() -> "device is offline".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", attr("0001A0101M01", "100700"));

        attrs("0001A0101M01").addProperty("100900", "1");
        mHost.tap(near(AppHost.findText(list, "HQ main meter"), R.id.imgIcon));
        mHost.waitFor(() -> "0".equals(attr("0001A0101M01", "100700")));
        // Also waits for the list's own DeviceInfoResponse to update, not only the server.
        DeviceInfoResponse meter = (DeviceInfoResponse) list.getItemAtPosition(list.getPositionForView(AppHost.findText(list, "HQ main meter")));
        mHost.waitFor(() -> "0".equals(DeviceUtils.getAttributeValue(meter.getAttributeList(), "100700", "")));

        View page = openDetail(list, "HQ main meter", "Voltage");
        // The detail page opened afterwards must start from the off state.
        assertEquals(R.drawable.icon_power_off, drawableOf(page.findViewById(R.id.btnControl)));
    }

    // ------------------------------------------------------------------ detail pages

    @Test
    public void inverterAndStoragePagesShowTheirReadings() {
        // The building path leads to a site that has an inverter and a storage unit.
        ListView list = openDevices(R.id.function_device_btn, "South Area", "Kaohsiung Solar Office");
        openDetail(list, "Rooftop inverter", "AC output power");
        assertEquals("4.38 KW", valueOf("AC output power"));
        assertEquals("18250 kWh", valueOf("Total energy"));
        // Back returns to the list, and pump lets it show again before the next row is tapped.
        mHost.top().onBackPressed();
        mHost.pump();
        openDetail(list, "Battery storage", "State of charge");
        assertEquals("82 %", valueOf("State of charge"));
    }

    @Test
    public void meterSwitchesOffAfterConfirming() {
        View page = openDetail(openDevices(R.id.function_device_btn), "HQ main meter", "Voltage");
        assertEquals("7,120.50 kWh", valueOf("Energy"));
        assertTrue(mHost.visibleTexts().contains("CO2 emissions"));
        assertEquals(R.drawable.icon_power_on, drawableOf(page.findViewById(R.id.btnControl)));

        // The power button first asks for confirmation; only the dialog's submit sends the change.
        mHost.tap(page.findViewById(R.id.btnControl));
        assertTrue(mHost.visibleTexts().contains("確定關閉 ?"));
        tapInDialog(R.id.btnSubmit);
        mHost.waitFor(() -> "0".equals(attr("0001A0101M01", "100700")));
        mHost.waitFor(() -> drawableOf(page.findViewById(R.id.btnControl)) == R.drawable.icon_power_off);
    }

    @Test
    public void meterPageShowsAMegawattReadingInKilowattsAndTheRowsAfterIt() {
        // 1234567 in attribute 500900 must show as 1,234.57 KW: divided by 1000, rounded to two
        // places, grouped by thousands.
        attrs("0001A0101M01").addProperty("500900", "1234567");
        openDetail(openDevices(R.id.function_device_btn), "HQ main meter", "Voltage");
        // The CO2 row must still appear, so a large reading does not cut off the rows after it.
        assertTrue(mHost.visibleTexts().toString(), mHost.visibleTexts().contains("CO2 emissions"));
        assertEquals("1,234.57 KW", valueOf("Active power"));
        assertEquals("7,120.50 kWh", valueOf("Energy"));
    }

    @Test
    public void meterPageShowsAReadingBelowAKilowattInWatts() {
        // 12.5 is below 1000, so it stays in watts and shows as 12.50 W.
        attrs("0001A0101M01").addProperty("500900", "12.5");
        openDetail(openDevices(R.id.function_device_btn), "HQ main meter", "Voltage");
        assertEquals("12.50 W", valueOf("Active power"));
    }

    @Test
    public void sensorPagesShowReadingsWithTheirUnits() {
        ListView list = openDevices(R.id.function_device_btn);
        openDetail(list, "HQ server room sensor", "Humidity");
        assertEquals("22.50 °C", valueOf("Temperature"));
        mHost.top().onBackPressed();
        mHost.pump();
        openDetail(list, "HQ water meter", "Accumulated flow");
        assertEquals("1523.4 m3", valueOf("Accumulated flow"));
    }

    @Test
    public void lightSwitchesOffAndDims() {
        View page = openDetail(openDevices(R.id.function_device_btn), "HQ lobby light", "Power switch");
        mHost.tap(page.findViewById(R.id.detail_control_power_image));
        tapInDialog(R.id.btnSubmit);
        // The confirmed tap must set attribute 101000 to 0 on the server, after which the button
        // loses its activated state.
        mHost.waitFor(() -> "0".equals(attr("0001A0101L01", "101000")));
        mHost.waitFor(() -> !page.findViewById(R.id.detail_control_power_image).isActivated());

        View bar = page.findViewById(R.id.detail_light_vertical_seek_bar);
        // A touch halfway down the bar's height is expected to set attribute 100800 to 50.
        touchAt(bar, bar.getHeight() / 2f);
        mHost.waitFor(() -> "50".equals(attr("0001A0101L01", "100800")));
    }

    @Test
    public void ioControllerSwitchesItsOutputPin() {
        View page = openDetail(openDevices(R.id.function_device_btn), "HQ exhaust fan IO", "Power switch");
        View power = page.findViewById(R.id.detail_control_power_image);
        assertTrue(power.isActivated());
        mHost.tap(power);
        tapInDialog(R.id.btnSubmit);
        // The confirmed tap must set attribute 100300 to 0, then the button shows as not
        // activated.
        mHost.waitFor(() -> "0".equals(attr("0001A0101C01", "100300")));
        mHost.waitFor(() -> !power.isActivated());
    }

    @Test
    public void airConditionerListsItsAttributesAndSwitchesPower() {
        View page = openDetail(openDevices(R.id.function_device_btn), "HQ meeting room AC", "Power");
        View list = page.findViewById(R.id.include_air_cond_attr_list);
        mHost.waitFor(() -> AppHost.findText(list, "Power") != null);
        // The power control is the button in the same row as the Power label.
        mHost.tap(near(AppHost.findText(list, "Power"), R.id.item_air_cond_control_attr_button));
        assertTrue(mHost.visibleTexts().contains("Turn off the power?"));
        tapInDialog(R.id.btnSubmit);
        mHost.waitFor(() -> "0".equals(attr("0001A0101A01", "100700")));
        mHost.waitFor(() -> drawableOf(near(AppHost.findText(list, "Power"), R.id.item_air_cond_control_attr_button)) == R.drawable.icon_power_off);
    }

    @Test
    public void irRemoteSendsPowerModeAndTemperature() {
        View page = openDetail(openDevices(R.id.function_device_btn), "HQ office IR AC", "Air conditioner status");
        mHost.tap(page.findViewById(R.id.detail_air_con_remote_button));
        // Button 1 sets 100700 to 1 and button 4 sets 701400 to 3; after buttons 3 and 6 the
        // server holds 27 in 702200 and 2 in 701400.
        tapInDialog(R.id.dialog_detail_remote_control_button_1);
        mHost.waitFor(() -> "1".equals(attr("0001A0101A02", "100700")));
        tapInDialog(R.id.dialog_detail_remote_control_button_4);
        mHost.waitFor(() -> "3".equals(attr("0001A0101A02", "701400")));
        tapInDialog(R.id.dialog_detail_remote_control_button_3);
        tapInDialog(R.id.dialog_detail_remote_control_button_6);
        mHost.waitFor(() -> "27".equals(attr("0001A0101A02", "702200")));
        assertEquals("2", attr("0001A0101A02", "701400"));
        tapInDialog(R.id.dialog_detail_remote_close_button);

        mHost.tap(page.findViewById(R.id.detail_air_con_remote_button));
        // Reopening the remote must show the last temperature sent, 27.
        assertEquals("27", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail_remote_temp_value)).getText().toString());
    }

    @Test
    public void footerOpensTheDevicesEventsAndProcessingLog() {
        openDetail(openDevices(R.id.function_device_btn), "HQ main meter", "Voltage");
        // Each footer link replaces the content fragment, so content() is checked for the matching
        // page type.
        mHost.click(AppHost.findText(content().getView(), "Event list"));
        assertTrue(content() instanceof DeviceEventListActivity);
        mHost.top().onBackPressed();
        mHost.pump();
        mHost.click(AppHost.findText(content().getView(), "Event processing log"));
        assertTrue(content() instanceof DeviceEventLogListActivity);
    }
}
