/*
 * Robolectric tests of the screen after login. They cover the group list with its device counts
 * and info dialog, pull to refresh, the plan menu whose buttons follow the user's functions, and
 * the bottom tabs inside a plan. Each test logs in or opens a plan through AppHost and drives
 * views with tap and click. It then checks the fragment held in R.id.layoutContent, the views on
 * screen, or the fake server's JSON state.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.eventmanage.log.EventManageLogListActivity;
import com.selrorex.ems.activity.device.DevicesActivity;
import com.selrorex.ems.fragment.MainFragment;
import com.selrorex.ems.fragment.MainPlanFragment;
import com.selrorex.ems.fragment.overview.DeviceOverviewFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final AppHost mHost = new AppHost();

    /**
     * The fragment now shown in the main activity's content container. The cast assumes
     * MainActivity is the top activity.
     */
    private Fragment content() {
        return ((MainActivity) mHost.top()).getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    /**
     * Counts the server's devices whose groupId equals any of the given ids. A device adds one per
     * matching id, so an id passed twice counts twice. Example: devices in groups 101, 101 and 102
     * give 3 for (101, 102).
     */
    private static long devicesIn(long... groupIds) {
        long count = 0;
        for (JsonElement device : AppHost.server().state().getAsJsonArray("devices")) {
            for (long id : groupIds) {
                count += device.getAsJsonObject().get("groupId").getAsLong() == id ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void choosingABuildingOpensThePlanMenu() {
        // The expected "Devices: n" text is built from the server state for groups 101 and 102, so
        // the test follows the seed data rather than a fixed number.
        MainActivity main = mHost.logIn("demo", "demo1234");
        // the rows count what the backend's group tree counts
        assertTrue(mHost.visibleTexts().contains("Devices: " + devicesIn(101, 102)));

        // Choosing the building must put MainPlanFragment in the content container and close the
        // start drawer. The solar button's enabled state is awaited rather than asserted, since it
        // may settle after the plan opens.
        mHost.chooseGroup("North Area", "Taipei HQ");
        assertTrue(content() instanceof MainPlanFragment);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        mHost.waitFor(() -> !drawer.isDrawerVisible(Gravity.START));
        mHost.waitFor(() -> main.findViewById(R.id.function_solar_btn).isEnabled());
    }

    @Test
    public void groupInfoDialogAndPullToRefresh() {
        MainActivity main = mHost.logIn("demo", "demo1234");
        // The header icon opens the group info dialog. The joined texts serve as the failure
        // message, so a failure shows what was visible.
        mHost.click(main.findViewById(R.id.item_group_header_icon_iv));
        List<String> dialog = mHost.visibleTexts();
        assertTrue(dialog.toString(), dialog.contains("Selrorex Energy") && dialog.toString().contains("Asia/Taipei"));

        // Renames group 20 directly in the server state, then calls onRefresh as the pull gesture
        // would. The new name must appear on the current group page, so refresh has to reload from
        // the server.
        JsonObject group = AppHost.server().findGroup(20);
        group.addProperty("groupName", "South Region");
        main.onRefresh();
        mHost.waitFor(() -> AppHost.findText(mHost.currentGroupPage(), "South Region") != null);
    }

    @Test
    public void planButtonsFollowTheUsersFunctions() {
        // This account may open the electric plan but not the demand plan. The disabled button
        // must also differ in background colour.
        MainActivity main = mHost.logIn("viewer", "viewer1234");
        mHost.chooseGroup("North Area", "Taipei HQ");
        mHost.waitFor(() -> main.findViewById(R.id.function_electric_btn).isEnabled());
        assertFalse(main.findViewById(R.id.function_demand_btn).isEnabled());
        // a plan the user may not open looks unlike one they may
        assertNotEquals(((ColorDrawable) main.findViewById(R.id.function_demand_btn).getBackground().getCurrent()).getColor(),
                ((ColorDrawable) main.findViewById(R.id.function_electric_btn).getBackground().getCurrent()).getColor());
        // Tapping the disabled demand button leaves the plan menu in place, while the allowed
        // electric button opens MainFragment.
        mHost.tap(main.findViewById(R.id.function_demand_btn));
        assertTrue(content() instanceof MainPlanFragment);

        mHost.tap(main.findViewById(R.id.function_electric_btn));
        assertTrue(content() instanceof MainFragment);
    }

    @Test
    public void bottomTabsSwitchTheContent() {
        // openPlan returns the plan's MainFragment. Its child manager holds the tab content in
        // R.id.frame_layout, which starts as the device overview.
        MainFragment plan = mHost.openPlan(R.id.function_device_btn);
        assertTrue(plan.getChildFragmentManager().findFragmentById(R.id.frame_layout) instanceof DeviceOverviewFragment);
        // Each bottom tab replaces that child fragment, and the device tab is also marked
        // activated. The toolbar title stays the chosen building's name throughout.
        mHost.tap(plan.getView().findViewById(R.id.bottom_device_btn));
        assertTrue(plan.getChildFragmentManager().findFragmentById(R.id.frame_layout) instanceof DevicesActivity);
        assertTrue(plan.getView().findViewById(R.id.bottom_device_btn).isActivated());
        mHost.tap(plan.getView().findViewById(R.id.bottom_event_btn));
        assertTrue(plan.getChildFragmentManager().findFragmentById(R.id.frame_layout) instanceof EventManageLogListActivity);
        mHost.tap(plan.getView().findViewById(R.id.bottom_settings_btn));
        assertTrue(plan.getChildFragmentManager().findFragmentById(R.id.frame_layout) instanceof SettingActivity);
        assertEquals("Taipei HQ", ((android.widget.TextView) mHost.top().findViewById(R.id.tv_toolbar_title)).getText().toString());
    }
}
