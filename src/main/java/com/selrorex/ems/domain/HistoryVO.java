/*
 * Forms a three-level tree: a record holds its triggered devices, and each device holds its
 * conditions. All values are Strings except the report time. The only setter is for the type.
 */
package com.selrorex.ems.domain;

import java.util.List;

/**
 * 一条健康异常记录：触发的规则、时间及触发的设备与条件
 */
public class HistoryVO {

    /** 规则名称 */
    private String comdName;
    /** 类型（0：运行，1：安全） */
    private String setType;
    /** 发生时间 */
    private Long reportTime;
    /** 触发的设备列表 */
    private List<Triggered> triggered;

    /**
     * This returns the stored value as is; the record has no fallback for a missing rule name.
     */
    public String getComdName() {
        return comdName;
    }

    public String getSetType() {
        return setType;
    }

    /**
     * The type is a String, so compare it with "0" or "1" as strings and not as numbers.
     */
    public void setSetType(String setType) {
        this.setType = setType;
    }

    /**
     * A boxed Long, so it is null when the time is absent rather than 0; unboxing it without a
     * check would throw.
     */
    public Long getReportTime() {
        return reportTime;
    }

    /**
     * The triggered list may be null when the record carries no devices.
     */
    public List<Triggered> getTriggered() {
        return triggered;
    }

    /**
     * 触发规则的设备及其条件
     */
    public static class Triggered {

        /** 设备名称 */
        private String dev_name;
        /** 触发的条件列表 */
        private List<Conditions> conditions;

        public String getDev_name() {
            return dev_name;
        }

        public List<Conditions> getConditions() {
            return conditions;
        }
    }

    /**
     * 触发的条件：属性、说明及当时的值
     */
    public static class Conditions {

        /** 属性ID */
        private String attribute;
        /** 条件说明 */
        private String description;
        /** 当时的值 */
        private String value;

        public String getAttribute() {
            return attribute;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The value is kept as a String even for numeric readings; turning it into a number is up
         * to the reader.
         */
        public String getValue() {
            return value;
        }
    }
}
