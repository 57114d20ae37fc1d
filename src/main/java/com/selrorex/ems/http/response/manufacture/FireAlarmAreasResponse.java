/*
 * Reply to getFireAlarmAreas: Gson maps the JSON "data" array to a FireAlarmAreaItem list, which
 * stays null when the key is absent.
 */
package com.selrorex.ems.http.response.manufacture;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.manufacture.FireAlarmAreaItem;

import java.util.List;

public class FireAlarmAreasResponse extends BaseResponse {
    @SerializedName("data")
    public List<FireAlarmAreaItem> data;
}
