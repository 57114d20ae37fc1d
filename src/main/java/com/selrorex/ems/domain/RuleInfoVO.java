/*
 * Describes one rule. The outer object wraps a RuleInfo, which holds the rule's identity,
 * scheduling and notification settings, a list of RuleCondition entries, an ExecuteInterval and a
 * NotificationContent. Each condition names a device, an attribute id, an operator and a value,
 * all as strings, so nothing here evaluates a condition. All four helper types are non-static
 * inner classes of RuleInfoVO. The toString methods nest, so printing the outer object prints the
 * rule, its interval, each condition and the device inside each condition.
 */
package com.selrorex.ems.domain;

import java.util.List;

/**
 * 规则信息对象
 */
public class RuleInfoVO extends ApiResultVO {

    /** 规则信息 */
    private RuleInfo rule_info;

    public RuleInfo getRule_info() {
        return rule_info;
    }

    public void setRule_info(RuleInfo rule_info) {
        this.rule_info = rule_info;
    }

    /**
     * Delegates to RuleInfo.toString, so a null rule_info prints as rule_info=null.
     */
    @Override
    public String toString() {
        return "RuleInfoVO{" +
                "rule_info=" + rule_info +
                '}';
    }

    /**
     * 规则条件
     */
    public class RuleCondition{

        /** 条件中设备单元的详细信息 */
        private DeviceInfoVO.Device device;
        /** 条件中使用的属性ID */
        private String attribute;
        /** 条件中使用的运算符号 */
        private String operator;
        /** 条件中使用的属性值 */
        private String value;

        /**
         * The device uses the shared DeviceInfoVO.Device type, so a condition carries the full
         * unit description rather than just its id.
         */
        public DeviceInfoVO.Device getDevice() {
            return device;
        }

        public void setDevice(DeviceInfoVO.Device device) {
            this.device = device;
        }

        /**
         * The attribute id is a String here, while AttributeVO stores attribute ids as long, so
         * matching a condition to a reading needs a conversion.
         */
        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        /**
         * operator and value are kept as raw strings; no code here checks the operator or parses
         * the value.
         */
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

