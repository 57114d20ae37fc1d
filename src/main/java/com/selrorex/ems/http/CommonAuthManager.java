/*
 * Requests OAuth tokens from the authentication base URL through one shared instance, created on
 * the first getInstance call and reused after that. The constructor sets a basic-scheme header
 * built from the client id and secret. Both token calls also send those credentials in the form
 * map, together with the ECA system tag, and both run on the io scheduler.
 */
package com.selrorex.ems.http;

import android.util.Base64;

import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.http.response.OAuthResponse;
import com.selrorex.ems.http.service.CommonAuthService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommonAuthManager extends BaseHTTPManager<CommonAuthService> {
    private static CommonAuthManager mInstance;

    public static CommonAuthManager getInstance() {
        if (mInstance == null) {
            mInstance = new CommonAuthManager();
        }

        return mInstance;
    }

    private CommonAuthManager() {
        // NO_WRAP keeps the Base64 text on a single line, because a line break inside a header
        // value would split the header.
        super(BuildConfig.COMMON_AUTH_BASE_URL,
                String.format("basic %s",
                        Base64.encodeToString(String
                                .format("%s:%s", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET").getBytes(), Base64.NO_WRAP)));
        mService = mRetrofit.create(CommonAuthService.class);
    }

    public Observable<OAuthResponse> getAccessToken(String strEmail, String strPassword) {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        // The password grant trades the user's email and password for a token.
        map.put("grant_type", "password");
        map.put("apsystem", "ECA");
        map.put("username", strEmail);
        map.put("password", strPassword);

        return mService.getAccessToken(map).subscribeOn(Schedulers.io());
    }

    public Observable<OAuthResponse> refreshAccessToken(String strRefreshToken) {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        // The refresh grant trades a stored refresh token for a new token without sending the
        // password again.
        map.put("grant_type", "refresh_token");
        map.put("apsystem", "ECA");
        map.put("refresh_token", strRefreshToken);

        return mService.refreshAccessToken(map).subscribeOn(Schedulers.io());
    }
}
