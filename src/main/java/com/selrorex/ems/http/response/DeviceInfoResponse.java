/*
 * Response describing one device: its info, its attribute list, its rule conditions and two flags.
 * Info and attributes come from JSON or from a DeviceDTO.Device through the copying constructor.
 * The rule list and the unknown and favorite flags carry no @SerializedName and have setters for
 * filling them after construction.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoResponse extends BaseResponse {

    @SerializedName("device_info")
    private DeviceDTO.Info deviceInfo = null;

    /**
     * Starts as an empty list, so a fresh instance never reports null attributes; the setter can
     * still store null.
     */
    @SerializedName("attributes_list")
    private List<DeviceDTO.Attribute> attributeList = new ArrayList<>();

    private List<DeviceDTO.RuleCondition> ruleList = new ArrayList<>();

    private boolean isUnknownDevice = false;

    private boolean isFavorite = false;

    public DeviceInfoResponse() {
    }

    /**
     * Copies the device's info and attribute list by reference and swaps a null attribute list for
     * an empty one; a null device throws NullPointerException.
     */
    public DeviceInfoResponse(DeviceDTO.Device device) {
        this.deviceInfo = device.info;
        if (device.attributes == null) {
            this.attributeList = new ArrayList<>();
        } else {
            this.attributeList = device.attributes;
        }
    }

    public DeviceDTO.Info getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceDTO.Info deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<DeviceDTO.Attribute> getAttributeList() {
        return this.attributeList;
    }

    public void setAttributeList(List<DeviceDTO.Attribute> attributeList) {
        this.attributeList = attributeList;
    }

    public List<DeviceDTO.RuleCondition> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<DeviceDTO.RuleCondition> ruleList) {
        this.ruleList = ruleList;
    }

    public boolean isUnknownDevice() {
        return isUnknownDevice;
    }

    public void setUnknownDevice(boolean unknownDevice) {
        isUnknownDevice = unknownDevice;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

}
