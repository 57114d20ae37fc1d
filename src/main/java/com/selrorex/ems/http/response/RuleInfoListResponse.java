/*
 * Reads a list of rules from either "rule_list" or "data"; if both keys appear, the one later in
 * the JSON wins.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;

import java.util.List;

public class RuleInfoListResponse extends BaseResponse {

    @SerializedName(value = "rule_list", alternate = "data")
    private List<RuleDTO> ruleList = null;

    public List<RuleDTO> getRuleList() {
        return ruleList;
    }
}
