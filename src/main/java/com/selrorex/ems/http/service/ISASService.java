/*
 * Declares a GET for a device's inner sensor history and a POST that sends a caller-built body to
 * a rule service path.
 */
package com.selrorex.ems.http.service;

import com.selrorex.ems.http.response.MotorInnerSensorHistoryResponse;
import com.selrorex.ems.http.response.RuleRmsResultResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * infacroty simple api service
 */
public interface ISASService {

    /**
     * The device id fills one encoded path segment, and the filters come from the query map.
     */
    @GET("api/incommon/v2/inner/historical/sensor/{devid}/")
     Observable<MotorInnerSensorHistoryResponse> getMotorInnerSensorHistory(@Path("devid") String device_id, @QueryMap Map<String, String> query_params);

    /**
     * Despite its name, this sends a POST; the caller builds the RequestBody and sets its media
     * type.
     */
    @POST("simplerule/api/rule/v2/rmsResult")
    Observable<RuleRmsResultResponse> getRuleRmsResult(@Body RequestBody body);

}
