/*
 * Tests how the app reacts to a push message and to an uncaught exception. The push tests start
 * NotificationListenerService under Robolectric and pass it a RemoteMessage with title and body
 * data. They then read the posted notification from the shadow NotificationManager. The crash test
 * throws on a new thread and waits for the toast that the app shows.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.util.NotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushAndCrashTest {

    private final AppHost mHost = new AppHost();

    @Test
    public void alarmPushShowsANotificationThatOpensTheMainScreen() {
        // onMessageReceived is called directly, with no Firebase delivery. The notification's
        // title comes from the data's title entry.
        NotificationListenerService service = Robolectric.setupService(NotificationListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("ems@example.invalid")
                .addData("title", "Meter offline").addData("body", "Taipei HQ main meter").addData("timestamp", "1700000000")
                .build());
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries that title. Its content intent must target
        // MainActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Meter offline", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aPushWithoutATimestampStillShowsItsNotification() {
        // Same message without a timestamp entry; exactly one notification must still be posted,
        // with the same title.
        NotificationListenerService service = Robolectric.setupService(NotificationListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("ems@example.invalid")
                .addData("title", "Meter offline").addData("body", "Taipei HQ main meter")
                .build());
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Meter offline", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void anUncaughtErrorShowsAToast() {
        // The exception escapes a plain thread, so it reaches the uncaught exception handler.
        // waitFor gives the toast time to be posted. Its text has the exception message after a
        // fullwidth colon.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        mHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error message ：boom", ShadowToast.getTextOfLatestToast());
    }
}
