/*
 * Robolectric tests of the rule list reached from the event log's toolbar menu. They cover paging,
 * enabling from the row icon and the detail switch, deleting through the swipe menu, and the
 * detail, contacts and trigger-action screens. openRules waits for the first page of 10, and
 * openRule opens one rule from it. Rules are found in the fake server's state by ruleId.
 * rulesOfTaipeiHq gives the expected total for group 101 and is also used by RuleEditorTest.
 */
package com.selrorex.ems.activity;

import static com.selrorex.ems.activity.EventLogTest.drag;
import static com.selrorex.ems.activity.EventLogTest.openEvents;
import static com.selrorex.ems.activity.EventLogTest.swipeOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group's rules, from the event log's toolbar menu: list, enable, delete, detail, contacts, trigger action. */
@RunWith(RobolectricTestRunner.class)
public class RuleListTest {

    private final AppHost mHost = new AppHost();

    private ListView openRules() {
        openEvents(mHost);
        // The toolbar menu of the event log opens the rule list; the first page holds 10 rows.
        mHost.tap(mHost.top().findViewById(R.id.iv_toolbar_menu));
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.waitFor(() -> list.getCount() == 10);
        return list;
    }

    private void openRule(String name) {
        openRules();
        mHost.click(AppHost.findText(mHost.top().getWindow().getDecorView(), name));
        // The detail screen counts as loaded once the condition's device name is shown.
        mHost.waitFor(() -> mHost.visibleTexts().contains("HQ main meter"));
    }

    /**
     * Lookup by ruleId; it returns null after the rule is deleted, which swipeMenuDeletesARule
     * waits for.
     */
    private static JsonObject rule(long ruleId) {
        for (JsonElement r : AppHost.server().state().getAsJsonArray("rules")) {
            if (r.getAsJsonObject().get("ruleId").getAsLong() == ruleId) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(int id) {
        return ApplicationProvider.getApplicationContext().getString(id);
    }

    /** The seed's rules of the building the tests choose (more than one page of 10). */
    static int rulesOfTaipeiHq() {
        // Counts the rules whose groupId is 101 in the current server state.
        int count = 0;
        for (JsonElement rule : AppHost.server().state().getAsJsonArray("rules")) {
            count += rule.getAsJsonObject().get("groupId").getAsLong() == 101 ? 1 : 0;
        }
        return count;
    }

    /**
     * Climbs the parents of the found text until the view whose id is sll_main_row, so
     * findViewById then searches only that row's own views.
     */
    private View row(String text) {
        View view = AppHost.findText(mHost.top().getWindow().getDecorView(), text);
        while (view.getId() != R.id.sll_main_row) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void ruleListLoadsMorePagesWithoutRepeats() {
        ListView list = openRules();
        View refresh = mHost.top().findViewById(R.id.shared_list_component_refresh_layout);
        int total = rulesOfTaipeiHq();
        // Up to three drags stop early once all rules are shown. The set of ids must then equal
        // the total, so no rule came twice.
        for (int i = 0; i < 3 && list.getCount() < total; i++) {
            drag(mHost, refresh, refresh.getWidth() / 2f, refresh.getHeight() - 10, refresh.getWidth() / 2f, -400);
        }
        mHost.waitFor(() -> list.getCount() == total);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((RuleDTO) list.getItemAtPosition(i)).getRuleId());
        }
        assertEquals(total, ids.size());
    }

    @Test
    public void powerIconAndDetailSwitchEnableAndDisableARule() {
        openRules();
        // The icon click on rule 6003's row must set enableStatus to 1. The icon's drawable must
        // then come from icon_power_on.
        ImageView power = row("Voltage low").findViewById(R.id.iv_event_switch);
        mHost.click(power);
        mHost.waitFor(() -> rule(6003).get("enableStatus").getAsInt() == 1);
        mHost.waitFor(() -> shadowOf(power.getDrawable()).getCreatedFromResId() == R.drawable.icon_power_on);

        // The detail switch must show the stored enabled state, and tapping it writes 0 back.
        mHost.click(AppHost.findText(mHost.top().getWindow().getDecorView(), "Voltage low"));
        Switch enabled = mHost.top().findViewById(R.id.sh_event_setting_status);
        mHost.waitFor(() -> enabled.isShown() && enabled.isChecked());
        mHost.tap(enabled);
        mHost.waitFor(() -> rule(6003).get("enableStatus").getAsInt() == 0);
    }

    @Test
    public void swipeMenuDeletesARule() {
        ListView list = openRules();
        // swipeOpen returns the opened menu. Its first child is the delete item, identified by its
        // content description.
        View menu = ((android.view.ViewGroup) swipeOpen(mHost, "Active power over 40 kW")).getChildAt(0);
        assertEquals(string(R.string.tv_event_manage_rule_delete), menu.getContentDescription());
        mHost.tap(menu);
        // After the deletion the list shows 10 rows again, without the deleted rule's text.
        mHost.waitFor(() -> rule(6004) == null);
        mHost.waitFor(() -> list.getCount() == 10 && !mHost.visibleTexts().contains("Active power over 40 kW"));
    }

    @Test
    public void ruleDetailShowsSettingsConditionsAndTriggerActions() {
        openRule("Demand over contract");
        List<String> texts = mHost.visibleTexts();
        // The texts cover the name, the importance label, the 8h and 18h bounds, the repeat label
        // and the trigger action's name.
        assertTrue(texts.toString(), texts.containsAll(List.of("Demand over contract", string(R.string.tv_event_manage_importance_2),
                "8h", "18h", "3", string(R.string.dialog_event_manage_repeat_type_1), "10 min", "Cool down meeting room")));
        TextView condition = mHost.top().findViewById(R.id.tv_rule_attribute);
        assertEquals("Active power > 30.0W", condition.getText().toString());
        assertTrue(((Switch) mHost.top().findViewById(R.id.sh_event_setting_status)).isChecked());
    }

    @Test
    public void ruleContactsAreListedPerNotifyType() {
        openRule("Demand over contract");
        mHost.click(mHost.top().findViewById(R.id.ll_event_setting_notify));
        // The contact lists come in the order mail, SMS, mobile. This rule has two mail contacts,
        // starting with demo, none by SMS, and one mobile contact.
        int[] lists = {R.id.lv_rules_notify_mail, R.id.lv_rules_notify_sms, R.id.lv_rules_notify_mobile};
        android.view.ViewGroup mail = mHost.top().findViewById(lists[0]);
        mHost.waitFor(() -> mail.getChildCount() == 2);
        assertEquals("demo", ((TextView) mail.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("amy.chen", ((TextView) mail.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(0, ((android.view.ViewGroup) mHost.top().findViewById(lists[1])).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) mHost.top().findViewById(lists[2])).getChildCount());
    }

    @Test
    public void triggerActionShowsTheControlledDevice() {
        openRule("Demand over contract");
        // Tapping the trigger action opens the controlled device's page. Its action line must read
        // the power-on label, and its control line the temperature setting.
        mHost.tap(AppHost.findText(mHost.top().getWindow().getDecorView(), "Cool down meeting room"));
        mHost.waitFor(() -> mHost.visibleTexts().contains("HQ meeting room AC"));
        assertEquals(string(R.string.air_schedule_power_on), ((TextView) mHost.top().findViewById(R.id.txtAction)).getText().toString());
        assertEquals("Temperature 26°C Medium", ((TextView) mHost.top().findViewById(R.id.txtControl)).getText().toString());
    }
}
