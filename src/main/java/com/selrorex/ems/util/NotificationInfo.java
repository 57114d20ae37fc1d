package com.selrorex.ems.util;

/**
 * One notification to show: its title, its body and the id it is posted under. The id also serves
 * as the request code of its PendingIntent, so a later notification with the same id replaces it.
 */
public class NotificationInfo {

    private String mTitle;
    private String mBody;
    private boolean mAndroidSupportContentWakelock;
    private int mAndroidSupportContentWakelockid;

    public NotificationInfo(String title, String body, boolean androidSupportContentWakelock, int androidSupportContentWakelockid) {
        mTitle = title;
        mBody = body;
        mAndroidSupportContentWakelock = androidSupportContentWakelock;
        mAndroidSupportContentWakelockid = androidSupportContentWakelockid;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public int getAndroidSupportContentWakelockid() {
        return mAndroidSupportContentWakelockid;
    }
}
