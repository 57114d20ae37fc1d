package com.selrorex.ems.http;

import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.http.response.AreaDeviceListResponse;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.ContactListResponse;
import com.selrorex.ems.http.response.DeviceStatisticsResponse;
import com.selrorex.ems.http.response.EventLogListResponse;
import com.selrorex.ems.http.response.EventStatusResponse;
import com.selrorex.ems.http.response.GroupAreaListResponse;
import com.selrorex.ems.http.response.MobileTokenResponse;
import com.selrorex.ems.http.response.RuleIdsResponse;
import com.selrorex.ems.http.response.RuleInfoListResponse;
import com.selrorex.ems.http.response.RuleInfoResponse;
import com.selrorex.ems.http.response.RuleListResponse;
import com.selrorex.ems.http.response.RuleStatusResponse;
import com.selrorex.ems.http.response.RuleTriggerActionResponse;
import com.selrorex.ems.http.response.SolarWeatherResponse;
import com.selrorex.ems.http.response.common.CommDeviceClassifyResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.http.response.common.CommDeviceListResponse;
import com.selrorex.ems.http.response.common.CurrentUserInfoResponse;
import com.selrorex.ems.http.response.common.DepositListResponse;
import com.selrorex.ems.http.response.common.DepositResponse;
import com.selrorex.ems.http.response.common.DeviceHistoricalResponse;
import com.selrorex.ems.http.response.common.GroupInfoResponse;
import com.selrorex.ems.http.response.switchboard.HealthRuleIndexResponse;
import com.selrorex.ems.http.response.switchboard.HealthRuleInfoResponse;
import com.selrorex.ems.http.response.switchboard.SwitchgearHealthRuleIndexResponse;
import com.selrorex.ems.http.service.CommonAPIService;
import com.selrorex.ems.util.Preference;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for the common API: each method packs its query parameters into a string map and
 * returns an Observable subscribed on a background scheduler, so callers choose the observing
 * thread.
 */
public class CommonAPIManager extends BaseHTTPManager<CommonAPIService> {
    private static CommonAPIManager mInstance;

    /**
     * Lazy singleton without synchronization: two threads calling this at the same time before the
     * first instance exists can each build one.
     */
    public static CommonAPIManager getInstance() {
        if (mInstance == null) {
            mInstance = new CommonAPIManager();
        }
        return mInstance;
    }

    private CommonAPIManager() {
        // The Authorization value is formatted on each request from the token type and access
        // token held in Preference (getAuthorization), so a token stored later reaches this instance.
        super(BuildConfig.COMMON_API_BASE_URL, String.format("%s %s", Preference.common_token_type, Preference.common_access_token));
        mService = mRetrofit.create(CommonAPIService.class);
    }

    @Override
    protected String getAuthorization(String authorization) {
        return String.format("%s %s", Preference.common_token_type, Preference.common_access_token);
    }

    public Observable<CurrentUserInfoResponse> getCurrentUserInfo() {
        return mService.getCurrentUserInfo().subscribeOn(Schedulers.io());
    }

    /**
     * The "decent" flag is always sent as "true"; callers cannot turn it off.
     */
    public Observable<GroupInfoResponse> getGroupInfo(long nGroupId) {
        Map<String, String> map = new HashMap<>();
        map.put("decent", "true");

        return mService.getGroupInfo(nGroupId, map).subscribeOn(Schedulers.io());
    }

    /**
     * Defaults to 30 devices per request on the first page, with attribute ids "100900".
     */
    public Observable<CommDeviceListResponse> getDeviceList(long nGroupId) {
        return getDeviceList(nGroupId, 30);
    }

    public Observable<CommDeviceListResponse> getDeviceList(long nGroupId, int limit) {
        return getDeviceList(nGroupId, "100900", limit);
    }

    /**
     * Same default attribute ids as the two-argument form, but the caller picks both page size and
     * page number.
     */
    public Observable<CommDeviceListResponse> getDeviceList(long nGroupId, int limit, int page) {
        return getDeviceList(nGroupId, "100900", limit, page);
    }

