/*
 * Runs once per process before any activity: installs the crash handler, initializes
 * DeviceManager, then creates the Analytics instance that activities and fragments read through
 * the static field.
 */
package com.selrorex.ems;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.DeviceManager;

public class BaseApplication extends Application {

    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(getApplicationContext());
        // 先執行 DeviceManager 初始化:
        DeviceManager.getInstance(getApplicationContext()).init();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
    }

}
