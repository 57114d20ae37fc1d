/*
 * Response whose "data" array holds light cluster data grouped by area.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.LightClusterAreaData;

import java.util.List;

public class GroupByAreaLightClustersResponse extends BaseResponse{
    @SerializedName("data")
    public List<LightClusterAreaData> data;
}
