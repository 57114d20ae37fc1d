package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token answer of the password and refresh-token grants.
 */
public class OAuthResponse extends BaseResponse {

    @SerializedName("access_token")
    private String accessToken = null;

    @SerializedName("token_type")
    private String tokenType = null;

    @SerializedName("refresh_token")
    private String refreshToken = null;

    /**
     * Lifetime of the access token in seconds.
     */
    @SerializedName("expires_in")
    private long expiresIn = 0;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
