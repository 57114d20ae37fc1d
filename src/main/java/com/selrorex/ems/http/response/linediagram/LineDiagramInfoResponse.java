/*
 * Reply to getLineDiagramInfo: Gson maps the JSON "data" object to one LineDiagramMeterDTO, on top
 * of BaseResponse.
 */
package com.selrorex.ems.http.response.linediagram;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.linediagram.LineDiagramMeterDTO;
import com.selrorex.ems.http.response.BaseResponse;

public class LineDiagramInfoResponse extends BaseResponse {
    @SerializedName("data")
    public LineDiagramMeterDTO data;
}
