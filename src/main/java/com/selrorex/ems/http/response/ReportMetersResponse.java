/*
 * Gson turns the "data" array into a list of ReportMeterDTO rows; null when absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.ReportMeterDTO;

import java.util.List;

public class ReportMetersResponse extends BaseResponse {

    @SerializedName("data")
    public List<ReportMeterDTO> data;
}
