/*
 * Binds one rule through Gson: identity, importance, check time window, trigger conditions, notify
 * settings and notification content, with camelCase alternates on most keys. Each condition nests
 * a DeviceDTO.Info, so it reuses that class's key mapping. Only enable status, execute interval,
 * after-trigger type, notify count, repeat type, notify interval, notify type and category have
 * setters, so those are the values code can change once read.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 规则
 */
public class RuleDTO {
    @SerializedName(value = "rule_id", alternate = {"ruleId"})
    private long ruleId = 0;

    @SerializedName(value = "rule_name", alternate = {"ruleName"})
    private String ruleName = null;

    /**
     * groupId is a String here, while EventDTO binds the same group_id key as a long.
     */
    @SerializedName(value = "group_id", alternate = {"groupId"})
    private String groupId = null;

    @SerializedName(value = "importance")
    private int importance = 0;

    @SerializedName(value = "execute_interval", alternate = {"executeInterval"})
    private ExecuteInterval executeInterval = null;

    @SerializedName(value = "rule_type", alternate = {"ruleType"})
    private int ruleType = 0;

    @SerializedName(value = "polling_interval", alternate = {"pollingInterval"})
    private int pollingInterval = 0;

    /**
     * Stored as a long, yet its setter takes an int, which widens without loss. For example,
     * setRepeatType(7) makes getRepeatType() return 7L, so values above Integer.MAX_VALUE can only
     * arrive through JSON.
     */
    @SerializedName(value = "repeat_type", alternate = {"repeatType"})
    private long repeatType = 0;

    @SerializedName(value = "after_trigger_type", alternate = {"afterTriggerType"})
    private int afterTriggerType = 0;               // 规则触发后动作

    @SerializedName(value = "not_notify_interval", alternate = {"notNotifyInterval"})
    private int notNotifyInterval = 0;

    @SerializedName(value = "enable_status", alternate = {"enableStatus"})
    private int enableStatus = 0;

    @SerializedName(value = "notify_type", alternate = {"notifyType"})
    private int notifyType = 0;                     // 通知方式

    @SerializedName(value = "notify_times", alternate = {"notifyTimes"})
    private int notifyTimes = 0;                    // 通知次数

    @SerializedName(value = "notify_interval", alternate = {"notifyInterval"})
    private int notifyInterval = 0;

    /**
     * Null when the key is absent, so callers must check before iterating. Each entry ties a
     * device and an attribute id to an operator and a value kept as a String.
     */
    @SerializedName(value = "rule_condition", alternate = {"ruleCondition"})
    private List<RuleCondition> ruleCondition = null;

    /**
     * This key has no camelCase alternate, so a payload sending "devExtType" leaves the field
     * null.
     */
    @SerializedName(value = "dev_ext_type")
    private String devExtType = null;

    @SerializedName(value = "notification_content", alternate = {"notificationContent"})
    private NotificationContent notificationContent = null;

    /**
     * The alternate here is "deviceCategory", not the "devCategory" that EventDTO accepts.
     */
    @SerializedName(value = "dev_category", alternate = {"deviceCategory"})
    private String devCategory = null;

    public long getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getImportance() {
        return importance;
    }

    public int getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public List<RuleCondition> getRuleCondition() {
        return ruleCondition;
    }

    public String getDevExtType() {
        return devExtType;
    }

    public NotificationContent getNotificationContent() {
        return notificationContent;
    }

    /**
     * Returns null when execute_interval was absent from the payload.
     */
    public ExecuteInterval getExecuteInterval() {
        return executeInterval;
    }

    public void setExecuteInterval(ExecuteInterval executeInterval) {
        this.executeInterval = executeInterval;
    }

    public int getAfterTriggerType() {
        return afterTriggerType;
    }

    public void setAfterTriggerType(int afterTriggerType) {
        this.afterTriggerType = afterTriggerType;
    }

    public int getNotifyTimes() {
        return notifyTimes;
    }

    public void setNotifyTimes(int notifyTimes) {
        this.notifyTimes = notifyTimes;
    }

    public long getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getNotifyInterval() {
        return notifyInterval;
    }

    public void setNotifyInterval(int notifyInterval) {
        this.notifyInterval = notifyInterval;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public String getDevCategory() {
        return devCategory;
    }

    public void setDevCategory(String devCategory) {
        this.devCategory = devCategory;
    }

    /**
     * 规则条件
     */
    public class RuleCondition {
        /**
         * Bound with DeviceDTO.Info's keys, so calling getDeviceCategory on it needs either
         * dev_category or category present.
         */
        @SerializedName(value = "device")
        private DeviceDTO.Info device = null;

        @SerializedName(value = "attribute")
        private long attribute = 0;

        @SerializedName(value = "operator")
        private String operator = null;

        @SerializedName(value = "value")
        private String value = null;

        public DeviceDTO.Info getDevice() {
            return device;
        }

        public long getAttribute() {
            return attribute;
        }

        public String getOperator() {
            return operator;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 规则检测时段。
     */
    public class ExecuteInterval {
        /**
         * The hours are plain ints with no range check, and both stay 0 when their keys are
         * absent.
         */
        @SerializedName(value = "start_hour", alternate = {"startHour"})
        private int startHour = 0;

        @SerializedName(value = "end_hour", alternate = {"endHour"})
        private int endHour = 0;

        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }
    }

    /**
     * 通知内容。
     */
    public class NotificationContent {
        /**
         * Each content field takes a snake_case key or its camelCase alternate, staying 0 or null
         * when neither is sent.
         */
        @SerializedName(value = "mobile_content_type", alternate = {"mobileContentType"})
        private int mobileContentType = 0;

        @SerializedName(value = "mobile_event_content", alternate = {"mobileEventContent"})
        private String mobileEventContent = null;

        @SerializedName(value = "mobile_control_content", alternate = {"mobileControlContent"})
        private String mobileControlContent = null;
    }
}
