/*
 * Response whose "data" array is read into a list of light cluster data.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.LightClusterData;

import java.util.List;

public class LightClustersResponse extends BaseResponse {
    @SerializedName("data")
    public List<LightClusterData> data;
}
