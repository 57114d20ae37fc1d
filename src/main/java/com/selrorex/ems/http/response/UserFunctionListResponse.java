/*
 * Gson fills the public data list from the "data" array of UserFunctionDTO entries; it is null
 * when the key is absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.UserFunctionDTO;

import java.util.List;

public class UserFunctionListResponse extends BaseResponse {

    @SerializedName("data")
    public List<UserFunctionDTO> data;

}
