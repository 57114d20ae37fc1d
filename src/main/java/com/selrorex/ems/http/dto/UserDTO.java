/*
 * Gson fills userName from the JSON key user_name; a missing key leaves it null.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 用户类（通知对象）。
 */
public class UserDTO {
    @SerializedName("user_name")
    private String userName = null;

    public String getUserName() {
        return userName;
    }
}
