/*
 * Parses a token reply in which "user" and "token" are nested objects; callers read the user id
 * and the mobile token through the two getters, and each getter returns null when its object was
 * absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

public class MobileTokenResponse extends BaseResponse {

    @SerializedName("user")
    private User user = null;
    @SerializedName("token")
    private Token token = null;

    public User getUser() {
        return user;
    }

    public Token getToken() {
        return token;
    }

    public class Token {

        @SerializedName("mobile_token")
        private String mobileToken = null;

        public String getMobileToken() {
            return mobileToken;
        }
    }

    public class User {

        @SerializedName("user_id")
        private String userId = null;

        public String getUserId() {
            return userId;
        }
    }
}
