/*
 * Response whose "data" array is read into a list of light scenario data.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.LightScenarioData;

import java.util.List;

public class LightScenariosResponse extends BaseResponse {
    @SerializedName("data")
    public List<LightScenarioData> data;
}
