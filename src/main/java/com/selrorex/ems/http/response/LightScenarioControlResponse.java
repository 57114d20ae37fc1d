/*
 * Reply to a light scenario command whose "data" comes back as one plain string.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

public class LightScenarioControlResponse extends BaseResponse {
    @SerializedName("data")
    public String data;
}
