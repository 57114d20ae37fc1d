/*
 * One payment record; Gson maps the JSON keys "username" and "aliasname" onto the camel-case
 * fields, and the others by field name.
 */
package com.selrorex.ems.model;

import com.google.gson.annotations.SerializedName;

public class DepositModel {

    public long id; // 记录 id

    public int userId; // 缴费用户 id

    @SerializedName("username") public String userName; // 缴费用户名

    public int value;

    public long time;

    public String deviceId;

    @SerializedName("aliasname") public String aliasName;
}
