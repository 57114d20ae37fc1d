/*
 * Holds the report's "data" object as one ReportDemandDTO, null if the key is missing.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.ReportDemandDTO;

public class ReportDemandResponse extends BaseResponse {
    @SerializedName("data")
    public ReportDemandDTO data;
}
