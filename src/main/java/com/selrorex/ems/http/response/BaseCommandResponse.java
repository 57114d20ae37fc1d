/*
 * Common base for device command replies, holding the target device id, the returned value and a
 * result string read from JSON.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

public class BaseCommandResponse extends BaseResponse {

    @SerializedName("dev_id")
    private String deviceId = null;

    @SerializedName("value")
    private String value = null;

    @SerializedName("result")
    private String result = null;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Falls back to "0" when no value was received, so callers never get null from this getter.
     */
    public String getValue() {
        return value == null ? "0" : value;
    }

    public String getResult() {
        return result;
    }

}
