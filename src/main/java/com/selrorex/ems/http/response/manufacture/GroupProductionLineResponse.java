/*
 * Reply to getGroupProductionLineList: Gson maps the JSON "data" array to a
 * GroupProductionLineItem list, which stays null when the key is missing.
 */
package com.selrorex.ems.http.response.manufacture;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.manufacture.GroupProductionLineItem;

import java.util.List;

public class GroupProductionLineResponse extends BaseResponse {
    @SerializedName("data")
    public List<GroupProductionLineItem> data;
}
