/*
 * Paged device listing with a total count, page size, page totals, log count and group id. Devices
 * come either as info-only entries or as full device records.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.List;

public class DeviceListResponse extends BaseResponse {

    /**
     * Counters start at 0 and the lists at null, so a key missing from the JSON leaves those
     * defaults in place.
     */
    @SerializedName("total_count")
    private int totalCount = 0;

    @SerializedName("limit")
    private int limit = 0;

    @SerializedName("total_pages")
    private int totalPages = 0;

    @SerializedName("current_pages")
    private int currentPages = 0;

    @SerializedName("log_count")
    private int logCount = 0;

    @SerializedName("group_id")
    private int groupId = 0;

    /**
     * The two device lists are alternatives, and either may be null depending on which key the
     * reply carries.
     */
    @SerializedName("device_info_list")
    private List<DeviceDTO.Info> deviceInfoList = null;

    @SerializedName("device_list")
    private List<DeviceDTO.Device> deviceList = null;

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getCurrentPages() {
        return currentPages;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<DeviceDTO.Info> getDeviceInfoList() {
        return deviceInfoList;
    }

    public List<DeviceDTO.Device> getDeviceList() {
        return deviceList;
    }

}
