/*
 * Wraps a single rule read from the "rule_info" object; getRuleInfo returns null if that key is
 * missing.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;

public class RuleInfoResponse extends BaseResponse {

    @SerializedName("rule_info")
    private RuleDTO ruleInfo = null;

    public RuleDTO getRuleInfo() {
        return ruleInfo;
    }
}
