/*
 * Same shape as RuleInfoResponse: one rule from "rule_info", returned by getRuleInfo, or null when
 * absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;

public class RuleStatusResponse extends BaseResponse {

    @SerializedName("rule_info")
    private RuleDTO ruleInfo = null;

    public RuleDTO getRuleInfo() {
        return ruleInfo;
    }

}
