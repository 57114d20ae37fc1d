/*
 * Signs a user in and opens MainActivity. A click validates the inputs, asks Firebase for an
 * instance-id token, then calls login, which chains the OAuth token request, the current-user
 * request and the mobile-token upload. MainActivity is opened only when that whole chain
 * completes. A broadcast receiver, registered in onResume and unregistered in onPause, re-runs
 * checkNetwork, so a non-cancelable dialog covers the screen while there is no active network.
 * Along the way, tokens, the user info, user_id and group_id are written to
 * Preference.preferences, where MainActivity's getGroupList reads group_id.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.holder.LoginViewHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.CommonAuthManager;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.MobileTokenResponse;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity {

    /**
     * Wraps the account and password inputs and the login button; it is created in initView before
     * any click can use it.
     */
    private LoginViewHolder mViewHolder = null;
    /**
     * The dialog from the last checkNetwork call, kept so the next check can dismiss it first;
     * this leaves at most one network dialog on screen.
     */
    private AlertDialog mNetworkAlertDialog = null;

    /**
     * Registered for three actions, but only CONNECTIVITY_ACTION triggers a check; the two Wi-Fi
     * actions are ignored here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkNetwork();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Firebase is initialized before initView wires the click that calls FirebaseInstanceId.
        FirebaseApp.initializeApp(mActivity);

        // Clears the shared selection so that MainActivity starts with no group, which makes it
        // open its drawer and lock it open.
        DataManager.getInstance().setSelectGroup(null);

        initView();

        // The first check runs here, because the receiver is only registered later, in onResume.
        checkNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with initReceiver in onResume: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void initView() {
        mViewHolder = new LoginViewHolder(mActivity);
        mViewHolder.setOnClickListener(v -> {
            // Invalid input only shows a toast; no request is made.
            if (mViewHolder.validateAccAndPwd()) {
                mProgressBar.show();

                // The progress bar covers only the Firebase lookup and is hidden before login
                // starts.
                getFirebaseInstanceId(instanceIdResult -> {
                    String token = instanceIdResult.getToken();
                    mProgressBar.hide();
                    // With an empty token, the flag is stored as false and login is not called, so
                    // the user has to click again.
                    if (StringUtils.isNotEmpty(token)){
                        Preference.preferences.edit().putBoolean("getTokenStutas",true).putString("gcm_tokem",token).apply();
                        Preference.getPreference(mActivity);
                        login(mViewHolder.getAccountText(), mViewHolder.getPasswordText(), token);
                    }else {
                        Preference.preferences.edit().putBoolean("getTokenStutas",false).apply();
                    }

                }, e -> {
                    // If the token lookup fails, login still runs, with an empty mobile token.
                    mProgressBar.hide();
                    e.printStackTrace();
                    login(mViewHolder.getAccountText(), mViewHolder.getPasswordText(), "");
                });
            } else {
                Toast.makeText(mActivity, getString(R.string.login_error_account_password), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        boolean isOnline = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (mNetworkAlertDialog != null) {
            mNetworkAlertDialog.dismiss();
        }
        // The dialog can't be cancelled and offers only a Wi-Fi settings button, so it stays until
        // a later check finds a network and dismisses it.
        if (!isOnline) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setTitle(getString(R.string.login_dialog_network_error_title))
                    .setMessage(getString(R.string.login_dialog_network_error_msg))
                    .setCancelable(false);
            builder.setNegativeButton(getString(R.string.login_dialog_network_error_settings),
                    (dialog, which) -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
            mNetworkAlertDialog = builder.show();
        }
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void getFirebaseInstanceId(OnSuccessListener<InstanceIdResult> successListener, OnFailureListener failureListener) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    private void login(String userId, String password, String mobileToken) {
        // The password is sent as its MD5 hash, not as typed.
        String md5Password = Util.MD5Hash(password);
        CommonAuthManager.getInstance().getAccessToken(userId, md5Password)
                .flatMap(oAuthResponse -> {
                    // Both tokens are AES-encrypted with the activity context before they are
                    // stored; the token type is stored as received.
                    String token = Util.AESEncrypt(mActivity, oAuthResponse.getAccessToken());
                    String refreshToken = Util.AESEncrypt(mActivity, oAuthResponse.getRefreshToken());
                    Preference.preferences.edit()
                            .putString("COMMON_TOKEN_TYPE", oAuthResponse.getTokenType())
                            .putString("COMMON_ACCESS_TOKEN", token)
                            .putString("COMMON_REFRESH_TOKEN", refreshToken)
                            .apply();
                    Preference.getPreference(mActivity);
                    // The user-info request is built only after the token keys have been written.
                    return CommonAPIManager.getInstance().getCurrentUserInfo();
                }).flatMap(d -> {
                    // The id is stored twice: as a string inside the user_info JSON and as a long
                    // under user_id.
                    long user_id = d.data.user.id;
                    // The own user as the legacy screens read it (vo.user.User).
                    JsonObject userInfo = new JsonObject();
                    userInfo.addProperty("user_id", String.valueOf(user_id));
                    userInfo.addProperty("user_name", d.data.user.userName);
                    Preference.preferences.edit()
                            .putString("user_info", userInfo.toString())
                            .putLong("user_id", d.data.user.id)
                            .putLong("group_id", d.data.user.groupId)
                            .putInt("KEY_ADD_VALUE_TYPE", d.data.user.addValueType)
                            .apply();

                    Preference.getPreference(mActivity);
                    // The mobile token here may be empty when the Firebase lookup failed.
                    return CommonAPIManager.getInstance().postMobileToken(user_id, mobileToken);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MobileTokenResponse>(mActivity) {
                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // Any failure in the three chained requests ends here with a toast, and
                        // the user stays on this screen.
                        Toast.makeText(LoginActivity.this.mActivity, statusMsg, Toast.LENGTH_SHORT).show();
                    }

                    // Nothing is done with the response; navigation happens in onComplete.
                    @Override
                    protected void onSuccess(MobileTokenResponse mobileTokenResponse) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Preference.getPreference(LoginActivity.this.mActivity);
                        LoginActivity.this.onLoginSuccess();
                    }
                });
    }

    private void onLoginSuccess() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        Preference.getPreference(mActivity);
        startActivity(intent);
        // The login screen is finished, so pressing back in MainActivity does not return to it.
        finish();
    }

}
