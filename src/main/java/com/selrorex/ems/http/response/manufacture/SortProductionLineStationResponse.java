/*
 * Reply to postSortProductionLineStation: Gson reads the JSON "data" array as a list of Long
 * values.
 */
package com.selrorex.ems.http.response.manufacture;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;

import java.util.List;

public class SortProductionLineStationResponse extends BaseResponse {
    @SerializedName("data")
    public List<Long> data;
}
