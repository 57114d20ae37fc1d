/*
 * Reply to getHealthRuleIndex in CommonAPIService: Gson maps the JSON "data" object to one
 * HealthRuleIndexItem.
 */
package com.selrorex.ems.http.response.switchboard;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.switchboard.HealthRuleIndexItem;

public class HealthRuleIndexResponse extends BaseResponse {
    @SerializedName("data")
    public HealthRuleIndexItem data;
}
