/*
 * Result object listing event log entries. Each entry is an inner EventLog with ids, status,
 * device type, three timestamps, group, importance and name. The class adds only this list to what
 * ApiResultVO supplies and does no filtering or ordering, so the entries keep whatever order they
 * were set or deserialized in.
 */
package com.selrorex.ems.domain;

import java.util.List;

/**
 * 通过调用API获取的事件信息列表
 */
public class EventLogListVO extends ApiResultVO {

    private List<EventLog> event_log_list;

    public List<EventLog> getEvent_log_list() {
        return event_log_list;
    }

    public void setEvent_log_list(List<EventLog> event_log_list) {
        this.event_log_list = event_log_list;
    }

    /**
     * 事件详细信息
     */
    public class EventLog{

        /**
         * Public constant naming this type; it can be static inside this non-static inner class
         * only because it is a compile-time constant String.
         */
        public static final String PROPERTY="EventLog";

        /** 事件id */
        private Long event_id;
        /** 规则id */
        private Long rule_id;
        /** 事件状态 */
        private String event_status;
        /** 设备类型 ID */
        private String dev_ext_type;
        /** 事件收到时间 */
        private Long report_time;
        /** 事件处理时间 */
        private Long handled_time;
        /** 事件确认时间 */
        private Long confirmed_time;
        /** 组标识 */
        private int group_id;
        /** 事件的重要程度 */
        private int importance;
        /** 事件名称 */
        private String event_name;

        /**
         * Ids and timestamps are boxed Long values that may be null when absent, while group_id
         * and importance are primitive ints that default to 0, so a missing value and a real 0
         * look the same.
         */
        public Long getEvent_id() {
            return event_id;
        }

        public void setEvent_id(Long event_id) {
            this.event_id = event_id;
        }

        public Long getRule_id() {
            return rule_id;
        }

        public void setRule_id(Long rule_id) {
            this.rule_id = rule_id;
        }

        public String getEvent_status() {
            return event_status;
        }

        public void setEvent_status(String event_status) {
            this.event_status = event_status;
        }

        public String getDev_ext_type() {
            return dev_ext_type;
        }

        public void setDev_ext_type(String dev_ext_type) {
            this.dev_ext_type = dev_ext_type;
        }

        public Long getReport_time() {
            return report_time;
        }

        public void setReport_time(Long report_time) {
            this.report_time = report_time;
        }

        public Long getHandled_time() {
            return handled_time;
        }

        public void setHandled_time(Long handled_time) {
            this.handled_time = handled_time;
        }

        public Long getConfirmed_time() {
            return confirmed_time;
        }

        public void setConfirmed_time(Long confirmed_time) {
            this.confirmed_time = confirmed_time;
        }

        /**
         * group_id is an int here, whereas RuleInfoVO.RuleInfo stores group_id as a Long, so
         * comparing the two needs widening or unboxing.
         */
        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public int getImportance() {
            return importance;
        }

        public void setImportance(int importance) {
            this.importance = importance;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }
    }
}
