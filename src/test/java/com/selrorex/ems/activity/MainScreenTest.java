package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.fragment.MainFragment;
import com.selrorex.ems.fragment.MainPlanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final AppHost mHost = new AppHost();

    private Fragment content() {
        return ((MainActivity) mHost.top()).getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    @Test
    public void choosingABuildingOpensThePlanMenu() {
        MainActivity main = mHost.logIn("demo", "demo1234");
        mHost.chooseGroup("North Area", "Taipei HQ");
        assertTrue(content() instanceof MainPlanFragment);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        mHost.waitFor(() -> !drawer.isDrawerVisible(Gravity.START));
        mHost.waitFor(() -> main.findViewById(R.id.function_solar_btn).isEnabled());
    }

    @Test
    public void planButtonsFollowTheUsersFunctions() {
        MainActivity main = mHost.logIn("viewer", "viewer1234");
        mHost.chooseGroup("North Area", "Taipei HQ");
        mHost.waitFor(() -> main.findViewById(R.id.function_electric_btn).isEnabled());
        assertFalse(main.findViewById(R.id.function_demand_btn).isEnabled());
        mHost.tap(main.findViewById(R.id.function_demand_btn));
        assertTrue(content() instanceof MainPlanFragment);

        mHost.tap(main.findViewById(R.id.function_electric_btn));
        assertTrue(content() instanceof MainFragment);
    }
}
