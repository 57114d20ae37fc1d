/*
 * Carries one rule from "rule_info" together with its trigger actions; the getters and setters
 * expose both fields directly, with no copying or checks.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.dto.RuleTriggerActionDTO;

import java.util.List;

public class RuleTriggerActionResponse extends BaseResponse {
    @SerializedName("rule_info")
    private RuleDTO ruleInfo = null;

    /**
     * Accepts the action array under "rule_trigger_action" or "data"; when both are present, the
     * later key in the JSON overwrites the earlier one.
     */
    @SerializedName(value = "rule_trigger_action", alternate = "data")
    private List<RuleTriggerActionDTO> ruleTriggerActionList = null;


    public RuleDTO getRuleInfo() {
        return ruleInfo;
    }

    public void setRuleInfo(RuleDTO ruleInfo) {
        this.ruleInfo = ruleInfo;
    }

    public List<RuleTriggerActionDTO> getRuleTriggerActionList() {
        return ruleTriggerActionList;
    }

    public void setRuleTriggerActionList(List<RuleTriggerActionDTO> ruleTriggerActionList) {
        this.ruleTriggerActionList = ruleTriggerActionList;
    }
}
