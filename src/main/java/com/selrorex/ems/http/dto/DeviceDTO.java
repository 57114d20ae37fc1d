/*
 * Models devices for Gson binding. Device wraps an Info plus an attribute list, and Info carries
 * identity, category, status and its own attribute list. Attribute pairs an attribute id with a
 * Value that holds the reading and its times. Each @SerializedName gives the key Gson writes plus
 * alternates it also accepts on reading, so one class binds both snake_case and camelCase
 * payloads. RuleCondition is a separate plain holder of an attribute, an operator and a value.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.util.DeviceUtils;

import java.util.List;

/**
 * 设备
 */
public class DeviceDTO {
    /**
     * 规则条件值
     */
    public static class RuleCondition {
        private long attribute = 0;
        private String operator = null;
        private String value = null;

        public long getAttribute() {
            return attribute;
        }

        public void setAttribute(long attribute) {
            this.attribute = attribute;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 设备属性值
     */
    public static class Attribute {
        /**
         * Gson writes the key "attribute" but also reads "attrId", so either payload shape fills
         * this id.
         */
        @SerializedName(value = "attribute", alternate = {"attrId"})
        public long attribute = 0;
        @SerializedName(value = "attribute_value", alternate = {"attrValue"})
        public Value value = null;

        public String unit     = null;    // 单位

        public long getAttribute() {
            return attribute;
        }

        public void setAttribute(long attribute) {
            this.attribute = attribute;
        }

        /**
         * Creates an empty Value on the first call when none was bound, so callers never get null.
         * Later calls return that same instance, whose value stays null and whose times stay 0
         * until set.
         */
        public Value getValue() {
            if(value == null) {
                value = new Value();
            }
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * 属性更新值
         */
        public static class Value {
            @SerializedName("value")
            public String   value      = null;

            /**
             * Accepts "report_time" or "reportTime". updateTime below has no alternate, so only
             * the exact key "updateTime" fills it.
             */
            @SerializedName(value = "report_time", alternate = {"reportTime"})
            public long     reportTime = 0;

            @SerializedName(value = "updateTime")
            public long     updateTime = 0;

            public String getValue() {
                return this.value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public long getReportTime() {
                return reportTime;
            }

            public void setReportTime(long reportTime) {
                this.reportTime = reportTime;
            }
        }
    }

    public class Info {
        @SerializedName(value = "dev_id", alternate = {"id", "deviceId"})
        public String deviceId = null;

        @SerializedName(value = "dev_name", alternate = {"name", "deviceName"})
        public String deviceName = null;

        @SerializedName(value = "category")
        public DeviceUtils.DeviceCategory category = null;

        @SerializedName(value = "dev_category", alternate = {"deviceCategory"})
        public String deviceCategory = null;

        @SerializedName(value = "dev_ext_type", alternate = {"deviceType", "deviceExtType"})
        public String deviceExtType = null;

        @SerializedName(value = "manu_code", alternate = {"manuCode"})
        public String manuCode = null;

        @SerializedName(value = "enable_status")
        public String enableStatus = null;

        /**
         * Reads "connection_status" or "connStatus" and stays 0 when neither key is present.
         */
        @SerializedName(value = "connection_status", alternate = {"connStatus"})
        public int connectionStatus = 0;

        @SerializedName(value = "has_sub_dev")
        public boolean hasSubDevice = false;

        @SerializedName(value = "attributes")
        public List<Attribute> attributes;

        public String gatewayId;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        /**
         * Prefers the string deviceCategory and falls back to category.getCategory() only when
         * that string is null. In that case category must be non-null, or the call throws
         * NullPointerException. Example: with dev_category "X" bound, "X" is returned whatever
         * category holds.
         */
        public String getDeviceCategory() {
            return deviceCategory != null ? deviceCategory : category.getCategory();
        }

        public String getDeviceExtType() {
            return deviceExtType;
        }

        public String getManuCode() {
            return manuCode;
        }

        public String getEnableStatus() {
            return enableStatus;
        }

        public int getConnectionStatus() {
            return connectionStatus;
        }

        public boolean isHasSubDevice() {
            return hasSubDevice;
        }

        public void setConnectionStatus(int connectionStatus) {
            this.connectionStatus = connectionStatus;
        }
    }

    /**
     * Holds two attribute lists that bind separately: info.attributes comes from "attributes"
     * inside the "device" object, and this one comes from "attributes_list".
     */
    public static class Device {
        @SerializedName(value = "device")
        public Info info = null;
        @SerializedName(value = "attributes_list")
        public List<Attribute> attributes = null;

        public Device() {
        }

        public Device(Info info) {
            this.info = info;
        }

        /**
         * Takes data.device and data.attributes by reference, so the list is shared with the
         * response object. data must be non-null, since its fields are read directly.
         */
        public Device(CommDeviceInfoResponse.Data data) {
            this(data.device);
            this.attributes = data.attributes;
        }
    }
}
