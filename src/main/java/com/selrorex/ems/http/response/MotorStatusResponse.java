/*
 * Lombok's @Data generates accessors, equals, hashCode and toString; Gson fills dataList from the
 * "data" array.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;

import java.util.List;

import lombok.Data;

@Data
public class MotorStatusResponse extends BaseResponse {

    @SerializedName("data")
    private List<MotorStatusVo> dataList;
}