        @Override
        public String toString() {
            // Nests Device.toString for the device field, so one condition prints every device
            // field.
            return "RuleCondition{" +
                    "device=" + device +
                    ", attribute='" + attribute + '\'' +
                    ", operator='" + operator + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * 区间执行开始时间 & 区间执行结束时间
     */
    public class ExecuteInterval{

        /**
         * The hours are primitive ints, so an unset bound reads 0; no code here checks the range
         * or that start comes before end.
         */
        private int start_hour;

        private int end_hour;

        /**
         * The accessors are named start_time and end_time while the fields are start_hour and
         * end_hour, so a bean-style tool sees start_time and end_time, while toString prints the
         * hour names.
         */
        public int getStart_time() {
            return start_hour;
        }

        public void setStart_time(int start_hour) {
            this.start_hour = start_hour;
        }

        public int getEnd_time() {
            return end_hour;
        }

        public void setEnd_time(int end_hour) {
            this.end_hour = end_hour;
        }

        @Override
        public String toString() {
            return "ExecuteInterval{" +
                    "start_hour=" + start_hour +
                    ", end_hour=" + end_hour +
                    '}';
        }
    }

    /**
     * 通知配置信息
     */
    public class NotificationContent{

        /** mobile属性 */
        private String mobile_content_type;
        /** 告警信息 */
        private String mobile_event_content;
        /** 控制指令 */
        private String mobile_control_content;

        /**
         * NotificationContent defines no toString, so inside RuleInfo.toString it prints as its
         * class name and hash code rather than its fields.
         */
        public String getMobile_content_type() {
            return mobile_content_type;
        }

        public void setMobile_content_type(String mobile_content_type) {
            this.mobile_content_type = mobile_content_type;
        }

        public String getMobile_event_content() {
            return mobile_event_content;
        }

        public void setMobile_event_content(String mobile_event_content) {
            this.mobile_event_content = mobile_event_content;
        }

        public String getMobile_control_content() {
            return mobile_control_content;
        }

        public void setMobile_control_content(String mobile_control_content) {
            this.mobile_control_content = mobile_control_content;
        }
    }

    /**
     * 规则详细信息
     */
    public class RuleInfo{

        /**
         * This constant can be static inside a non-static inner class only because it is a
         * compile-time constant String.
         */
        public static final String PROPERTY="RuleInfo";

        /** 规则id */
        private Long rule_id;
        /** 规则的名称 */
        private String rule_name;
        /** 组标识 */
        private Long group_id;
        /** 消息重要程度 */
        private int importance;
        /** 设备类型 ID */
        private String dev_ext_type;
        /** 满足规则条件的执行区间信息 */
        private ExecuteInterval execute_interval;
        /** 规则类型 */
        private int rule_type;
        /** 监测信息的更新周期 */
        private Long polling_interval;
        /** 重复周期 */
        private Long repeat_type;
        /** 触发类型 */
        private int after_trigger_type;
        /** 不通知间隔 */
        private Long not_notify_interval;
        /** 规则的启用/停用状态 */
        private String enable_status;
        /** 通知类型 */
        private int notify_type;
        /** 重复发送通知的次数 */
        private int notify_times;
        /** 重复发送通知的间隔 */
        private int notify_interval;
        /** 规则条件 */
        private List<RuleCondition> rule_condition;
        /** 通知配置信息 */
        private NotificationContent notification_content;

        /**
         * rule_condition may be null or empty; nothing here requires at least one condition.
         */
        public List<RuleCondition> getRule_condition() {
            return rule_condition;
        }

        public void setRule_condition(List<RuleCondition> rule_condition) {
            this.rule_condition = rule_condition;
        }

        public Long getRule_id() {
            return rule_id;
        }

        public void setRule_id(Long rule_id) {
            this.rule_id = rule_id;
        }

        public String getRule_name() {
            return rule_name;
        }

        public void setRule_name(String rule_name) {
            this.rule_name = rule_name;
        }

        public Long getGroup_id() {
            return group_id;
        }

        public void setGroup_id(Long group_id) {
            this.group_id = group_id;
        }

        /**
         * importance, rule_type, after_trigger_type, notify_type, notify_times and notify_interval
         * are primitive ints, so an unset value reads 0 and can't be told apart from an explicit
         * 0; the Long fields read null instead.
         */
        public int getImportance() {
            return importance;
        }

        public void setImportance(int importance) {
            this.importance = importance;
        }

        public ExecuteInterval getExecute_interval() {
            return execute_interval;
        }

        /**
         * execute_interval may be null; RuleInfo.toString then prints execute_interval=null
         * instead of calling ExecuteInterval.toString.
         */
        public void setExecute_interval(ExecuteInterval execute_interval) {
            this.execute_interval = execute_interval;
        }

        public int getRule_type() {
            return rule_type;
        }

        public void setRule_type(int rule_type) {
            this.rule_type = rule_type;
        }

        /**
         * polling_interval, repeat_type and not_notify_interval are boxed Long values that stay
         * null when unset; this code does not fix their units.
         */
        public Long getPolling_interval() {
            return polling_interval;
        }

        public void setPolling_interval(Long polling_interval) {
            this.polling_interval = polling_interval;
        }

        public Long getRepeat_type() {
            return repeat_type;
        }

        public void setRepeat_type(Long repeat_type) {
            this.repeat_type = repeat_type;
        }

        public int getAfter_trigger_type() {
            return after_trigger_type;
        }

        public void setAfter_trigger_type(int after_trigger_type) {
            this.after_trigger_type = after_trigger_type;
        }

        public Long getNot_notify_interval() {
            return not_notify_interval;
        }

        public void setNot_notify_interval(Long not_notify_interval) {
            this.not_notify_interval = not_notify_interval;
        }

        /**
         * enable_status is a free String, unlike the ints used for the type fields, so no set of
         * allowed values is enforced here.
         */
        public String getEnable_status() {
            return enable_status;
        }

        public void setEnable_status(String enable_status) {
            this.enable_status = enable_status;
        }

        public int getNotify_type() {
            return notify_type;
        }

        public void setNotify_type(int notify_type) {
            this.notify_type = notify_type;
        }

        /**
         * notify_times and notify_interval are stored as given; no code here sends notifications
         * or enforces a count, so a negative value is kept as is.
         */
        public int getNotify_times() {
            return notify_times;
        }

        public void setNotify_times(int notify_times) {
            this.notify_times = notify_times;
        }

        public int getNotify_interval() {
            return notify_interval;
        }

        public void setNotify_interval(int notify_interval) {
            this.notify_interval = notify_interval;
        }

        public NotificationContent getNotification_content() {
            return notification_content;
        }

        public void setNotification_content(NotificationContent notification_content) {
            this.notification_content = notification_content;
        }

        /**
         * Lists every field except dev_ext_type; rule_condition prints through List.toString as
         * [RuleCondition{...}, ...], and a null list prints as null.
         */
        @Override
        public String toString() {
            return "RuleInfo{" +
                    "rule_id=" + rule_id +
                    ", rule_name='" + rule_name + '\'' +
                    ", group_id=" + group_id +
                    ", importance=" + importance +
                    ", execute_interval=" + execute_interval +
                    ", rule_type=" + rule_type +
                    ", polling_interval=" + polling_interval +
                    ", repeat_type=" + repeat_type +
                    ", after_trigger_type=" + after_trigger_type +
                    ", not_notify_interval=" + not_notify_interval +
                    ", enable_status='" + enable_status + '\'' +
                    ", notify_type=" + notify_type +
                    ", notify_times=" + notify_times +
                    ", notify_interval=" + notify_interval +
                    ", rule_condition=" + rule_condition +
                    ", notification_content=" + notification_content +
                    '}';
        }

        public String getDev_ext_type() {
            return dev_ext_type;
        }

        public void setDev_ext_type(String dev_ext_type) {
            this.dev_ext_type = dev_ext_type;
        }
    }

}
