/*
 * Holds the app's persisted settings and session values as public static fields loaded from the
 * default SharedPreferences. The string constants are key names for entries in that store.
 * getPreference reads the stored values into the fields, supplying defaults for absent keys. It
 * replaces the four stored token values with the result of Util.AESDecrypt. Nothing in this class
 * writes back to SharedPreferences.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {

    /**
     * Key names for SharedPreferences entries; only some of them are read by getPreference.
     */
    public static final String
            OAUTH_HEADER_VALUE = "header_value";
    public static final String
            REGISTRATION_COMPLETE = "registrationComplete";
    public static final String
            RESET_STATUS = "reset_status";
    public static final String
            GET_TOKEN_STATUS = "getTokenStutas";
    public static final String
            KEY_USER_ID = "user_id";
    public static final String
            GROUP_ID = "group_id";
    public static final String
            KEY_ADD_VALUE_TYPE = "KEY_ADD_VALUE_TYPE";
    public static final String
            ACCOUNT = "account";
    public static final String
            USER_INFO = "user_info";
    public static final String
            PASSWORD = "password";
    public static final String
            KEY_REMEMBER_ACCOUNT = "remember_account";
    public static final String
            GCM_TOKEN = "gcm_tokem";
    //	Oauth token
    public static final String
            ACCESS_TOKEN = "access_token";
    public static final String
            TOKEN_TYPE = "token_type";
    public static final String
            REFRESH_TOKEN = "refresh_token";
    /**
     * SCOPE and ERROR are empty strings; getPreference reads scope and error under the literal
     * keys "scope" and "error" instead.
     */
    public static final String
            SCOPE = "";
    public static final String
            ERROR = "";

    public static final String
            FOOTER_MENU_RESIDENT_LIST = "FOOTER_MENU_RESIDENT_LIST";

    public static final String
            FOOTER_MENU_OTHER_LIST = "FOOTER_MENU_OTHER_LIST";

    public static final String SETTING_TARIFF = "setting_tariff";
    public static final String SETTING_EMISSIONS = "setting_emissions";
    public static final String SETTING_LENGUAGE = "setting_lenguage";
    public static final String NOTIFICATION_SOUND = "notification_sound";
    public static final String NOTIFICATION_VIBRATE = "notification_vibrate";
    public static final String COMMON_TOKEN_TYPE = "COMMON_TOKEN_TYPE";
    public static final String COMMON_ACCESS_TOKEN = "COMMON_ACCESS_TOKEN";
    public static final String COMMON_REFRESH_TOKEN = "COMMON_REFRESH_TOKEN";
    /**
     * EXPIRES_IN and ERROR_DESCRIPTION hold values, not key names; getPreference uses the literals
     * "expires_in" and "error_description" as keys.
     */
    public static final int EXPIRES_IN = 0;
    public static final String ERROR_DESCRIPTION = "";
    public static final String PREF_NAME = "smart EMS";

    /**
     * The static fields below are filled by getPreference and hold Java defaults (null, false, 0)
     * until it has run.
     */
    public static String headervalue;

    public static String key_name_reg_id;
    public static String app_version;

    public static boolean reset_status;
    public static long group_id;
    public static int addValueType; /*設備項目加值狀態*/
    public static String account;
    public static String userInfo;
    public static String password;
    public static boolean get_token_stutas;
    public static String gcm_tokem;
    public static String access_token;
    public static String token_type;
    public static String refresh_token;
    public static String scope;
    public static int expires_in;
    public static String error;
    public static String error_description;

    public static String settingTariff;
    public static String settingEmissions;
    public static String settingLenguage;
    public static String notificationSound;
    /**
     * Starts true, so vibration counts as on even before getPreference runs.
     */
    public static boolean notificationVibrate = true;

    /**
     * Set by getPreference; null until it has run.
     */
    public static SharedPreferences preferences;
    public static String common_token_type;
    public static String common_access_token;
    public static String common_refresh_token;

    /**
     * Call this with any Context before reading the fields. Each call re-reads every value, so a
     * later call also picks up values written elsewhere since.
     */
    public static void getPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        reset_status = preferences.getBoolean(RESET_STATUS, false);
        try {
            // A group id stored as an int makes getLong throw ClassCastException; the catch reads
            // it with getInt and widens it to long.
            group_id = preferences.getLong(GROUP_ID, (long) 0); /*cast long error*/
        } catch (ClassCastException e) {
            e.printStackTrace();
            group_id = preferences.getInt(GROUP_ID, 0);//error: java.lang.ClassCastException: java.lang.Integer cannot be cast to java.lang.Long
        }
        addValueType = preferences.getInt(KEY_ADD_VALUE_TYPE, 0);
        account = preferences.getString(ACCOUNT, "");
        userInfo = preferences.getString(USER_INFO, "");
        password = preferences.getString(PASSWORD, "");
        get_token_stutas = preferences.getBoolean(GET_TOKEN_STATUS, false);
        gcm_tokem = preferences.getString(GCM_TOKEN, "");
        access_token = preferences.getString(ACCESS_TOKEN, "");
        // Access and refresh tokens are read and then replaced by Util.AESDecrypt's result for the
        // stored text; the common tokens below are handled the same way.
        access_token = Util.AESDecrypt(context, access_token);
        token_type = preferences.getString(TOKEN_TYPE, "");
        refresh_token = preferences.getString(REFRESH_TOKEN, "");
        refresh_token = Util.AESDecrypt(context, refresh_token);
        scope = preferences.getString("scope", "");
        expires_in = preferences.getInt("expires_in", 0);
        error = preferences.getString("error", "");
        error_description = preferences.getString("error_description", "");
        headervalue = preferences.getString(OAUTH_HEADER_VALUE, "");

        // These defaults apply only when the key is absent: tariff "3.5", emissions "0.68",
        // language "English" and sound "Default", all stored as strings.
        settingTariff = preferences.getString(SETTING_TARIFF, "3.5");
        settingEmissions = preferences.getString(SETTING_EMISSIONS, "0.68");
        settingLenguage = preferences.getString(SETTING_LENGUAGE, "English");
        notificationSound = preferences.getString(NOTIFICATION_SOUND, "Default");
        notificationVibrate = preferences.getBoolean(NOTIFICATION_VIBRATE, true);

        common_token_type = preferences.getString(COMMON_TOKEN_TYPE, "");
        common_access_token = preferences.getString(COMMON_ACCESS_TOKEN, "");
        common_access_token = Util.AESDecrypt(context, common_access_token);
        common_refresh_token = preferences.getString(COMMON_REFRESH_TOKEN, "");
        common_refresh_token = Util.AESDecrypt(context, common_refresh_token);
    }
}
