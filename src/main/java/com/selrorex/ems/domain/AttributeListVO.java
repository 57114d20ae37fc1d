/*
 * Result object holding one device's attribute readings: a DeviceInfoVO.Device describing the unit
 * plus a list of AttributeVO entries, alongside whatever ApiResultVO supplies.
 */
package com.selrorex.ems.domain;

import java.util.List;

public class AttributeListVO extends ApiResultVO{

    private DeviceInfoVO.Device device_info;

    private List<AttributeVO> attributes_list;

    public DeviceInfoVO.Device getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceInfoVO.Device device_info) {
        this.device_info = device_info;
    }

    public List<AttributeVO> getAttributes_list() {
        return attributes_list;
    }

    public void setAttributes_list(List<AttributeVO> attributes_list) {
        this.attributes_list = attributes_list;
    }
}
