/*
 * Reply to getMaintenanceList: Gson maps the JSON "data" array to a MaintenanceListItem list,
 * which stays null when the key is absent.
 */
package com.selrorex.ems.http.response.switchboard;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.switchboard.MaintenanceListItem;

import java.util.List;

public class MaintenanceListResponse extends BaseResponse {
    @SerializedName("data")
    public List<MaintenanceListItem> data;
}
