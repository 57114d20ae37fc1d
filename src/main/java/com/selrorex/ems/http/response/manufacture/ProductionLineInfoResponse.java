/*
 * Reply to getProductionLineInfo: Gson maps the JSON "data" object to one ProductionInfoItem, on
 * top of BaseResponse.
 */
package com.selrorex.ems.http.response.manufacture;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

public class ProductionLineInfoResponse extends BaseResponse {
    @SerializedName("data")
    public ProductionInfoItem data;
}
