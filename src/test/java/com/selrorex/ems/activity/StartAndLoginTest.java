/*
 * Covers app start and login through AppHost: launching shows Welcome and then Login, back on
 * Welcome asks before closing, valid accounts reach the main screen, empty or wrong passwords
 * raise toasts, and a missing network shows a dialog the user cannot cancel. Each test builds its
 * own AppHost, and the network test changes the connectivity shadow before launch so the app sees
 * no network from its first check.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import androidx.test.core.app.ApplicationProvider;

import com.selrorex.ems.AppHost;
import com.selrorex.ems.BaseApplication;
import com.selrorex.ems.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private final AppHost mHost = new AppHost();

    private Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    @Test
    public void startShowsWelcomeThenLoginAndBackOnWelcomeAsks() {
        mHost.launch();
        // A non-null analytics field shows that the application's startup ran.
        assertNotNull("Application started", BaseApplication.mFirebaseAnalytics);
        LoginActivity login = mHost.top(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.login_login_button));

        // Finishing Login exposes Welcome beneath it, so the back key can be sent to Welcome
        // directly.
        login.finish();
        WelcomeActivity welcome = mHost.top(WelcomeActivity.class);
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mHost.pump();
        assertTrue(mHost.visibleTexts().contains(context().getString(R.string.dialog_close_app_info)));
        // Back only raises the close-app question; Welcome itself must stay open.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void logInOpensMainScreen() {
        mHost.logIn("demo", "demo1234");
        // The check is a plain text search of the whole server state for the token list the login
        // filled.
        assertTrue(AppHost.server().state().toString().contains("mobileTokens"));
    }

    @Test
    public void passwordWhoseHashStartsWithZeroLogsIn() {
        // Passes when logIn reaches the main screen for this account, whose password hash begins
        // with a zero, as the test's name says.
        mHost.logIn("viewer", "viewer1234");
    }

    @Test
    public void emptyOrWrongCredentialsAreRefusedWithAMessage() {
        mHost.launch();
        // No waitFor here: an empty password is refused before any request, so the toast is
        // already shown.
        mHost.submitLogin("demo", "");
        assertEquals(context().getString(R.string.login_error_account_password), ShadowToast.getTextOfLatestToast());

        mHost.submitLogin("demo", "wrong");
        // A wrong password is refused by the server, so its message arrives later and must be
        // waited for.
        mHost.waitFor(() -> "Bad credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mHost.top() instanceof LoginActivity);
    }

    @Test
    public void noNetworkShowsAModalDialog() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before launch so the app's first connectivity check already finds no active network.
        shadowOf(manager).setActiveNetworkInfo(null);
        mHost.launch();
        mHost.top(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(mHost.visibleTexts().contains(context().getString(R.string.login_dialog_network_error_msg)));
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
