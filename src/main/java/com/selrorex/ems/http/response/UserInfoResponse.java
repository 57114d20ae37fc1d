/*
 * Parses a user-profile reply whose "user" object maps onto the inner User class. Each JSON key is
 * bound by @SerializedName to a private field that Gson sets through reflection. Only id, userId,
 * userName and groupId have getters.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse extends BaseResponse {

    @SerializedName("user")
    private User user = null;

    public UserInfoResponse() {
        super();
    }

    public User getUser() {
        return user;
    }

    /**
     * The numeric fields stay 0 when their keys are missing, and the String fields stay null.
     */
    public class User {
        @SerializedName("id")
        private long id = 0;
        @SerializedName("user_id")
        private String userId = null;
        @SerializedName("user_name")
        private String userName = null;
        @SerializedName("principal")
        private String principal = null;
        @SerializedName("email")
        private String email = null;
        @SerializedName("apsystem")
        private String apsystem = null;
        @SerializedName("enable_status")
        private String enableStatus = null;
        @SerializedName("pipn_edition")
        private String pipn_edition = null;
        @SerializedName("locale_code")
        private String localeCode = null;
        @SerializedName("user_type")
        private String userType = null;
        @SerializedName("group_id")
        private int groupId = 0;
        /**
         * create_time and update_time are read as long integers, so a fractional value in the JSON
         * fails to parse.
         */
        @SerializedName("create_time")
        private long createTime = 0;
        @SerializedName("update_time")
        private long updateTime = 0;

        public long getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public int getGroupId() {
            return groupId;
        }

    }

}
