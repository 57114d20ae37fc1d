/*
 * Robolectric walk-throughs of creating an event rule. The helpers build on each other in the
 * order the screens open: openEditor reaches the rule screen, defineCondition fills the condition
 * through choose, pickPowerMeter and tapOnScreen, and saveValue submits it. Each test ends by
 * checking the shown texts, the latest toast, or the rule stored in the fake server's state. The
 * first test also pages the rule list to find the new rule at its end.
 */
package com.selrorex.ems.activity;

import static com.selrorex.ems.activity.EventLogTest.drag;
import static com.selrorex.ems.activity.EventLogTest.openEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.eventmanage.EventManageRuleActivity;
import com.selrorex.ems.activity.eventmanage.EventManageRuleNotifyActivity;
import com.selrorex.ems.activity.eventmanage.EventManageSettingDeviceNameActivity;
import com.selrorex.ems.activity.eventmanage.EventManageSettingRulesActivity;
import com.selrorex.ems.http.dto.RuleDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating an event rule: the rule screen, its condition screen, device picker and member picker. */
@RunWith(RobolectricTestRunner.class)
public class RuleEditorTest {

    private final AppHost mHost = new AppHost();

    /** From the launcher to the rule screen: Events tab, rule list, its add button. */
    private EventManageRuleActivity openEditor() {
        // openEvents is shared with EventLogTest. The toolbar menu there opens the rule list, and
        // the test waits for its first page of 10. The same toolbar id then serves as the add
        // button and must be shown before it is tapped.
        openEvents(mHost);
        mHost.tap(mHost.top().findViewById(R.id.iv_toolbar_menu));
        ListView rules = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.waitFor(() -> rules.getCount() == 10);
        View add = mHost.top().findViewById(R.id.iv_toolbar_menu);
        assertTrue(add.isShown());
        mHost.tap(add);
        return mHost.top(EventManageRuleActivity.class);
    }

    private View screen() {
        return mHost.top().getWindow().getDecorView();
    }

    /** Taps the row of the dialog on screen that shows this text. */
    private void choose(String text) {
        // Takes the latest dialog Robolectric recorded and requires it to be showing. A picker
        // that closed or never opened then fails here instead of at the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        mHost.click(AppHost.findText(dialog.getWindow().getDecorView(), text));
    }

    private void pickPowerMeter() {
        // The device picker must show this meter and must not show the other one. Clicking the
        // device returns to the condition screen.
        mHost.tap(mHost.top().findViewById(R.id.ll_event_setting_rule_device_name));
        mHost.top(EventManageSettingDeviceNameActivity.class);
        mHost.waitFor(() -> mHost.visibleTexts().contains("HQ main meter"));
        assertFalse(mHost.visibleTexts().contains("Kaohsiung main meter"));
        mHost.click(AppHost.findText(screen(), "HQ main meter"));
        mHost.top(EventManageSettingRulesActivity.class);
    }

    /** On the condition screen: type, device, attribute and operator, leaving the value. */
    private void defineCondition() {
        // Order matters: the device picker needs a type first, as
        // conditionScreenRefusesIncompleteOrMalformedInput shows with its toast.
        mHost.tap(mHost.top().findViewById(R.id.ll_event_setting_rule_device_type));
        choose("Power meter");
        pickPowerMeter();
        mHost.tap(mHost.top().findViewById(R.id.ll_event_setting_rule_attribute_category));
        choose("Active power");
        // the operator shares its row with the value field: a finger on the operator's text
        tapOnScreen(mHost.top().findViewById(R.id.tv_event_setting_rule_mapping_rule));
        choose("Greater than");
    }

    /** A finger on the view's spot of the screen, so the touch finds its way as on a device. */
    private void tapOnScreen(View view) {
        // Takes the centre of the view in window coordinates, for example a view at x=100 that is
        // 80 wide is touched at x=140. The events go to the root view so dispatch finds the target
        // by hit testing, as on a device, instead of reaching the view directly.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the resulting click, and any dialog it opens, run before the caller continues.
        mHost.pump();
    }

    /**
     * Types the value and submits the condition screen. Whether the screen closes depends on
     * validation, which the tests check through the toast and the top activity.
     */
    private void saveValue(String value) {
        ((EditText) mHost.top().findViewById(R.id.et_event_setting_rule_mapping_rule_value)).setText(value);
        mHost.tap(mHost.top().findViewById(R.id.tv_text_toolbar_submit));
    }

