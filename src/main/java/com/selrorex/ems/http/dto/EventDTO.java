/*
 * Binds one event record from JSON through Gson. Each field takes its snake_case key or a
 * camelCase alternate; importance has only one key. Fields left unbound keep 0 or null. Only
 * status, handled time, confirmed time and category have setters, so those are the values code can
 * change after reading; the rest are read-only.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 事件
 */
public class EventDTO {
    @SerializedName(value = "event_id", alternate = {"eventId"})
    private long eventId = 0;

    @SerializedName(value = "rule_id", alternate = {"ruleId"})
    private long ruleId = 0;

    @SerializedName(value = "group_id", alternate = {"groupId"})
    private long groupId = 0;

    @SerializedName(value = "event_name", alternate = {"eventName"})
    private String eventName = null;

    @SerializedName(value = "event_status", alternate = {"eventStatus"})
    private int eventStatus = 0;

    /**
     * Accepts the alternate "devExtType" here, while RuleDTO binds dev_ext_type with no alternate.
     */
    @SerializedName(value = "dev_ext_type", alternate = {"devExtType"})
    private String devExtType = null;

    @SerializedName(value = "importance")
    private int importance = 0;

    /**
     * The three times are longs that default to 0, so a 0 here means the key was absent or sent as
     * zero.
     */
    @SerializedName(value = "report_time", alternate = {"reportTime"})
    private long reportTime = 0;

    @SerializedName(value = "handled_time", alternate = {"handledTime"})
    private long handledTime = 0;

    @SerializedName(value = "confirmed_time", alternate = {"confirmedTime"})
    private long confirmedTime = 0;

    /**
     * The alternate here is "devCategory", which differs from the "deviceCategory" that RuleDTO
     * accepts for the same key.
     */
    @SerializedName(value = "dev_category", alternate = {"devCategory"})
    private String devCategory = null;

    public long getEventId() {
        return eventId;
    }

    public long getRuleId() {
        return ruleId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getDevExtType() {
        return devExtType;
    }

    public int getImportance() {
        return importance;
    }

    public long getReportTime() {
        return reportTime;
    }

    public long getHandledTime() {
        return handledTime;
    }

    public void setHandledTime(long handledTime) {
        this.handledTime = handledTime;
    }

    public long getConfirmedTime() {
        return confirmedTime;
    }

    public void setConfirmedTime(long confirmedTime) {
        this.confirmedTime = confirmedTime;
    }

    public String getDevCategory() {
        return devCategory;
    }

    public void setDevCategory(String devCategory) {
        this.devCategory = devCategory;
    }
}
