/*
 * Result object pairing a DeviceInfoVO.Device with the ids of its rules, held as a List of Long
 * with no de-duplication or ordering here.
 */
package com.selrorex.ems.domain;

import java.util.List;

/**
 * 设备单元的所有规则的id列表
 */
public class RuleIdsVO extends ApiResultVO {

    private DeviceInfoVO.Device device;

    private List<Long> rule_ids;

    public DeviceInfoVO.Device getDevice() {
        return device;
    }

    public void setDevice(DeviceInfoVO.Device device) {
        this.device = device;
    }

    public List<Long> getRule_ids() {
        return rule_ids;
    }

    public void setRule_ids(List<Long> rule_ids) {
        this.rule_ids = rule_ids;
    }
}
