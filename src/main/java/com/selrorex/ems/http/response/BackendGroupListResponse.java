/*
 * Response whose JSON "data" object becomes a backend group DTO, and stays null when absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.BackendGroupDTO;

public class BackendGroupListResponse extends BaseResponse {

    @SerializedName("data")
    public BackendGroupDTO data = null;

}
