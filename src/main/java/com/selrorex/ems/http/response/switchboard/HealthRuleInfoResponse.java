/*
 * Reply to getHealthRuleInfo in CommonAPIService: Gson maps the JSON "data" object to one
 * HealthRuleInfoItem.
 */
package com.selrorex.ems.http.response.switchboard;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.switchboard.HealthRuleInfoItem;

public class HealthRuleInfoResponse extends BaseResponse {
    @SerializedName("data")
    public HealthRuleInfoItem data;
}