    /**
     * Page defaults to 1, so page numbering here starts at 1, not 0.
     */
    public Observable<CommDeviceListResponse> getDeviceList(long nGroupId, String attrIds, int limit) {
        return getDeviceList(nGroupId, attrIds, limit, 1);
    }


    /**
     * 디바이스 리스트 가져오기.
     *
     * @param nGroupId : 그룹 아이디.
     * @param attrIds  : 속성 아이디.
     * @param limit    : 불러올 디바이스 개수.
     * @param page     : 페이지 번호.
     * @return Observable<CommDeviceListResponse>
     */
    public Observable<CommDeviceListResponse> getDeviceList(long nGroupId, String attrIds, int limit, int page) {
        // Every value is sent as a string. A null attrIds is still put into the map, so whether it
        // is dropped or sent depends on the service layer.
        Map<String, String> map = new HashMap<>();
        map.put("attr_ids", attrIds);
        map.put("limit", String.valueOf(limit));
        map.put("page", String.valueOf(page));

        return mService.getDeviceList(nGroupId, map).subscribeOn(Schedulers.io());
    }

    public Observable<GroupAreaListResponse> getGroupAreas(long groupId) {
        return mService.getGroupAreas(groupId).subscribeOn(Schedulers.io());
    }

    public Observable<AreaDeviceListResponse> getAreaDevices(long areaId) {
        return mService.getAreaDevices(areaId).subscribeOn(Schedulers.io());
    }

    public Observable<SolarWeatherResponse> getSolarWeather(double nLatitude, double nLongitude) {
        return mService.getSolarWeather(nLatitude, nLongitude).subscribeOn(Schedulers.io());
    }

    /**
     * 차단기 상태 정보.
     *
     * @param nGroupId : 그룹 아이디
     * @return Observable<HealthRuleIndexResponse>
     */
    public Observable<HealthRuleIndexResponse> getHealthRuleIndex(long nGroupId, int setType) {
        // Only set_type is sent; no time range or paging applies to the index.
        Map<String, String> map = new HashMap<>();
        map.put("set_type", String.valueOf(setType));

        return mService.getHealthRuleIndex(nGroupId, map).subscribeOn(Schedulers.io());
    }

    /**
     * A ruleType of -1 means no rule_type filter; the parameter is left out of the request
     * entirely.
     */
    public Observable<HealthRuleInfoResponse> getHealthRuleInfo(long groupId, long startTime, long endTime, int setType) {
        return getHealthRuleInfo(groupId, startTime, endTime, setType, -1);
    }

    /**
     * Page defaults to 1.
     */
    public Observable<HealthRuleInfoResponse> getHealthRuleInfo(long groupId, long startTime, long endTime, int setType, int ruleType) {
        return getHealthRuleInfo(groupId, startTime, endTime, setType, ruleType, 1);
    }

    /**
     * Page size defaults to 10 entries.
     */
    public Observable<HealthRuleInfoResponse> getHealthRuleInfo(long groupId, long startTime, long endTime, int setType, int ruleType, int page) {
        return getHealthRuleInfo(groupId, startTime, endTime, setType, ruleType, page, 10);
    }

