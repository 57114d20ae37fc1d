/*
 * The outer class adds no fields to ApiResultVO. The nested action keeps controls as one raw
 * string, and nothing here splits it into pairs.
 */
package com.selrorex.ems.domain;

/**
 * API调用后用于存储规则连动事件的对象
 */
public class RuleTriggerActionVO extends ApiResultVO {

    /**
     * 连动事件：控制的设备、动作（"1" 为开启）及控制内容
     */
    public static class TriggerAction {

        /** 控制的设备 */
        private DeviceInfoVO.Device device;
        /** 动作 */
        private String action;
        /** 控制内容，以逗号分隔的 key:value，如 "Temperature:26,AirVolume:MEDIUM" */
        private String controls;

        public DeviceInfoVO.Device getDevice() {
            return device;
        }

        /**
         * The action is compared as a string, for example "1", and not as a number.
         */
        public String getAction() {
            return action;
        }

        public String getControls() {
            return controls;
        }
    }
}
