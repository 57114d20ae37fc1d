/*
 * Groups devices under one category, with Gson filling the device list from the JSON key
 * "devicesInfo".
 */
package com.selrorex.ems.model;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.util.DeviceUtils;

import java.util.List;

public class DeviceClassifyModel {
    public DeviceUtils.DeviceCategory category; // enum
    @SerializedName("devicesInfo")
    public List<DeviceDTO.Info> deviceList;     // 设备列表
}
