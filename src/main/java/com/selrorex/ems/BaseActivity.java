/*
 * Abstract base for the app's activities: on creation it loads the signed-in user and selected
 * group from preferences and the group cache into protected fields and sends them to Crashlytics
 * as custom keys. Font scale is pinned to 1.0 before resources load, and each resume asks Play for
 * an immediate in-app update; a non-OK result from that flow sets a flag that makes the next
 * resume finish the activity. Back with an empty fragment back stack asks before ending the
 * process, and destroy drops the saved account and password unless the remember flag is set.
 */
package com.selrorex.ems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the concrete subclass, also reported to Analytics as the screen name in
     * onResume.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    protected final AppCompatActivity mActivity = this;
    protected Handler mHandler = null;
    protected ProgressBarMain mProgressBar = null;
    protected ConnectivityManager mConnManager = null;
    protected Display mDisplay = null;
    /**
     * Stays 0 when no user_id is stored.
     */
    protected long mUserId = 0;
    protected String mUserAccount = null;
    protected int mGroupId = 0;
    protected String mGroupName = null;
    protected String mAndroidId = null;

    // 版本更新用的 request code：
    protected static final int REQUEST_CODE_APP_UPDATE = 1;

    // 使用者如果取消更新：
    protected boolean mUserCancelUpdate = false;

    /**
     * Copies the incoming configuration with fontScale forced to 1.0, so text sizes ignore the
     * system font-size setting; the override has to be applied here, before the activity's
     * resources are first used.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        Configuration originalConfig = newBase.getResources().getConfiguration();
        Configuration overriddenConfig = new Configuration(originalConfig);
        overriddenConfig.fontScale = 1.0f;

        applyOverrideConfiguration(overriddenConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * Any result other than RESULT_OK for the update request, such as the user backing out, sets
     * mUserCancelUpdate; nothing in this class resets it, so every later onResume finishes the
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 從 resultCode 接收更新結果
        if (requestCode == REQUEST_CODE_APP_UPDATE) {
            if (resultCode != RESULT_OK) {
                mUserCancelUpdate = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 設定 FireBase current screen.
        BaseApplication.mFirebaseAnalytics.setCurrentScreen(mActivity, LOG_TAG, null);

        // 更新：
        if (!mUserCancelUpdate) {
            // 進入 App 時就確認是否能檢查更新:
            checkAppUpdate();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 檢查是否有勾選記住我，沒有就把帳號、密碼清除。
        checkIsRememberChecked();
    }

    /**
     * At the root of the fragment stack, back shows a confirm dialog instead of closing; with
     * entries on the back stack the default handling pops the top one.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
            alertDialog.setMessage(getString(R.string.dialog_close_app_info));

            alertDialog.setPositiveButton(getString(R.string.dialog_close_app_button_yes), (dialogInterface, i) -> {
                // Ends the whole process, not only this activity.
                System.exit(0);
            });

            alertDialog.setNegativeButton(getString(R.string.dialog_close_app_info_button_no), null);
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    protected abstract void initView();

    private void initialize() {
        GroupInfoCacheDto cacheDto = DataManager.getInstance().getSelectGroup();
        // 初始化 SharedPreferences
        Preference.getPreference(mActivity);
        mHandler = new Handler();
        mProgressBar = new ProgressBarMain(mActivity);
        mConnManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        mDisplay = getWindowManager().getDefaultDisplay();

        // If decrypting the stored account throws, the default SharedPreferences file is cleared
        // and initialization goes on.
        try {
            mUserAccount = Util.AESDecrypt(mActivity, Preference.preferences.getString("account", ""));
        } catch (Exception exception) {
            exception.printStackTrace();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
            sp.edit().clear().apply();
        }

        mAndroidId = Util.getAndroidId(mActivity);
        mUserId = Preference.preferences.getLong("user_id", 0);
        mUserAccount = Util.AESDecrypt(mActivity, Preference.account);
        // -1 and an empty name mark that no group is selected in the cache.
        mGroupId = (cacheDto != null) ? cacheDto.getGroup_id() : -1;
        mGroupName = (cacheDto != null) ? cacheDto.getGroup_name() : "";

        // 紀錄使用者基本資料:
        CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
                .putString("android_id", mAndroidId)
                .putLong("user_id", mUserId)
                .putString("user_account", mUserAccount)
                .putInt("group_id", mGroupId)
                .putString("group_name", mGroupName)
                .build();

        FirebaseCrashlytics.getInstance().setCustomKeys(keysAndValues);
    }

    /**
     * Asynchronous: only an available update that allows the IMMEDIATE type starts the flow; other
     * outcomes, and a failed info request, which has no listener, leave the activity as it is.
     */
    private void checkAppUpdate() {
        // 初始化 AppUpdateManager
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(mActivity);
        // 嘗試檢查更新對象:
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // 檢查是否成功:
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // 確認是否更新可用:
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // 嘗試使用立即更新
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startUpdateFlow(appUpdateManager, appUpdateInfo);
                }
            }
        });
    }

    /**
     * The Play update screen runs for result, so its outcome comes back to onActivityResult under
     * REQUEST_CODE_APP_UPDATE; a send failure is only logged.
     */
    private void startUpdateFlow(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    BaseActivity.this,
                    REQUEST_CODE_APP_UPDATE);
        } catch (IntentSender.SendIntentException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A missing remember_account flag counts as false, so credentials are removed by default.
     */
    private void checkIsRememberChecked() {
        boolean isRemember = Preference.preferences.getBoolean("remember_account", false);
        if (!isRemember) {
            Preference.preferences.edit()
                    .remove("account")
                    .remove("password")
                    .apply();
        }
    }

}
