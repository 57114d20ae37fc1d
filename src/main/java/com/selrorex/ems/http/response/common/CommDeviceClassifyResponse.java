/*
 * The "data" key, taken from the field name under Gson's default naming, holds an object whose
 * "classifyDevices" array becomes classifyList.
 */
package com.selrorex.ems.http.response.common;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.DeviceClassifyModel;

import java.util.List;

public class CommDeviceClassifyResponse extends BaseResponse {

    public Data data;

    public static class Data {
        @SerializedName("classifyDevices")
        public List<DeviceClassifyModel> classifyList;
    }
}
