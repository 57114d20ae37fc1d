/*
 * Declares Retrofit endpoints for users and mobile tokens, groups and areas, deposits, weather,
 * device data and control writes, health indices, and alarm rules and events; the paths are
 * relative, so Retrofit resolves them against its base URL. Each method returns an RxJava
 * Observable that runs the HTTP call on every subscription and emits one parsed response, or
 * signals an error, for instance on a non-2xx status. No method takes a request body: inputs go in
 * @Path segments, percent-encoded so a slash stays inside one segment, or in @QueryMap entries,
 * where a null map, key or value makes Retrofit throw.
 */
package com.selrorex.ems.http.service;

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

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * commom api interface
 */
public interface CommonAPIService {
    /** 首页 -> */
    /**
     * 用户信息
     *
     * @return
     */
    @GET("api/incommon/v2/users/me/")
    Observable<CurrentUserInfoResponse> getCurrentUserInfo();

    /**
     * 删除移动端令牌
     *
     * @return
     */
    @DELETE("api/incommon/v2/user/mobile_token")
    Observable<MobileTokenResponse> deleteMobileToken(@QueryMap Map<String, String> query_params);

    @POST("api/incommon/v2/user/mobile_token")
    Observable<MobileTokenResponse> postMobileToken(@QueryMap Map<String, String> query_params);

    /**
     * 群组信息
     *
     * @param id
     * @return
     */
    @GET("api/incommon/v2/groups/{id}/")
    Observable<GroupInfoResponse> getGroupInfo(@Path("id") final long id, @QueryMap Map<String, String> query_params);

    /**
     * 获取群组内所有区域
     *
     * @param id
     * @return
     */
    @GET("api/incommon/v2/groups/{id}/areas/")
    Observable<GroupAreaListResponse> getGroupAreas(@Path("id") final long id);

    /**
     * 获取区域内所有设备
     *
     * @param id
     * @return
     */
    @GET("api/incommon/v2/areas/{id}/devices/")
    Observable<AreaDeviceListResponse> getAreaDevices(@Path("id") final long id);

    /**
     * 用户储蓄卡余额日志
     * 参数值 由用户类型、群组 id列表、时间范围决定
     *
     * @param query_params
     * @return
     */
    @GET("api/incommon/v2/addvalue/log/")
    Observable<DepositListResponse> getDepositList(@QueryMap Map<String, String> query_params);

    /**
     * 充值或扣费
     *
     * @param query_params
     * @return
     */
    @POST("api/incommon/v2/addvalue/log/")
    Observable<DepositResponse> postDeposit(@QueryMap Map<String, String> query_params);

    /**
     * 当前天气查询接口
     *
     * @param lat
     * @param lng
     * @return
     */
    @GET("api/incommon/v2/weather/{lat}/{lng}/")
    Observable<SolarWeatherResponse> getSolarWeather(@Path("lat") final double lat, @Path("lng") final double lng);

    /** 设备 -> */
    /**
     * 获取设备分类
     * 根据页面权限和用户业务管辖的群组id，获取所有的可管理的设备信息分类列表
     *
     * @param group_id
     * @return
     */
    @GET("api/incommon/v2/group/{group_id}/classifyDevices/")
    Observable<CommDeviceClassifyResponse> getDeviceClassify(@Path("group_id") final long group_id);

    /**
     * 获取分组下的所有设备信息
     *
     * 设备分页信息，批数设备、设备组分页、report数据、摄像头
     */
    @GET("api/incommon/v2/groups/{group_id}/devices/")
    Observable<CommDeviceListResponse> getDeviceList(@Path("group_id") final long group_id,
                                                     @QueryMap Map<String, String> query_params);

    /**
     * 获取一个设备的信息
     *
     * @Query:
     * type:
     * devIDs:设备列表
     * latitude:
     * longitude:
     */
    @GET("api/incommon/v2/devices/{devCategory}/{deviceId}/")
    Observable<CommDeviceInfoResponse> getDeviceInfo(@Path("devCategory") String devCategory,
                                                     @Path("deviceId") String deviceId,
                                                     @QueryMap Map<String, String> query_params);