    public Observable<HealthRuleInfoResponse> getHealthRuleInfo(long groupId, long startTime, long endTime, int setType, int ruleType, int page, int limit) {
        Map<String, String> map = new HashMap<>();
        map.put("set_type", String.valueOf(setType));
        // Any negative ruleType leaves rule_type out, so 0 is the smallest value that actually
        // filters.
        if (ruleType >= 0) {
            map.put("rule_type", String.valueOf(ruleType));
        }
        // Times are passed through as raw longs with no unit conversion, so the caller must use
        // the unit the server expects.
        map.put("start_time", String.valueOf(startTime));
        map.put("end_time", String.valueOf(endTime));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));

        return mService.getHealthRuleInfo(groupId, map).subscribeOn(Schedulers.io());
    }

    public Observable<SwitchgearHealthRuleIndexResponse> getSwitchgearHealthRuleIndex(long nGroupId) {
        // An empty map is passed, so the request carries no extra query parameters.
        HashMap<String, String> map = new HashMap<>();

        return mService.getSwitchgearHealthRuleIndex(nGroupId, map).subscribeOn(Schedulers.io());
    }

    /**
     * 장치 이력 정보.
     *
     * @param deviceClass : 장치 타입
     * @param deviceId    : 장치 아이디
     * @param attrIds     : 속성 리스트 아이디
     * @param startTime   : 시작시간
     * @param endTime     : 종료시간
     * @return Observable<DeviceHistoricalResponse>
     */
    public Observable<DeviceHistoricalResponse> getDeviceHistory(String deviceClass, String deviceId, String attrIds, long startTime, long endTime) {
        // Parameter names use snake_case here, unlike the camelCase names in the rule and event
        // calls below; each endpoint needs its own naming.
        Map<String, String> map = new HashMap<>();
        map.put("attr_ids", attrIds);
        map.put("start_time", String.valueOf(startTime));
        map.put("end_time", String.valueOf(endTime));

        return mService.getDeviceHistory(deviceClass, deviceId, map).subscribeOn(Schedulers.io());

    }

    /**
     * 디바이스 정보 가져오기.
     *
     * @param deviceClass : 디바이스 클래스.
     * @param deviceId.   : 디바이스 아이디.
     * @return Observable<CommDeviceInfoResponse>
     */
    public Observable<CommDeviceInfoResponse> getDeviceInfo(String deviceClass, String deviceId) {
        // Passes an empty attribute list rather than omitting attr_ids, so the key is always
        // present in the request.
        return getDeviceInfo(deviceClass, deviceId, "");
    }

    /**
     * 디바이스 정보 가져오기.
     *
     * @param deviceClass : 디바이스 클래스.
     * @param deviceId.   : 디바이스 아이디.
     * @param attrIds     : 속성 리스트 아이디.
     * @return Observable<CommDeviceInfoResponse>
     */
    public Observable<CommDeviceInfoResponse> getDeviceInfo(String deviceClass, String deviceId, String attrIds) {
        Map<String, String> map = new HashMap<>();
        map.put("attr_ids", attrIds);

        // Unlike the other calls, this runs on Schedulers.single(), so device info requests run
        // one after another on one shared thread and a slow call delays the ones queued behind it.
        return mService.getDeviceInfo(deviceClass, deviceId, map).subscribeOn(Schedulers.single());
    }

    /**
     * 디바이스 유형 리스트.
     *
     * @param nGroupId : 그룹 아이디.
     * @return Observable<CommDeviceClassifyResponse>
     */
    public Observable<CommDeviceClassifyResponse> getDeviceClassify(long nGroupId) {
        return mService.getDeviceClassify(nGroupId).subscribeOn(Schedulers.io());
    }

    /**
     * 그룹별 이벤트 로그 리스트.
     *
     * @param nGroupId   : 그룹 아이디.
     * @param nStartTime : 조회 시작 시간.
     * @param nEndTime   : 조회 종료 시간.
     * @return Observable<EventLogListResponse>
     */
    public Observable<EventLogListResponse> getGroupEventLogList(long nGroupId, long nStartTime, long nEndTime) {
        Map<String, String> map = new HashMap<>();
        // The group id goes into the query map here, not into the path as in getGroupInfo.
        map.put("groupId", String.valueOf(nGroupId));
        map.put("startTime", String.valueOf(nStartTime));
        map.put("endTime", String.valueOf(nEndTime));

        return mService.getGroupEventLogList(map).subscribeOn(Schedulers.io());
    }

    /**
     * 장치별 지정된 규칙 리스트.
     *
     * @param strDeviceList : 장치 리스트.
     * @return Observable<RuleIdsResponse>
     */
    public Observable<RuleIdsResponse> getDeviceRuleIdList(String strDeviceList) {
        // The device list is passed through as one preformatted string; no joining or encoding is
        // done here.
        return mService.getDeviceRuleIdList(strDeviceList).subscribeOn(Schedulers.io());
    }

    /**
     * 규칙 아이디 리스트에 대한 규칙 세부 정보 리스트.
     *
     * @param strRuleIdList : 규칙 아이디 리스트
     * @return Observable<RuleInfoListResponse>
     */
    public Observable<RuleInfoListResponse> getRulesInfoList(String strRuleIdList) {
        Map<String, String> map = new HashMap<>();
        // ruleIds is sent exactly as given, so the caller builds the list format.
        map.put("ruleIds", strRuleIdList);

        return mService.getRulesInfoList(map).subscribeOn(Schedulers.io());
    }

    /**
     * 규칙 세부 정보.
     *
     * @param nRuleId : 규칙 아이디
     * @return Observable<RuleInfoResponse>
     */
    public Observable<RuleInfoResponse> getRuleInfo(long nRuleId) {
        Map<String, String> map = new HashMap<>();
        map.put("ruleId", String.valueOf(nRuleId));

        return mService.getRuleInfo(map).subscribeOn(Schedulers.io());
    }

    /**
     * 규칙에 대한 장치 액션 리스트.
     *
     * @param nRuleId : 규칙 아이디
     * @return Observable<RuleTriggerActionResponse>
     */
    public Observable<RuleTriggerActionResponse> getRuleTriggerAction(long nRuleId) {
        return mService.getRuleTriggerAction(nRuleId).subscribeOn(Schedulers.io());
    }

    /**
     * 그룹별 규칙 리스트.
     *
     * @param nGroupId : 그룹 아이디
     * @return Observable<RuleListResponse>
     */
    public Observable<RuleListResponse> getGroupRuleList(long nGroupId, int page, int limit) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));

        return mService.getGroupRuleList(nGroupId, map).subscribeOn(Schedulers.io());
    }

    public Observable<EventLogListResponse> getDeviceEventList(String strRuleIdList, String strEventStatusList, long nStartTime, long nEndTime) {
        Map<String, String> map = new HashMap<>();
        // Both the rule id list and the event status list are preformatted strings supplied by the
        // caller.
        map.put("ruleIds", strRuleIdList);
        map.put("eventStatus", strEventStatusList);
        map.put("startTime", String.valueOf(nStartTime));
        map.put("endTime", String.valueOf(nEndTime));

        return mService.getDeviceEventList(map).subscribeOn(Schedulers.io());
    }

    /**
     * 규칙에 대한 수신 정책 리스트 조회.
     *
     * @param nRuleId : 규칙 아이디
     * @return Observable<ContactListResponse>
     */
    public Observable<ContactListResponse> getDeviceRuleContactList(long nRuleId) {
        Map<String, String> map = new HashMap<>();
        map.put("ruleId", String.valueOf(nRuleId));

        return mService.getDeviceRuleContactList(map).subscribeOn(Schedulers.io());
    }

    /**
     * 스위치 제어.
     *
     * @param strDeviceClass : 장치 타입
     * @param strDeviceId    : 장치 아이디.
     * @param strAttrId      : 속성 아이디.
     * @param strType        : 속성 정보.
     * @param strValue       : 속성 값.
     * @return Observable<BaseResponse>
     */
    public Observable<BaseResponse> getSwitchControl(String strDeviceClass, String strDeviceId, String strAttrId, String strType, String strValue) {
        // All five values go straight to the service method; the request layout is defined in
        // CommonAPIService.
        return mService.getSwitchControl(strDeviceClass, strDeviceId, strAttrId, strType, strValue).subscribeOn(Schedulers.io());
    }

    /**
     * 디밍 제어.
     *
     * @param strDeviceClass : 장치 타입
     * @param strDeviceId    : 장치 아이디.
     * @param strAttrId      : 속성 아이디.
     * @param strType        : 속성 정보.
     * @param strValue       : 속성 값.
     * @return Observable<BaseResponse>
     */
    public Observable<BaseResponse> getDimmingControl(String strDeviceClass, String strDeviceId, String strAttrId, String strType, String strValue) {
        return mService.getDimmingControl(strDeviceClass, strDeviceId, strAttrId, strType, strValue).subscribeOn(Schedulers.io());
    }

    /**
     * setAttributeValue.
     *
     * @param strDeviceClass : 장치 타입
     * @param strDeviceId    : 장치 아이디.
     * @param strAttrId      : 속성 아이디.
     * @param strType        : 속성 정보.
     * @param strValue       : 속성 값.
     * @param target         : 대상.
     * @return Observable<BaseResponse>
     */
    public Observable<BaseResponse> setAttributeValue(String strDeviceClass, String strDeviceId, String strAttrId, String strType, String strValue, String target) {
        // The same as the control calls, plus a target value passed through unchanged.
        return mService.setAttributeValue(strDeviceClass, strDeviceId, strAttrId, strType, strValue, target).subscribeOn(Schedulers.io());
    }

    /**
     * 장치별 이벤트 통계 데이터.
     *
     * @param strDeviceClass : 장치 타입
     * @param strDeviceId    : 장치 아이디.
     * @param strAttrId      : 속성 아이디.
     * @param nStatisticType : 통계 타입.
     * @param nStartTime     : 조회 시작 시간.
     * @param nEndTime       : 조회 종료 시간.
     * @return Observable<DeviceStatisticsResponse>
     */
    public Observable<DeviceStatisticsResponse> getDeviceStatistics(String strDeviceClass, String strDeviceId, String strAttrId, int nStatisticType, long nStartTime, long nEndTime) {
        Map<String, String> map = new HashMap<>();
        map.put("attr_ids", strAttrId);
        // The statistic type is sent under the key stats_type.
        map.put("stats_type", String.valueOf(nStatisticType));
        map.put("start_time", String.valueOf(nStartTime));
        map.put("end_time", String.valueOf(nEndTime));

        return mService.getDeviceStatistics(strDeviceClass, strDeviceId, map).subscribeOn(Schedulers.io());
    }

    /**
     * 충전금 내역 리스트.
     *
     * @param strDeviceId : 장치 아이디.
     * @param nStartTime  : 조회 시작 시간.
     * @param nEndTime    : 조회 종료 시간.
     * @return Observable<DepositListResponse>
     */
    public Observable<DepositListResponse> getDepositList(String strDeviceId, long nStartTime, long nEndTime) {
        // Defaults to 5 entries on page 1.
        return getDepositList(strDeviceId, nStartTime, nEndTime, 5, 1);
    }

    /**
     * 충전금 내역 리스트.
     *
     * @param strDeviceId : 장치 아이디.
     * @param nStartTime  : 조회 시작 시간.
     * @param nEndTime    : 조회 종료 시간.
     * @return Observable<DepositListResponse>
     */

    public Observable<DepositListResponse> getDepositList(String strDeviceId, long nStartTime, long nEndTime, int limit) {
        // Page defaults to 1.
        return getDepositList(strDeviceId, nStartTime, nEndTime, limit, 1);
    }

    /**
     * 충전금 내역 리스트.
     *
     * @param strDeviceId : 장치 아이디.
     * @param nStartTime  : 조회 시작 시간.
     * @param nEndTime    : 조회 종료 시간.
     * @return Observable<DepositListResponse>
     */

    public Observable<DepositListResponse> getDepositList(String strDeviceId, long nStartTime, long nEndTime, int limit, int page) {
        Map<String, String> map = new HashMap<>();
        // The key is lowercase "deviceid" with no separator, unlike device_id style keys
        // elsewhere.
        map.put("deviceid", strDeviceId);
        map.put("start_time", String.valueOf(nStartTime));
        map.put("end_time", String.valueOf(nEndTime));
        map.put("limit", String.valueOf(limit));
        map.put("page", String.valueOf(page));

        return mService.getDepositList(map).subscribeOn(Schedulers.io());
    }

    /**
     * Mobile Token 삽입.
     *
     * @param nUserId      : 사용자 아이디.
     * @param strFCMToken: 모바일 토큰.
     * @return Observable<MobileTokenResponse>
     */
    public Observable<MobileTokenResponse> postMobileToken(long nUserId, String strFCMToken) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(nUserId));
        // client_alias, channels and apsystem are fixed values, so every token registered from
        // this app carries the same identifiers; deleteMobileToken sends the same apsystem.
        map.put("client_alias", "ECAPP");
        map.put("channels", "4");
        map.put("mobile_token", strFCMToken);
        map.put("apsystem", "ECA");

        return mService.postMobileToken(map).subscribeOn(Schedulers.io());
    }

    /**
     * 충전금 충전.
     *
     * @param strDeviceId : 장치 아이디.
     * @param nValue      : 충전 금액.
     * @return Observable<DepositResponse>
     */
    public Observable<DepositResponse> postDeposit(String strDeviceId, int nValue) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", strDeviceId);
        // The amount is sent as an integer string; fractional amounts cannot be expressed.
        map.put("value", String.valueOf(nValue));

        return mService.postDeposit(map).subscribeOn(Schedulers.io());
    }

    /**
     * 이벤트에 대한 상태 변경.
     *
     * @param nEventId     : 이벤트 아이디.
     * @param nRuleId      : 규칙 아이디.
     * @param nEventStatus : 변경할 이벤트 상태.
     * @return Observable<EventStatusResponse>
     */
    public Observable<EventStatusResponse> putEventStatus(long nEventId, long nRuleId, int nEventStatus) {
        Map<String, String> map = new HashMap<>();
        map.put("eventId", String.valueOf(nEventId));
        map.put("ruleId", String.valueOf(nRuleId));
        map.put("eventStatus", String.valueOf(nEventStatus));

        return mService.putEventStatus(map).subscribeOn(Schedulers.io());
    }

    /**
     * 그룹 규칙 상태 변경.
     *
     * @param nRuleId       : 규칙 아이디.
     * @param nEnableStatus : 변경할 상태.
     * @return Observable<RuleStatusResponse>
     */
    public Observable<RuleStatusResponse> putGroupRuleStatus(long nRuleId, int nEnableStatus) {
        Map<String, String> map = new HashMap<>();
        map.put("ruleId", String.valueOf(nRuleId));
        map.put("enableStatus", String.valueOf(nEnableStatus));

        return mService.putGroupRuleStatus(map).subscribeOn(Schedulers.io());
    }

    /**
     * AC 설정 변경.
     *
     * @param strDeviceId: 장치 아이디.
     * @param strType:     변경할 장치 속성.
     * @param strValue     변경할 속성 값.
     * @return Observable<BaseResponse>
     */
    public Observable<BaseResponse> putAcControl(String strDeviceId, String strType, String strValue) {
        Map<String, String> map = new HashMap<>();
        // strType is sent under the key attrId.
        map.put("attrId", strType);
        map.put("value", strValue);

        return mService.putAcControl(strDeviceId, map).subscribeOn(Schedulers.io());
    }

    /**
     * IR 설정 변경.
     *
     * @param strDeviceId: 장치 아이디.
     * @param strValue:    변경할 속성 값
     * @return Observable<BaseResponse>
     */
    public Observable<BaseResponse> putIRControl(String strDeviceId, String strValue) {
        Map<String, String> map = new HashMap<>();
        // strValue is sent as irId.
        map.put("irId", strValue);

        return mService.putIRControl(strDeviceId, map).subscribeOn(Schedulers.io());
    }

    /**
     * IO 설정 변경.
     *
     * @param strDeviceId: 장치 아이디.
     * @param strSubId:    핀 번호.
     * @param strValue:    변경할 속성 값
     * @return Observable<BaseResponse>
     */
    public Observable<BaseResponse> putIOControl(String strDeviceId, String strSubId, String strValue) {
        Map<String, String> map = new HashMap<>();
        map.put("subId", strSubId);
        map.put("value", strValue);

        return mService.putIOControl(strDeviceId, map).subscribeOn(Schedulers.io());
    }

    /**
     * Sends user_id, mobile_token and apsystem, but not client_alias or channels, unlike
     * postMobileToken.
     */
    public Observable<MobileTokenResponse> deleteMobileToken(long nUserId, String strFCMToken) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(nUserId));
        map.put("mobile_token", strFCMToken);
        map.put("apsystem", "ECA");

        return mService.deleteMobileToken(map).subscribeOn(Schedulers.io());
    }
}
