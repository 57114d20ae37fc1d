/*
 * Builds the settings screen shown inside the main activity: it binds a logout button, a vibrate
 * switch, a notification-sound spinner and a version label to values kept in the shared Preference
 * store. Each switch or spinner change is written straight back to the preferences. Logging out is
 * a chain: confirm in a dialog, delete the device token on the server, refresh the access token,
 * then wipe local data and open LoginActivity. The last two steps run whether the server calls
 * succeed or fail. Each time the fragment's activity is created, it pushes the selected group name
 * to the host's toolbar.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.CommonAuthManager;
import com.selrorex.ems.http.response.OAuthResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.Preference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 版本號格式
     */
    private static final String VERSION_FORMAT = "EMS V.%s";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.activity_setting, container, false);

        //登出鈕
        Button setting_logout = mRootView.findViewById(R.id.btn_setting_logout);
        setting_logout.setOnClickListener(SettingActivity.this);

        //vibrate
        Switch sw_setting_vibrate = mRootView.findViewById(R.id.sw_setting_vibrate);
        // The switch is set from the stored flag before its listener is attached, so this initial
        // state is not written back.
        if (Preference.notificationVibrate) {
            sw_setting_vibrate.setChecked(true);
        } else {
            sw_setting_vibrate.setChecked(false);
        }
        sw_setting_vibrate.setOnCheckedChangeListener(SettingActivity.this);


        //版本號
        TextView setting_version = mRootView.findViewById(R.id.tv_setting_version);
        // With the format above, this label reads "EMS V.2.1.5".
        setting_version.setText(String.format(VERSION_FORMAT, "2.1.5"));

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // language adapter is built but not attached to any spinner
        String[] language = {"English", "Traditional Chinese"};
        ArrayAdapter<String> arr_language = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, language);
        arr_language.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Item order gives the spinner position; the spinner starts at the saved value, and its
        // selection writes that text to preferences.
        String[] notification = {"Default", "Mute"};
        ArrayAdapter<String> arr_notification = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, notification);
        arr_notification.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner sp_setting_sound = mRootView.findViewById(R.id.sp_setting_sound);
        sp_setting_sound.setAdapter(arr_notification);
        // The saved sound text is looked up by value, so the stored string must match an item
        // exactly, e.g. "Mute" gives position 1.
        sp_setting_sound.setSelection(arr_notification.getPosition(Preference.notificationSound));
        sp_setting_sound.setOnItemSelectedListener(SettingActivity.this);

        updateActionBar();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the item's display text, not its position, so picking position 0 saves "Default";
        // apply() updates the in-memory map at once and writes to disk in the background.
        Preference.preferences.edit().putString("notification_sound", parent.getItemAtPosition(position).toString()).apply();
        Preference.getPreference(mActivity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle overwrites "notification_vibrate" immediately, with no confirm step.
        Preference.preferences.edit().putBoolean("notification_vibrate", isChecked).apply();
        Preference.getPreference(mActivity);
    }

    @Override
    public void onClick(View v) {
        // Only the logout button registers this listener; the cancel button's empty handler just
        // lets the dialog close.
        if (v.getId() == R.id.btn_setting_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(getString(R.string.setting_activity_logout_confirmed_title))
                    .setPositiveButton(getString(R.string.setting_activity_logout_confirmed_submit), (dialogInterface, i) -> deleteMobileToken())
                    .setNegativeButton(getString(R.string.setting_activity_logout_confirmed_cancel), (dialogInterface, i) -> {
                    });
            builder.show();
        }
    }

    @Override
    protected void updateActionBar() {
        // The host must be a MainActivity, or this cast throws; its mLayoutObserver receives the
        // toolbar update.
        MainActivity mActivity = (MainActivity) this.mActivity;
        // 主頁面的上方資訊列資訊排程更新
        String group_name = DataManager.getInstance().getSelectGroup().getGroup_name();
        // The group name is read now, emitted on the io scheduler and delivered on the main
        // thread, so the observer can touch views. A selected group must exist, or getGroup_name()
        // is called on null.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, group_name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mActivity.mLayoutObserver);

        mToolbarPlanIconView.setVisibility(View.VISIBLE);
    }

    private void deleteMobileToken() {
        // Values are read before any async work, because removeAllLocalData clears the store;
        // missing keys fall back to 0 and an empty string.
        long userId = Preference.preferences.getLong("user_id", 0L);
        String user_devicetoken = Preference.preferences.getString("gcm_tokem", "");
        String common_refresh_token = Preference.common_refresh_token;

        CommonAPIManager.getInstance().deleteMobileToken(userId, user_devicetoken)
                .flatMap(commonResponse -> CommonAuthManager.getInstance().refreshAccessToken(common_refresh_token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OAuthResponse>(mActivity) {
                    @Override
                    protected void onSuccess(OAuthResponse response) {
                        removeAllLocalData();
                        gotoLoginActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the user is still logged out locally, so a network error
                        // never leaves them stuck on this screen.
                        super.onError(e);
                        removeAllLocalData();
                        gotoLoginActivity();
                    }
                });
    }

    private void removeAllLocalData() {
        // These three values are saved first because the clear below wipes them.
        boolean accountFlag = Preference.preferences.getBoolean("remember_account", false);
        String userAccount = Preference.preferences.getString("account", "");
        long userId = Preference.preferences.getLong("user_id", 0L);
        // Editor.clear() is applied before the puts in the same edit, so only these four defaults
        // survive. "remember_account" is not put back, so it reads false afterwards.
        Preference.preferences.edit().clear()
                .putBoolean("notification_vibrate", true)
                .putString("notification_sound", "Default")
                .putBoolean("getTokenStutas", false)
                .putBoolean("reset_status", true)
                .apply();

        //Remember account
        if (accountFlag) {
            // With remember_account true, account and user_id are restored; otherwise both stay
            // cleared.
            Preference.preferences.edit()
                    .putString("account", userAccount)
                    .putLong("user_id", userId)
                    .apply();
        }
        Preference.getPreference(mActivity);
    }

    private void gotoLoginActivity() {
        Intent goin = new Intent();
        goin.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(goin);
        // Finishing the host removes it from the back stack, so Back from the login screen cannot
        // return here.
        mActivity.finish();
    }
}
