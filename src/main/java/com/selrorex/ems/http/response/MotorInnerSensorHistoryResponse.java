/*
 * Gson places the reply's "data" object into a single MotorInnerSensorData value.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.MotorInnerSensorData;

public class MotorInnerSensorHistoryResponse extends BaseResponse {

    @SerializedName("data")
    public MotorInnerSensorData data;
}
