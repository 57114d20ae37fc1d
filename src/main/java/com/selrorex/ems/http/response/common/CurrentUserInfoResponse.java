/*
 * Parses the current user's record, nested as data.user, with the user's role one level deeper as
 * userRole. Only data has @SerializedName, so the other keys follow Gson's field naming, which by
 * default is the field names themselves.
 */
package com.selrorex.ems.http.response.common;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;

public class CurrentUserInfoResponse extends BaseResponse {

    @SerializedName("data")
    public Data data;


    public class Data {
        public User user;
    }


    public class User {
        public long id;
        public String userName;
        public String aliasName;
        public String title;
        public String organization;//机构
        public String department;//部门
        public String mobilephone;
        public String officalphone;
        public String telephone;
        public String email;
        public String address;
        public int addValueType;
        public int noticeMask;
        public int enableStatus;//账号状态
        public String pictureFile;
        public String timezone;
        public String zoneId;
        /**
         * validStartTime and validEndTime are longs, so a missing key leaves 0 and a fractional
         * number fails to parse.
         */
        public long validStartTime;//账号生效时间
        public long validEndTime;//账号失效时间
        public long createTime;//账号创建时间
        public UserRole userRole;
        public long groupId;//组织id
        public long lastLoginTime;//最后登录时间
        public boolean withLine;
    }

    public class UserRole {
        public int roleId;
        public String roleName;
        public String description;
        /**
         * isAdmin is an int, not a boolean, so a JSON true or false here fails to parse; a numeric
         * flag is expected.
         */
        public int isAdmin;
        public long updateTime;
    }

}
