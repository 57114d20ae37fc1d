/*
 * Response whose JSON "data" array is read into a list of group area models.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.model.GroupAreaModel;

import java.util.List;

/**
 * Group Area List回傳
 */
public class GroupAreaListResponse extends BaseResponse {
    @SerializedName("data")
    public List<GroupAreaModel> dataList;
}
