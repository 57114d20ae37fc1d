/*
 * Response whose "data" array holds light scenario data grouped by area.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.LightScenarioAreaData;

import java.util.List;

public class GroupByAreaLightScenariosResponse extends BaseResponse {
    @SerializedName("data")
    public List<LightScenarioAreaData> data;
}
