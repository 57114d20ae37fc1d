/*
 * Result object holding one event log entry, a smaller form of the list entry with only event id,
 * rule id and status.
 */
package com.selrorex.ems.domain;

/**
 * API调用后用于存储事件数据的对象
 */
public class EventLogVO extends ApiResultVO{

    private EventLog event_log;

    public EventLog getEvent_log() {
        return event_log;
    }

    public void setEvent_log(EventLog event_log) {
        this.event_log = event_log;
    }

    /**
     * 事件信息对象
     */
    public class EventLog{

        /** 事件id */
        private Long event_id;
        /** 规则id */
        private Long rule_id;
        /** 事件状态*/
        private String event_status;

        /**
         * This EventLog is a separate non-static inner class from EventLogListVO.EventLog, so the
         * two types are not interchangeable even though they share three field names.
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
    }
}
