/*
 * Response whose JSON "data" object is read into one area device model.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.model.AreaDeviceModel;

/**
 * Area Device List 回傳
 */
public class AreaDeviceListResponse extends BaseResponse {
    @SerializedName("data")
    public AreaDeviceModel data;
}
