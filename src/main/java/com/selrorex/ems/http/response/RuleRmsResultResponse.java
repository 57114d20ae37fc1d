/*
 * Gson maps the "data" object onto one RuleRmsResultData instance, left null if absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleRmsResultData;

public class RuleRmsResultResponse extends BaseResponse {

    @SerializedName("data")
    public RuleRmsResultData data;
}