    /**
     * 获取一个设备的历史数据
     *
     * @Query:
     * endTime:
     * startTime:
     * timeSpan:
     */
    @GET("api/incommon/v2/historical/{devCategory}/{deviceId}/")
    Observable<DeviceHistoricalResponse> getDeviceHistory(@Path("devCategory") String devCategory,
                                                          @Path("deviceId") String deviceId,
                                                          @QueryMap Map<String, String> query_params);

    /**
     * 获取设备的统计信息。
     *
     * @return
     */
    @GET("api/incommon/v2/statistics/{devCategory}/{deviceId}/")
    Observable<DeviceStatisticsResponse> getDeviceStatistics(@Path("devCategory") String devCategory,
                                                             @Path("deviceId") String deviceId,
                                                             @QueryMap Map<String, String> query_params);

    /**
     * 空调控制
     *
     * @param query_params
     * @return
     */
    @PUT("api/incommon/v2/ctrl/write/ac_control/{deviceId}/")
    Observable<BaseResponse> putAcControl(@Path("deviceId") String deviceId,
                                          @QueryMap Map<String, String> query_params);

    /**
     * 设备属性数据上报接口
     * 设备属性修改的接口
     *
     * @return
     */
    @POST("api/incommon/v2/ctrl/write/general/dev_multi_config_setting/{gatewayId}/{deviceId}/{manuCode}/{devExtType}/{attrId}/{value}/")
    Observable<BaseResponse> setAttributeValue(@Path("gatewayId") String gatewayId,
                                               @Path("deviceId") String deviceId,
                                               @Path("manuCode") String manuCode,
                                               @Path("devExtType") String devExtType,
                                               @Path("attrId") String attrId,
                                               @Path("value") String value);

    /**
     * 调光设备控制
     *
     * @param gatewayId
     * @param deviceId
     * @param manuCode
     * @param devExtType
     * @return
     */
    @GET("api/incommon/v2/ctrl/write/general/light_dimming_1/{gatewayId}/{deviceId}/{manuCode}/{devExtType}/{value}/")
    Observable<BaseResponse> getDimmingControl(@Path("gatewayId") String gatewayId,
                                               @Path("deviceId") String deviceId,
                                               @Path("manuCode") String manuCode,
                                               @Path("devExtType") String devExtType,
                                               @Path("value") String value);

    /**
     * 开关控制
     *
     * @param gatewayId
     * @param deviceId
     * @param manuCode
     * @param devExtType
     * @return
     */
    @GET("api/incommon/v2/ctrl/write/general/binary_switch_1/{gatewayId}/{deviceId}/{manuCode}/{devExtType}/{value}/")
    Observable<BaseResponse> getSwitchControl(@Path("gatewayId") String gatewayId,
                                              @Path("deviceId") String deviceId,
                                              @Path("manuCode") String manuCode,
                                              @Path("devExtType") String devExtType,
                                              @Path("value") String value);

    /**
     * IO Control
     *
     * @param deviceId
     * @param query_params
     */
    @PUT("api/incommon/v2/ctrl/write/io_control/{deviceId}")
    Observable<BaseResponse> putIOControl(@Path("deviceId") String deviceId,
                                          @QueryMap Map<String, String> query_params);

    /**
     *红外控制
     *
     * @param deviceId
     * @param query_params
     */
    @PUT("api/incommon/v2/ctrl/write/ir_control/{deviceId}")
    Observable<BaseResponse> putIRControl(@Path("deviceId") String deviceId,
            @QueryMap Map<String, String> query_params);

    /** 配电房 -> */
    /**
     * 配电室健康值
     *
     * @param query_params
     * @return
     */
    @GET("api/infactory/v2/healthrule/healthruleindex/{groupId}")
    Observable<HealthRuleIndexResponse> getHealthRuleIndex(@Path("groupId") final long group_id,
                                                           @QueryMap Map<String, String> query_params);

