/*
 * Keeps "data" as a raw Gson JsonObject for callers to read field by field.
 */
package com.selrorex.ems.http.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DailyDemandDetailResponse extends BaseResponse {

    @SerializedName("data")
    public JsonObject data;

}
