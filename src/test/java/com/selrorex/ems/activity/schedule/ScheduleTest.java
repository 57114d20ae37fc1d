/*
 * Robolectric UI tests for device schedules, driven through one AppHost. Each test opens the
 * schedule list from the Devices tab and adds or edits a schedule by tapping through the build
 * screen and the dialogs and screens it opens. It then reads the "schedules" array in
 * AppHost.server().state() to check what was stored. The helpers rely on seeded server data, such
 * as the "Lobby AC mornings" schedule and the named HQ devices. build() looks up the top
 * BuildScheduleActivity again on every call, so it only works once that screen has been pushed.
 */
package com.selrorex.ems.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.ir.IRScheduleSelectListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device schedules of Taipei HQ, reached from the Devices tab's toolbar menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ScheduleTest {

    /**
     * JUnit 4 creates a new test-class instance for each test method, so each test drives its own
     * host.
     */
    private final AppHost mHost = new AppHost();

    /** Devices tab, toolbar menu, "Schedules": the list once it is loaded. */
    private ListView openSchedules() {
        mHost.openPlan(R.id.function_device_btn);
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        ListView devices = mHost.top().findViewById(R.id.shared_list_component_list_view);
        // The device list only counts as loaded once the lobby AC row is shown and the other
        // checked text is gone; opening the menu earlier would act on a half-filled screen.
        mHost.waitFor(() -> AppHost.findText(devices, "HQ lobby AC") != null && AppHost.findText(devices, "裝置異常") == null);
        mHost.tap(mHost.top().findViewById(R.id.iv_toolbar_menu));
        View menu = mHost.top().findViewById(R.id.main_more_recycler_view);
        // Also waits for the menu to be laid out with some height, so that clicking the found
        // "Schedules" item hits a measured view.
        mHost.waitFor(() -> AppHost.findText(menu, "Schedules") != null && menu.getHeight() > 100);
        mHost.click(AppHost.findText(menu, "Schedules"));
        ListView list = mHost.top(ScheduleListActivity.class).findViewById(R.id.lv_schedule_list);
        // The seeded schedule appearing marks the end of the list's load, which is the
        // precondition every test starts from.
        mHost.waitFor(() -> AppHost.findText(list, "Lobby AC mornings") != null);
        return list;
    }

    /** A finger's tap on the list row that shows this text. */
    private void tapRow(ListView list, String text) {
        mHost.waitFor(() -> AppHost.findText(list, text) != null);
        View row = AppHost.findText(list, text);
        // findText can return a view nested inside a row; climbing to the list's direct child
        // gives the row, whose left and top are in the list's coordinates.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // DOWN and UP land at the row's centre with UP stamped 50 ms later, well short of a long
        // press, so the ListView handles a plain item click; pump() then runs the resulting
        // callbacks.
        touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 50);
        mHost.pump();
    }

    /**
     * Builds an event with down time now and event time now + after, with no meta state, and
     * dispatches it straight to the view, so x and y must be in that view's coordinates.
     */
    private static void touch(View view, int action, float x, float y, long after) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + after, action, x, y, 0));
    }

    private BuildScheduleActivity build() {
        return mHost.top(BuildScheduleActivity.class);
    }

    private void tapInDialog(String text) {
        mHost.click(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Frequency dialog: these week days checked (Monday..Sunday), then OK. */
    private void frequency(int... boxes) {
        mHost.tap(build().findViewById(R.id.tv_build_schedule_sched_freq));
        ViewGroup days = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sched_freq);
        // Index 0 is Monday and 6 is Sunday, matching the boxes argument; for example frequency(0,
        // 2) taps Monday and Wednesday, which the build screen then shows as "Mo We ".
        int[] ids = {R.id.cb_sched_freq_checkBox_MON, R.id.cb_sched_freq_checkBox_TUE, R.id.cb_sched_freq_checkBox_WED,
                R.id.cb_sched_freq_checkBox_THU, R.id.cb_sched_freq_checkBox_FRI, R.id.cb_sched_freq_checkBox_SAT, R.id.cb_sched_freq_checkBox_SUN};
        for (int box : boxes) {
            // Each tap toggles a box relative to its current state, so repeating an index or
            // calling this again over already-checked days unchecks them.
            mHost.tap(days.findViewById(ids[box]));
        }
        tapInDialog("OK");
    }

    /** Category dialog, then the device picked from its list. */
    private void device(String category, String name) {
        mHost.tap(build().findViewById(R.id.tv_build_schedule_dev_category));
        tapInDialog(category);
        mHost.tap(build().findViewById(R.id.tv_build_schedule_dev_name));
        tapRow(mHost.top(ScheduleDeviceNameListActivity.class).findViewById(R.id.lv_schedule_dev_name), name);
        // Returning to the build screen is detected by the chosen name appearing in its device
        // field, so callers can act on build() right away.
        mHost.waitFor(() -> name.contentEquals(build().<TextView>findViewById(R.id.tv_build_schedule_dev_name).getText()));
    }

    private void nameAndSave(String name) {
        // Sets the name text directly instead of typing it, then taps submit; it does not wait, so
        // each caller waits for its own sign of the save.
        build().<EditText>findViewById(R.id.et_build_schedule_schedule_name).setText(name);
        mHost.tap(build().findViewById(R.id.tv_text_toolbar_submit));
    }

    /**
     * Linear search of the server's schedules by name that returns the first match or null; tests
     * use the null result to check that a renamed schedule left no entry behind.
     */
    private static JsonObject schedule(String name) {
        for (JsonElement s : AppHost.server().state().getAsJsonArray("schedules")) {
            if (name.equals(s.getAsJsonObject().get("name").getAsString())) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Gson's JsonArray equality compares elements in order, so the expected arrays must list
     * values in the order the server stores them.
     */
    private static JsonArray json(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    @Test
    public void createAnAirConditionerSchedule() {
        // "Add" is searched for in the whole window of the list, so it may sit in the toolbar
        // rather than in the list.
        mHost.click(AppHost.findText(openSchedules().getRootView(), "Add"));
        assertTrue(mHost.visibleTexts().contains("Add schedule"));
        build().<TimePicker>findViewById(R.id.tp_build_schedule).setCurrentHour(7);
        build().<TimePicker>findViewById(R.id.tp_build_schedule).setCurrentMinute(45);
        frequency(0, 2);
        assertEquals("Mo We ", build().<TextView>findViewById(R.id.tv_build_schedule_sched_freq).getText().toString());
        device("Air conditioner", "HQ lobby AC");

        // the air conditioner's action: power on, dry, low fan (the temperature stays 25)
        mHost.tap(build().findViewById(R.id.tv_build_schedule_operating_mode));
        ScheduleSettingAirControlModeActivity air = mHost.top(ScheduleSettingAirControlModeActivity.class);
        mHost.tap(air.findViewById(R.id.iv_air_schedule_power));
        mHost.tap(air.findViewById(R.id.iv_air_schedule_dry_icon));
        mHost.tap(air.findViewById(R.id.iv_air_schedule_fan1));
        // The action screen's summary is multi-line; in this case the temperature line shows the
        // 25 that no tap changed.
        assertEquals("Power: On\nMode: Dry\nFan: Low\nTemp: 25°C", air.<TextView>findViewById(R.id.tv_setting_air_control_set_result).getText().toString());
        mHost.tap(air.findViewById(R.id.tv_schedule_setting_air_control_mode_toolbar_submit));
        // The build screen shows the same summary with spaces in place of line breaks, and a match
        // means the action screen has handed its result back.
        mHost.waitFor(() -> "Power: On Mode: Dry Fan: Low Temp: 25°C".contentEquals(build().<TextView>findViewById(R.id.tv_build_schedule_operating_mode).getText()));

        // Toggles the enable switch; after this single tap the saved schedule's enable is "1".
        mHost.tap(build().findViewById(R.id.sw_build_schedule_enable_switch));
        nameAndSave("Lobby AC dry run");
        ListView list = mHost.top(ScheduleListActivity.class).findViewById(R.id.lv_schedule_list);
        mHost.waitFor(() -> AppHost.findText(list, "Lobby AC dry run") != null);
        JsonObject saved = schedule("Lobby AC dry run");
        // Expected id of "HQ lobby AC" in the server data.
        assertEquals("0001A0101A03", saved.get("devId").getAsString());
        assertEquals("WEEKLY", saved.get("freq").getAsString());
        assertEquals(json("MON", "WED"), saved.get("weeks"));
        assertEquals(7, saved.get("hour").getAsInt());
        assertEquals(45, saved.get("minute").getAsInt());
        assertEquals("1", saved.get("enable").getAsString());
        JsonObject action = saved.getAsJsonObject("action");
        assertEquals("1", action.get("power_switch").getAsString());
        // The UI choices Dry and Low reach the server as the codes "5" and "4", and the power On
        // choice as "1".
        assertEquals("5", action.get("mode").getAsString());
        assertEquals("4", action.get("fan_speed").getAsString());
        assertEquals("25", action.get("temp").getAsString());
    }

    @Test
    public void editAScheduleFromTheList() {
        tapRow(openSchedules(), "Lobby AC mornings");
        // Looks up the build screen first, so the text checks that follow run against it.
        build();
        assertTrue(mHost.visibleTexts().contains("Edit schedule"));
        assertEquals("Lobby AC mornings", build().<EditText>findViewById(R.id.et_build_schedule_schedule_name).getText().toString());
        // The list-fed build screen shows the stored action joined with commas, unlike the
        // space-joined text that the action screen hands back in the create test.
        assertTrue(mHost.visibleTexts().containsAll(List.of("HQ lobby AC", "Mo Tu We Th Fr ", "Power: On,Mode: Cool,Fan: Auto,Temp: 26°C")));

        // the action screen opens on the stored settings and gives them back unchanged
        mHost.tap(build().findViewById(R.id.tv_build_schedule_operating_mode));
        ScheduleSettingAirControlModeActivity air = mHost.top(ScheduleSettingAirControlModeActivity.class);
        assertEquals("Power: On\nMode: Cool\nFan: Auto\nTemp: 26°C", air.<TextView>findViewById(R.id.tv_setting_air_control_set_result).getText().toString());
        // Fan Auto corresponds to the fourth fan icon being selected.
        assertTrue(air.findViewById(R.id.iv_air_schedule_fan4).isSelected());
        mHost.tap(air.findViewById(R.id.tv_schedule_setting_air_control_mode_toolbar_submit));
        // moved to another air conditioner: the old one's schedule goes, the new one gets it
        mHost.tap(build().findViewById(R.id.tv_build_schedule_dev_name));
        tapRow(mHost.top(ScheduleDeviceNameListActivity.class).findViewById(R.id.lv_schedule_dev_name), "HQ meeting room AC");

        nameAndSave("Lobby AC weekdays");
        ListView list = mHost.top(ScheduleListActivity.class).findViewById(R.id.lv_schedule_list);
        mHost.waitFor(() -> AppHost.findText(list, "Lobby AC weekdays") != null);
        // Saving the edit under a new name leaves no entry with the old name.
        assertEquals(null, schedule("Lobby AC mornings"));
        JsonObject saved = schedule("Lobby AC weekdays");
        // Expected id of "HQ meeting room AC", the newly picked device.
        assertEquals("0001A0101A01", saved.get("devId").getAsString());
        assertEquals(json("MON", "TUE", "WED", "THU", "FRI"), saved.get("weeks"));
        // The hour was never touched in this test, so it must keep the stored 8 through the round
        // trip.
        assertEquals(8, saved.get("hour").getAsInt());
        JsonObject action = saved.getAsJsonObject("action");
        // Cool and Auto are stored as "2" and "1", the same settings the action screen opened
        // with.
        assertEquals("2", action.get("mode").getAsString());
        assertEquals("1", action.get("fan_speed").getAsString());
        assertEquals("26", action.get("temp").getAsString());
    }

    @Test
    public void chooseIrCodesAndDropOneBeforeSaving() {
        mHost.click(AppHost.findText(openSchedules().getRootView(), "Add"));
        device("IR transceiver", "HQ IR transceiver");
        mHost.tap(build().findViewById(R.id.tv_build_schedule_operating_mode));

        // the learned codes: the air conditioner's power (IR 1), then a custom key by its name
        ScheduleSettingIRTransceiverModeActivity ir = mHost.top(ScheduleSettingIRTransceiverModeActivity.class);
        // Taps the view with id 1 inside the pager, which the comment above names as the power
        // code.
        mHost.tap(ir.findViewById(R.id.vp_schedule_setting_ir_transceiver_mode).findViewById(1));
        mHost.tap(ir.findViewById(R.id.tv_schedule_setting_ir_transceiver_mode_customize));
        mHost.click(AppHost.findText(ir.findViewById(R.id.vp_schedule_setting_ir_transceiver_mode), "TV on"));
        mHost.tap(ir.findViewById(R.id.tv_schedule_setting_ir_transceiver_mode_toolbar_submit));

        // the selection: the power code is swiped away
        ListView selected = mHost.top(IRScheduleSelectListActivity.class).findViewById(R.id.lv_ir_schedule_select_content);
        View power = AppHost.findText(selected, "Power");
        // Climbs from the "Power" label to the row that holds the swipeable main view, so the
        // swipe targets that row.
        View row = near(power, R.id.sll_ir_schedule_select_main_row);
        // Eleven events in all: DOWN at i = 0, MOVE for 1 to 9 and UP at 10, starting 10 px inside
        // the right edge and moving 30 px left each step, 300 px over 200 ms, which exposes the
        // row's delete control tapped next.
        for (int i = 0; i <= 10; i++) {
            touch(row, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    row.getWidth() - 10 - i * 30, row.getHeight() / 2f, i * 20);
        }
        mHost.pump();
        mHost.tap(row.findViewById(R.id.tv_ir_schedule_select_delete));
        assertEquals(null, AppHost.findText(selected, "Power"));
        mHost.tap(mHost.top().findViewById(R.id.tv_ir_schedule_select_toolbar_submit));
        // With the power code dropped, only the custom key's code 11 is left in the summary.
        mHost.waitFor(() -> "IR : [11]".contentEquals(build().<TextView>findViewById(R.id.tv_build_schedule_operating_mode).getText()));

        // Checking all seven days makes the server store freq DAILY rather than WEEKLY.
        frequency(0, 1, 2, 3, 4, 5, 6);
        nameAndSave("TV nightly");
        mHost.waitFor(() -> schedule("TV nightly") != null);
        assertEquals("DAILY", schedule("TV nightly").get("freq").getAsString());
        assertEquals(json("11"), schedule("TV nightly").getAsJsonObject("action").get("ir_id_List"));
    }

    @Test
    public void savingNeedsEveryChoiceAndAFutureTimeForOnce() {
        mHost.click(AppHost.findText(openSchedules().getRootView(), "Add"));
        // The schedule count is taken before any save, so the failed attempt below can be shown to
        // have added nothing.
        int before = AppHost.server().state().getAsJsonArray("schedules").size();
        View save = build().findViewById(R.id.tv_text_toolbar_submit);
        // nothing chosen yet: Save does nothing
        mHost.tap(save);
        // a controller, switched off
        device("Logic controller", "HQ exhaust fan IO");
        mHost.tap(build().findViewById(R.id.tv_build_schedule_operating_mode));
        // Choosing "Close" stores the controller's action as di_do_status "0".
        tapInDialog("Close");
        // still no name: Save does nothing
        mHost.tap(save);
        // Neither early Save tap shows a toast, so missing choices are refused without a message.
        assertEquals(0, ShadowToast.shownToastCount());

        // no week day checked is "once", today: 00:00 is not after now
        build().<TimePicker>findViewById(R.id.tp_build_schedule).setCurrentHour(0);
        build().<TimePicker>findViewById(R.id.tp_build_schedule).setCurrentMinute(0);
        nameAndSave("Fan stop");
        // With no day checked, 00:00 today is already past, so the save is refused with this toast
        // and the count below stays the same.
        mHost.waitFor(() -> "date Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, AppHost.server().state().getAsJsonArray("schedules").size());

        // every day is fine
        frequency(0, 1, 2, 3, 4, 5, 6);
        // The name is still in the field from the refused attempt, so tapping Save alone retries
        // with all days checked.
        mHost.tap(save);
        mHost.waitFor(() -> schedule("Fan stop") != null);
        assertEquals("DAILY", schedule("Fan stop").get("freq").getAsString());
        assertEquals("0", schedule("Fan stop").getAsJsonObject("action").get("di_do_status").getAsString());
    }

    @Test
    public void cancellingTheFrequencyDialogKeepsTheChosenWeekDays() {
        mHost.click(AppHost.findText(openSchedules().getRootView(), "Add"));
        build().<TimePicker>findViewById(R.id.tp_build_schedule).setCurrentHour(0);
        build().<TimePicker>findViewById(R.id.tp_build_schedule).setCurrentMinute(0);
        frequency(0, 2);
        // opened again and cancelled: Monday and Wednesday stay chosen
        mHost.tap(build().findViewById(R.id.tv_build_schedule_sched_freq));
        // Cancel must leave the earlier choice in place, not clear the boxes checked before.
        tapInDialog("Cancel");
        assertEquals("Mo We ", build().<TextView>findViewById(R.id.tv_build_schedule_sched_freq).getText().toString());
        device("Logic controller", "HQ exhaust fan IO");
        mHost.tap(build().findViewById(R.id.tv_build_schedule_operating_mode));
        tapInDialog("Close");
        nameAndSave("Fan stop Mo We");
        mHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The success toast confirms the save went through despite the 00:00 time, because checked
        // week days make it a weekly schedule rather than a one-time one.
        assertEquals("adding controller ScheduleInfo success", ShadowToast.getTextOfLatestToast());
        assertEquals("WEEKLY", schedule("Fan stop Mo We").get("freq").getAsString());
        assertEquals(json("MON", "WED"), schedule("Fan stop Mo We").get("weeks"));
    }

    /**
     * Walks up the parents until a subtree contains the id, then returns that descendant; the id
     * must exist in some ancestor's subtree of the starting view.
     */
    private static View near(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }
}
