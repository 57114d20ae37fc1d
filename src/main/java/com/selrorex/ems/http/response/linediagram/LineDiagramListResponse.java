/*
 * Reply to getLineDiagramList: Gson maps the JSON "data" array to a list of LineDiagramGroupDTO,
 * on top of BaseResponse.
 */
package com.selrorex.ems.http.response.linediagram;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.linediagram.LineDiagramGroupDTO;
import com.selrorex.ems.http.response.BaseResponse;

import java.util.List;

public class LineDiagramListResponse extends BaseResponse {
    @SerializedName("data")
    public List<LineDiagramGroupDTO> data;
}
