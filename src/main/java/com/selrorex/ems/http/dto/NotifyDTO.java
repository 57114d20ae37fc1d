/*
 * Binds a notification setting through Gson: a rule id, an int notification type and a UserDTO,
 * each under one snake_case key with no alternates. All three fields have getters and setters, and
 * unbound ones stay 0 or null.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 通知类。
 */
public class NotifyDTO {
    @SerializedName(value = "rule_id")
    private long ruleId = 0;

    @SerializedName(value = "notify_type")
    private int notifyType = 0;

    @SerializedName(value = "user")
    private UserDTO user = null;

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
