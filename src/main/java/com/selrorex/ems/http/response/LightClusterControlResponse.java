/*
 * Reply to a light cluster command whose "data" array becomes a list of light cluster command
 * data.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.LightClusterCommandData;

import java.util.List;

public class LightClusterControlResponse extends BaseResponse {
    @SerializedName("data")
    public List<LightClusterCommandData> data;
}
