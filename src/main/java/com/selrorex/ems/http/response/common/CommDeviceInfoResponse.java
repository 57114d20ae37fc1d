/*
 * Reads a device's info and attribute list from the data object; the two flags carry no annotation
 * and stay false unless matching keys appear.
 */
package com.selrorex.ems.http.response.common;

import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;

import java.util.List;

public class CommDeviceInfoResponse extends BaseResponse {

    public Data data;

    public boolean isUnknownDevice = false;
    public boolean isFavorite = false;

    public static class Data {
        public DeviceDTO.Info device;
        public List<DeviceDTO.Attribute> attributes;
    }


}
