/*
 * Gson reads the "data" object into a single SolarWeatherInfoItem, null if missing.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.model.SolarWeatherInfoItem;

public class SolarWeatherResponse extends BaseResponse {

    @SerializedName("data")
    public SolarWeatherInfoItem data;

}
