/*
 * Fetches motor sensor history and posts motor RMS rule checks to the common API base URL through
 * one shared instance, created on the first getInstance call. History requests send their filters
 * as a query map. All RMS requests go through a single method that turns a MotorRmsResultBody into
 * a JSON request body; the other two overloads only build that body and pass it on. Every call
 * subscribes on the io scheduler.
 */
package com.selrorex.ems.http;

import com.google.gson.Gson;
import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.http.request.MotorRmsResultBody;
import com.selrorex.ems.http.request.MotorRmsResultValue;
import com.selrorex.ems.http.response.MotorInnerSensorHistoryResponse;
import com.selrorex.ems.http.response.RuleRmsResultResponse;
import com.selrorex.ems.http.service.ISASService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ISASManager extends BaseHTTPManager<ISASService> {
    private static ISASManager mInstance;

    public static ISASManager getInstance() {
        if (mInstance == null) {
            mInstance = new ISASManager();
        }

        return mInstance;
    }

    private ISASManager() {
        // Unlike CommonAPIManager, this constructor passes only the base URL and no authorization
        // value.
        super(BuildConfig.COMMON_API_BASE_URL);
        mService = mRetrofit.create(ISASService.class);
    }

    /**
     * 전동기 내부 센서 이력 조회.
     *
     * @param strFacilityId : 장치 아이디
     * @param strAttrIds    : 속성 아이디
     * @param nStartTime    : 조회 시작 시간.
     * @param nEndTime      : 조회 종료 시간.
     * @return Observable<MotorInnerSensorHistoryResponse>
     */
    public Observable<MotorInnerSensorHistoryResponse> getMotorInnerSensorHistory(String strFacilityId,
                                                                                  String strAttrIds,
                                                                                  long nStartTime,
                                                                                  long nEndTime) {
        // Times are sent as decimal strings, so 1000L becomes "1000".
        Map<String, String> map = new HashMap<>();
        map.put("attr_ids", strAttrIds);
        map.put("start_time", String.valueOf(nStartTime));
        map.put("end_time", String.valueOf(nEndTime));

        return mService.getMotorInnerSensorHistory(strFacilityId, map).subscribeOn(Schedulers.io());
    }


    public Observable<RuleRmsResultResponse> getMotorRmsResult(MotorRmsResultBody body) {
        // Gson serializes the whole body object, so the JSON keys come from how Gson maps that
        // object's fields.
        RequestBody requestBody =
                RequestBody.create(
                        new Gson().toJson(body),
                        MediaType.parse("application/json; charset=utf-8;"));

        return mService.getRuleRmsResult(requestBody).subscribeOn(Schedulers.io());
    }

    /**
     * Builds the body from the four values without a language type.
     */
    public Observable<RuleRmsResultResponse> getMotorRmsResult(long nRuleId, int nRuleType, int nTime, List<MotorRmsResultValue> values) {
        return getMotorRmsResult(new MotorRmsResultBody(nRuleId, nRuleType, nTime, values));
    }

    public Observable<RuleRmsResultResponse> getMotorRmsResult(long nRuleId, int nRuleType, int nTime, List<MotorRmsResultValue> values, Locale locale) {
        // Converts the locale to the body's language type before the body is built.
        return getMotorRmsResult(new MotorRmsResultBody(nRuleId, nRuleType, nTime, values, MotorRmsResultBody.LangType.getLangType(locale)));
    }
}