    /** Ticks notification types in the multi-choice dialog and confirms. */
    private void chooseNotifyTypes(String... labels) {
        // The notification row opens a multi-choice AlertDialog. Each label's row is clicked at
        // its list position so the dialog updates its checked state, then the positive button
        // confirms.
        mHost.tap(mHost.top().findViewById(R.id.tv_event_notification_information));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (String label : labels) {
            View row = AppHost.findText(list, label);
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
        mHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Labels come from resources, so the tests follow whatever text the app shows for them.
     */
    private static String string(int id) {
        return ApplicationProvider.getApplicationContext().getString(id);
    }

    /**
     * Returns the first rule in the server state with that name, or null.
     */
    private static JsonObject rule(String name) {
        for (JsonElement r : AppHost.server().state().getAsJsonArray("rules")) {
            if (name.equals(r.getAsJsonObject().get("ruleName").getAsString())) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void ruleScreenCreatesARuleWithConditionAndMembers() {
        EventManageRuleActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.et_event_name)).setText("Night demand watch");
        // Importance 2 and rule type 600 are chosen by their resource labels and checked later as
        // stored numbers.
        mHost.tap(editor.findViewById(R.id.tv_event_important));
        choose(string(R.string.tv_event_manage_importance_2));
        mHost.tap(editor.findViewById(R.id.tv_event_alarm_type));
        choose(string(R.string.dialog_event_manage_rule_type_600));

        mHost.tap(editor.findViewById(R.id.iv_event_setting_rules));
        mHost.top(EventManageSettingRulesActivity.class);
        defineCondition();
        saveValue("45.5");
        mHost.top(EventManageRuleActivity.class);
        // Back on the rule screen, the chosen device's name must be shown.
        assertTrue(mHost.visibleTexts().contains("HQ main meter"));

        // Types 1 and 4 are ticked. The stored rule holds 5 as its notifyType, while its contacts
        // keep one entry per type for the picked user.
        chooseNotifyTypes(string(R.string.dialog_event_manage_notify_type_1), string(R.string.dialog_event_manage_notify_type_4));
        mHost.tap(editor.findViewById(R.id.tv_event_notification_member));
        mHost.top(EventManageRuleNotifyActivity.class);
        // The user list loads asynchronously, so the row is awaited before tapping it, which ticks
        // it.
        mHost.waitFor(() -> AppHost.findText(screen(), "amy.chen") != null);
        mHost.tap(AppHost.findText(screen(), "amy.chen"));
        mHost.tap(mHost.top().findViewById(R.id.tv_text_toolbar_submit));
        mHost.top(EventManageRuleActivity.class);
        assertEquals("amy.chen", ((TextView) editor.findViewById(R.id.tv_event_notification_member)).getText().toString());

        // Submitting returns to MainActivity. The stored rule carries group 101, and its condition
        // records the device id, the attribute, the operator ">" and the value as the typed
        // string.
        mHost.tap(editor.findViewById(R.id.tv_text_toolbar_submit));
        mHost.top(MainActivity.class);
        JsonObject rule = rule("Night demand watch");
        assertNotNull(rule);
        assertEquals(101, rule.get("groupId").getAsInt());
        assertEquals(2, rule.get("importance").getAsInt());
        assertEquals(600, rule.get("pollingInterval").getAsInt());
        assertEquals(5, rule.get("notifyType").getAsInt());
        assertEquals("[{\"deviceId\":\"0001A0101M01\",\"attribute\":500900,\"operator\":\">\",\"value\":\"45.5\"}]",
                rule.get("ruleCondition").toString());
        assertEquals("[{\"userId\":1003,\"notifyType\":1},{\"userId\":1003,\"notifyType\":4}]", rule.get("contacts").toString());

        // the rule list shows it on its last page
        ListView rules = mHost.top().findViewById(R.id.shared_list_component_list_view);
        View refresh = mHost.top().findViewById(R.id.shared_list_component_refresh_layout);
        int total = RuleListTest.rulesOfTaipeiHq();
        mHost.waitFor(() -> rules.getCount() == 10);
        for (int i = 0; i < 3 && rules.getCount() < total; i++) {
            // The drag starts 10 px above the bottom and ends at y=-400, pulling the list up past
            // its end.
            drag(mHost, refresh, refresh.getWidth() / 2f, refresh.getHeight() - 10, refresh.getWidth() / 2f, -400);
        }
        mHost.waitFor(() -> rules.getCount() == total);
        // The last position, total - 1, must hold the new rule.
        assertEquals("Night demand watch", ((RuleDTO) rules.getItemAtPosition(total - 1)).getRuleName());
    }

    @Test
    public void conditionScreenRefusesIncompleteOrMalformedInput() {
        mHost.tap(openEditor().findViewById(R.id.iv_event_setting_rules));
        mHost.top(EventManageSettingRulesActivity.class);

        // the device before its type
        mHost.tap(mHost.top().findViewById(R.id.ll_event_setting_rule_device_name));
        assertEquals(string(R.string.dialog_event_manage_setting_rule_default_alert_deviceType), ShadowToast.getTextOfLatestToast());
        choose("Power meter");
        // With only a type chosen, submitting gives the check-data toast.
        mHost.tap(mHost.top().findViewById(R.id.tv_text_toolbar_submit));
        assertEquals(string(R.string.activity_event_manage_rule_info_checkdata), ShadowToast.getTextOfLatestToast());

        defineCondition();
        // Each of ".", seven digits, and three decimals is rejected with the format error, and the
        // screen stays open. "-12.5" is accepted later, so a sign with one decimal passes.
        saveValue(".");
        assertEquals("Input Format Error", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof EventManageSettingRulesActivity);
        saveValue("1234567");
        assertEquals("Input Format Error", ShadowToast.getTextOfLatestToast());
        saveValue("12.345");
        assertEquals("Input Format Error", ShadowToast.getTextOfLatestToast());

        // leaving the device picker without a choice keeps the device picked before
        mHost.tap(mHost.top().findViewById(R.id.ll_event_setting_rule_device_name));
        mHost.top(EventManageSettingDeviceNameActivity.class);
        mHost.tap(mHost.top().findViewById(R.id.tv_text_toolbar_cancel));
        mHost.top(EventManageSettingRulesActivity.class);
        saveValue("-12.5");
        mHost.top(EventManageRuleActivity.class);
        assertTrue(mHost.visibleTexts().toString(), mHost.visibleTexts().contains("HQ main meter"));
    }

    @Test
    public void changingTheDeviceTypeClearsTheChosenDevice() {
        mHost.tap(openEditor().findViewById(R.id.iv_event_setting_rules));
        mHost.top(EventManageSettingRulesActivity.class);
        defineCondition();

        // Switching the type to Sensor empties the device name. Saving then fails the completeness
        // check instead of keeping the old device.
        mHost.tap(mHost.top().findViewById(R.id.ll_event_setting_rule_device_type));
        choose("Sensor");
        assertEquals("", ((TextView) mHost.top().findViewById(R.id.tv_event_setting_rule_device_name)).getText().toString());
        saveValue("45.5");
        assertEquals(string(R.string.activity_event_manage_rule_info_checkdata), ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof EventManageSettingRulesActivity);
    }

    @Test
    public void memberPickerPagesTheGroupsUsersOnce() {
        EventManageRuleActivity editor = openEditor();
        chooseNotifyTypes(string(R.string.dialog_event_manage_notify_type_1));
        mHost.tap(editor.findViewById(R.id.tv_event_notification_member));
        mHost.top(EventManageRuleNotifyActivity.class);
        ListView users = mHost.top().findViewById(R.id.lv_event_manage_rule_notify);
        // The first page has 11 rows. Drags go on while the count stays at 11, at most three
        // times, and the next page adds one row to make 12.
        mHost.waitFor(() -> users.getCount() == 11);
        mHost.tap(AppHost.findText(screen(), "amy.chen"));

        View refresh = mHost.top().findViewById(R.id.rl_event_manage_rule_notify);
        for (int i = 0; i < 3 && users.getCount() == 11; i++) {
            drag(mHost, refresh, refresh.getWidth() / 2f, refresh.getHeight() - 10, refresh.getWidth() / 2f, -400);
        }
        mHost.waitFor(() -> users.getCount() == 12);
        // The user named demo must appear exactly once across both pages, so paging adds no
        // repeat.
        int own = 0;
        for (int i = 0; i < users.getCount(); i++) {
            own += "demo".equals(((com.selrorex.ems.vo.user.User) users.getItemAtPosition(i)).getUser_name()) ? 1 : 0;
        }
        assertEquals(1, own);
        // Scrolling back to the top rebinds the first rows. The user ticked before paging must
        // still be checked there.
        users.setSelection(0);
        mHost.pump();
        CheckBox amy = (CheckBox) AppHost.findText(screen(), "amy.chen");
        assertTrue(amy.isChecked());
        // The two taps untick and re-tick, so submit still reports that one user.
        mHost.tap(amy);
        mHost.tap(amy);
        mHost.tap(mHost.top().findViewById(R.id.tv_text_toolbar_submit));
        mHost.top(EventManageRuleActivity.class);
        assertEquals("amy.chen", ((TextView) editor.findViewById(R.id.tv_event_notification_member)).getText().toString());
    }
}
