/*
 * Drives the Settings screen through AppHost: one test changes the vibrate switch and the sound
 * spinner, leaves for the Devices tab and comes back to check both the stored preference and the
 * restored controls; the other logs out through the confirm dialog and logs in again. Both reach
 * Settings through openSettings, which returns the plan fragment whose bottom bar is used again to
 * switch tabs.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Switch;

import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.fragment.MainFragment;
import com.selrorex.ems.util.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppHost mHost = new AppHost();

    /**
     * Opens the plan of the device function button and switches its bottom bar to Settings; the
     * returned fragment's view still holds that bottom bar after later tab changes.
     */
    private MainFragment openSettings() {
        MainFragment plan = mHost.openPlan(R.id.function_device_btn);
        mHost.tap(plan.getView().findViewById(R.id.bottom_settings_btn));
        return plan;
    }

    @Test
    public void notificationSettingsAreKeptAndShownAgain() {
        MainFragment plan = openSettings();
        Switch vibrate = mHost.top().findViewById(R.id.sw_setting_vibrate);
        vibrate.setChecked(false);
        Spinner sound = mHost.top().findViewById(R.id.sp_setting_sound);
        sound.setSelection(1);
        // Runs pending work so the spinner's selection reaches the app before the preference is
        // read.
        mHost.pump();
        assertEquals("Mute", Preference.preferences.getString("notification_sound", null));

        // Leaving for the Devices tab and coming back means the controls read below must show the
        // saved choices, not just the ones set above.
        mHost.tap(plan.getView().findViewById(R.id.bottom_device_btn));
        mHost.tap(plan.getView().findViewById(R.id.bottom_settings_btn));
        assertEquals("Mute", ((Spinner) mHost.top().findViewById(R.id.sp_setting_sound)).getSelectedItem());
        assertFalse(((Switch) mHost.top().findViewById(R.id.sw_setting_vibrate)).isChecked());
        assertEquals("Mute", Preference.preferences.getString("notification_sound", null));
    }

    @Test
    public void logOutReturnsToLoginAndLoggingInAgainWorks() {
        openSettings();
        mHost.tap(mHost.top().findViewById(R.id.btn_setting_logout));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.top(LoginActivity.class);
        // Logging out must empty user 1001's mobile tokens on the server and clear the stored
        // access token.
        assertEquals(0, AppHost.server().findUserById(1001).getAsJsonArray("mobileTokens").size());
        assertTrue(Preference.preferences.getString("COMMON_ACCESS_TOKEN", "").isEmpty());

        mHost.submitLogin("demo", "demo1234");
        mHost.top(MainActivity.class);
        // Passes once the main screen has loaded a group page for the new session.
        mHost.waitFor(() -> mHost.currentGroupPage() != null);
    }
}
