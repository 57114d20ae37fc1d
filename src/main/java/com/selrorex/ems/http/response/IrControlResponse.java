/*
 * Reply to an IR control command, reading the device id, IR id and result strings from JSON.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

public class IrControlResponse extends BaseResponse {
    @SerializedName("dev_id")
    private String deviceId = null;

    @SerializedName("ir_id")
    private String irId = null;

    @SerializedName("result")
    private String result = null;
}
