/*
 * Receives Firebase Cloud Messaging callbacks and turns an incoming message into a local
 * notification. A data payload with a non-empty title and body is used first. Only when the data
 * map is empty does it fall back to the title and body of the notification payload. Either way it
 * builds a NotificationInfo and passes it to NotificationUtils.createNotification, with the app
 * name as the channel id. Messages missing a title or body are only logged.
 */
package com.selrorex.ems.util;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selrorex.ems.R;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

public class NotificationListenerService extends FirebaseMessagingService{
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(final String token){
        // Only logs the event; the token is not stored or sent anywhere here.
        super.onNewToken(token);
        Log.i(LOG_TAG, "onNewToken");

        Log.v(LOG_TAG, "onNewToken token received");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        super.onMessageReceived(remoteMessage);
        Log.i(LOG_TAG, "onMessageReceived");

        Log.v(LOG_TAG, "onMessageReceived message : " + remoteMessage);

        NotificationInfo notificationInfo = null;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Map<String,String> dataMsg = remoteMessage.getData();
            String title = dataMsg.get("title");
            String body = dataMsg.get("body");
            String timestampText = dataMsg.get("timestamp");
            // The data timestamp is parsed with BigDecimal, so a non-numeric value throws
            // NumberFormatException, which is not caught here. When the key is missing, the
            // current time in milliseconds is used instead.
            BigDecimal timestampDefault = timestampText != null
                    ? new BigDecimal(timestampText)
                    : new BigDecimal(Calendar.getInstance().getTimeInMillis());
            if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(body) ){
                // BigDecimal.intValue keeps only the low 32 bits, so a millisecond timestamp does
                // not keep its numeric value when narrowed to int.
                notificationInfo = new NotificationInfo(title, body, true, timestampDefault.intValue());
            }
            else{
                Log.e(LOG_TAG, "Cloud message format error");
            }
        }
        else{
            // Check if message contains a notification payload.
            Log.e(LOG_TAG, "Cloud message data is empty");
            // FCM usually hands notification-only payloads to this method while the app is in the
            // foreground, so this branch mostly runs then.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null ){
                String title = notification.getTitle();
                String body = notification.getBody();
                if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(body) ){
                    // The notification payload is not read for a timestamp, so the arrival time is
                    // used.
                    BigDecimal timestampDefault = new BigDecimal(Calendar.getInstance().getTimeInMillis());
                    notificationInfo = new NotificationInfo(title, body, true, timestampDefault.intValue());
                }
                else{
                    Log.e(LOG_TAG, "Cloud message format error");
                }
            }
            else{
                Log.e(LOG_TAG, "Cloud message notification is empty");
            }
        }

        if ( notificationInfo != null){
            // The app name doubles as the channel id, and so as the channel name, on Android O and
            // later.
            NotificationUtils.createNotification(this, getString(R.string.app_name), notificationInfo);
        }
    }
}
