/*
 * The data object carries a device list and a PaginationModel side by side; both are bound by
 * field name, since nothing here is annotated.
 */
package com.selrorex.ems.http.response.common;

import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.PaginationModel;

import java.util.List;

public class CommDeviceListResponse extends BaseResponse {

    public Data data;

    public static class Data {

        public List<DeviceDTO.Info> devices;
        public PaginationModel pagination;
    }
}
