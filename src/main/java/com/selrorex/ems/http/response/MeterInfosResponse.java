/*
 * Gson maps the reply's "data" array onto a list of MeterInfosDTO entries.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.MeterInfosDTO;

import java.util.List;

public class MeterInfosResponse extends BaseResponse {

    @SerializedName("data")
    public List<MeterInfosDTO> data;
}
