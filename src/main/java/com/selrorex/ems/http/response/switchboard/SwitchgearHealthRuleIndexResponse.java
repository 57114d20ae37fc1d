/*
 * Reply to getSwitchgearHealthRuleIndex: Gson maps the JSON "data" array to a
 * SwitchgearHealthRuleIndexItem list, which stays null when the key is missing.
 */
package com.selrorex.ems.http.response.switchboard;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.switchboard.SwitchgearHealthRuleIndexItem;

import java.util.List;

public class SwitchgearHealthRuleIndexResponse extends BaseResponse {
    @SerializedName("data")
    public List<SwitchgearHealthRuleIndexItem> data;
}
