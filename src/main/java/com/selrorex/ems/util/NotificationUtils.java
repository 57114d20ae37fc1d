/*
 * Builds and posts a system notification for a NotificationInfo that opens MainActivity when
 * tapped. createNotification uses the channel-based path on Android O and later and the older path
 * before it. Both paths share getPendingIntent. Both use the same id from NotificationInfo as the
 * PendingIntent request code and as the notification id. The older path also sets the default
 * notification sound and a ticker; on O and later, sound follows the channel's importance.
 */
package com.selrorex.ems.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;

public class NotificationUtils {
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Tapping the notification dismisses it in both builder paths.
     */
    private static final boolean SET_AUTO_CANCEL = true;
    /**
     * Create and show a simple notification containing the received FCM message.
     */
    public static void createNotification(Context context, String channelId, NotificationInfo notificationInfo){
        // Android 建立通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            showNotification(context, channelId, notificationInfo);
        }
        else{
            showNotification(context, notificationInfo);
        }
    }

    /**
     * Launches MainActivity in a new task and clears any existing task, so a tap starts from a
     * fresh MainActivity. NEW_TASK is also required because the context passed in may not be an
     * activity.
     */
    private static PendingIntent getPendingIntent(Context context, NotificationInfo notificationInfo){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The request code is the notification's id. Using the same id again reuses the existing
        // PendingIntent and, with FLAG_UPDATE_CURRENT, updates it instead of creating a second
        // one.
        return PendingIntent.getActivity(context, notificationInfo.getAndroidSupportContentWakelockid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void showNotification(Context context, NotificationInfo notificationInfo){
        PendingIntent pendingIntent = getPendingIntent(context, notificationInfo);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notif_eca_small)      //icon
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.app_home_insyerger))      //icon
                .setTicker(notificationInfo.getTitle())     //提示文字,只運作一次
                .setContentTitle(notificationInfo.getTitle())    //標題
                .setContentText(notificationInfo.getBody())  //內文
                .setContentIntent(pendingIntent)    //傳遞PendingIntent
                .setSound(defaultSoundUri)          //提示音
                .setAutoCancel(SET_AUTO_CANCEL)     //點選後是否自動取消
                .setStyle(new Notification.BigTextStyle().bigText(notificationInfo.getBody()))      //字串過長時，文字換行
                .build();

        // Posting with an id that is already shown replaces that notification rather than adding
        // another.
        notificationManager.notify(notificationInfo.getAndroidSupportContentWakelockid(), notification);
    }

    private static void showNotification(Context context, String channelId, NotificationInfo notificationInfo){
        Notification notification;
        PendingIntent pendingIntent = getPendingIntent(context, notificationInfo);
        // High importance lets the notification pop up with sound on O and later.
        int notificationImportance = NotificationManager.IMPORTANCE_HIGH;
        // The channel id is also used as its user-visible name.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, notificationImportance);

        notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notif_eca_small)      //icon
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_home_insyerger))      //icon
                .setContentTitle(notificationInfo.getTitle())    //標題
                .setContentText(notificationInfo.getBody())  //內文
                .setChannelId(channelId)
                .setContentIntent(pendingIntent)    //傳遞PendingIntent
                .setAutoCancel(SET_AUTO_CANCEL)     //點選後是否自動取消
                .setStyle(new Notification.BigTextStyle().bigText(notificationInfo.getBody()))      //字串過長時，文字換行
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On O and later the channel must exist before notify, or the notification is not shown.
        // Creating an existing channel again does not change its importance.
        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(notificationInfo.getAndroidSupportContentWakelockid(), notification);
    }
}