    /**
     * 获取配电房健康
     *
     * @param group_id
     * @param query_params
     * @return
     */
    @GET("api/infactory/v2/healthrule/healthruleinfo/{groupId}")
    Observable<HealthRuleInfoResponse> getHealthRuleInfo(@Path("groupId") final long group_id,
                                                         @QueryMap Map<String, String> query_params);

    /**
     * 获取开关柜健康值
     *
     * @param group_id
     * @param query_params
     * @return
     */
    @GET("api/infactory/v2/switchgear/healthruleindex/{groupId}")
    Observable<SwitchgearHealthRuleIndexResponse> getSwitchgearHealthRuleIndex(@Path("groupId") final long group_id,
                                                           @QueryMap Map<String, String> query_params);

    /**
     * [获取某条规则的id / 设备id]
     * @param device_id
     * @return
     */
    @GET("api/incommon/v2/rule/ruleIds/{deviceId}")
    Observable<RuleIdsResponse> getDeviceRuleIdList(@Path("deviceId") String device_id);

    /**
     * [获取规则联系人列表]
     * @param query_params
     * @return ContactListResponse
     */
    @GET("api/incommon/v2/rule/contact")
    Observable<ContactListResponse> getDeviceRuleContactList(@QueryMap Map<String, String> query_params);

    /**
     * [获取报警日志 / 设备id]
     * @param query_params
     * @return EventLogListResponse
     */
    @GET("api/incommon/v2/rule/event/rulelist")
    Observable<EventLogListResponse> getDeviceEventList(@QueryMap Map<String, String> query_params);

    /**
     * [获取报警日志 / 组]
     * @param query_params
     * @return EventLogListResponse
     */
    @GET("api/incommon/v2/rule/event/loglist")
    Observable<EventLogListResponse> getGroupEventLogList(@QueryMap Map<String, String> query_params);

    /**
     * [运维待办 / 我的报警 列表信息]
     * @param group_id
     * @return RuleListResponse
     */
    @GET("api/incommon/v2/rule/list/{groupId}")
    Observable<RuleListResponse> getGroupRuleList(@Path("groupId") final long group_id, @QueryMap Map<String, String> query_params);

    /**
     * [规则详情 - 获取规则]
     * @param query_params
     * @return RuleInfoResponse
     */
    @GET("api/incommon/v2/rule/info")
    Observable<RuleInfoResponse> getRuleInfo(@QueryMap Map<String, String> query_params);

    /**
     * [规则详情 - 获取规则 - 事件,状态,传感器列表]
     * @param rule_id
     * @return RuleTriggerActionResponse
     */
    @GET("api/incommon/v2/rule/trigger_action/{ruleId}")
    Observable<RuleTriggerActionResponse> getRuleTriggerAction(@Path("ruleId") final long rule_id);

    /**
     * [运维待办 - 获取规则,用于单独处理某阈值]
     * @param query_params
     * @return RuleInfoListResponse
     */
    @GET("api/incommon/v2/rules/info")
    Observable<RuleInfoListResponse> getRulesInfoList(@QueryMap Map<String, String> query_params);

    /************************************* RULE START (运维待办) ********************/
    /**
     * [我的报警 - 修改某条事件状态 /v2/rule/event/status]
     * @param query_params
     * @return EventStatusResponse
     */
    @PUT("api/incommon/v2/rule/event/status")
    Observable<EventStatusResponse> putEventStatus(@QueryMap Map<String, String> query_params);

    /**
     * 根据群组id修改运维待办的规则
     * [运维待办 - 修改某群组规则]
     * @param query_params
     * @return RuleStatusResponse
     */
    @PUT("api/incommon/v2/rule/update")
    Observable<RuleStatusResponse> putGroupRuleStatus(@QueryMap Map<String, String> query_params);
    /************************************** RULE END ************************************/
}
