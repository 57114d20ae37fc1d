/*
 * Builds request URLs for a REST API and sends them through the NetworkManager singleton. Each
 * manager is bound at construction to one ApiRequestUrl path template, which is appended to the
 * build-time domain. String.format fills the template with the caller's arguments and the stored
 * "account" preference as user_id. Most calls block and return the raw Response.
 * getGroupMaintenanceList instead wraps an ApiCallback, so the body's status JSON decides between
 * onSuccess and onFail.
 */
package com.selrorex.ems.service;

import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.domain.ApiResultVO;
import com.selrorex.ems.domain.ErrVO;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ApiRequestManager {
    private static final String DOMAIN = BuildConfig.DOMAIN;
    private static final String DOMAIN_API = DOMAIN;
    /**
     * Path segments joined in the enum codes; for example API + ECA + VERSION gives
     * "/isasapi/eca/1".
     */
    private final static String API = "/isasapi";
    private final static String VERSION = "/1";
    private final static String ECA = "/eca";
    private final static String CORE = "/core";
    private final static String EC = "/ec";
    private final static String AP_SYSTEM_ECA = "&apsystem=ECA";

    /**
     * Starts as DEFAULT, whose empty code makes the URL just the domain; the public constructor
     * replaces it with the chosen template.
     */
    private ApiRequestUrl apiRequestUrl = ApiRequestUrl.DEFAULT;

    private ApiRequestManager() {

    }

    public ApiRequestManager(ApiRequestUrl apiRequestUrl) {
        this();
        this.apiRequestUrl = apiRequestUrl;
    }

    /**
     * Needs a manager built with GET_GROUP_MAINTENANCE_LIST, whose placeholders run group_id,
     * user_id, start_time in the same order as these arguments. String.format ignores surplus
     * arguments but throws if any are missing.
     */
    public void getGroupMaintenanceList(String groupId, String startTime, final ApiCallback apiCallback) {
        final String url = String.format(getUrl(false), groupId, Preference.preferences.getString("account", ""), startTime);

        Callback callback = getCallback(apiCallback);

        NetworkManager.getInstance().get(url, callback);
    }

    /**
     * Matches DELETE_RULE (rule_id, user_id). It issues an HTTP DELETE and blocks until the
     * Response arrives.
     */
    public Response deleteRule(String ruleId) {
        final String url =
                        String.format(getUrl(false), ruleId, Preference.preferences.getString("account", ""));

        return NetworkManager.getInstance().delete(url);
    }

    public Response getDeviceInfo(String devId, String attributes) {
        // Matches GET_DEVICE_INFO. Only devId is URL-encoded; attributes goes into the query as
        // given.
        final String url = String.format(getUrl(false), URLEncoder.encode(devId), attributes, Preference.preferences.getString("account", ""));

        return NetworkManager.getInstance().get(url);
    }

    public Response controlIODevice(String devId, String ioType, String ioValue, String ioPinNo) {
        // Matches POST_IO_CONTROL. All parameters travel in the query string, so the POST body is
        // empty.
        final String url = String.format(getUrl(false), URLEncoder.encode(devId), ioType, ioValue, ioPinNo, Preference.preferences.getString("account", ""));

        return NetworkManager.getInstance().post(url, "");
    }

    public enum ApiRequestUrl {
        // Rule
        ADD_EVENT(API + ECA + VERSION + "/device/rule/info"),
        ADD_EVENT_MEMBER(API + ECA + VERSION + "/device/rule/contact_list"),
        // Device
        GET_DEVICE_LIST(API + ECA + VERSION + "/device/list?limit=30&group_id=%s&page_number=%d&user_id=%s&apsystem=ECA"),
        GET_DEVICE_LIST_AND_DEVICE_ATTRIBUTES_LIST(API + ECA + VERSION + "/device/device_attr_list?search_by=%s&group_id=%s&user_id=%s&limit=30&page_number=%d&apsystem=ECA"),
        GET_CAMERA_DEVICE_LIST(API + ECA + VERSION + "/device/camera/list?user_id=%s&group_id=%d&apsystem=ECA"),
        GET_DEVICE_STATISTICS_DATA(API + CORE + VERSION + "/statistics/device?dev_id=%s&attributes=%s&stats_type=%s&start_time=%s&end_time=%s&user_id=%s&timezone=%s&apsystem=ECA"),
        GET_METER_STATISTICS_DATA(API + CORE + VERSION + "/statistics/meter?dev_id=%s&stats_type=%s&start_time=%s&end_time=%s&user_id=%s&apsystem=ECA"),
        GET_GROUP_MAINTENANCE_LIST(API + ECA + VERSION + "/group/maintenance_list?group_id=%s&user_id=%s&start_time=%s&apsystem=ECA"),
        GET_EVENT_LOG_LIST(API + ECA + VERSION + "/device/event/log_list?group_id=%s&user_id=%s&apsystem=ECA"),
        PUT_EVENT_STATUS(API + ECA + VERSION + "/device/event/status?event_id=%s&rule_id=%s&event_status=%s&user_id=%s&apsystem=ECA"),
        GET_RULE_LIST(API + ECA + VERSION + "/device/rule/list?group_id=%s&limit=%s&page_number=%s&user_id=%s&apsystem=ECA"),
        GET_RULE_INFO(API + ECA + VERSION + "/device/rule/info?rule_id=%s&user_id=%s&apsystem=ECA"),
        DELETE_RULE(API + ECA + VERSION + "/device/rule/info?rule_id=%s&user_id=%s&apsystem=ECA"),
        PUT_RULE_STATUS(API + ECA + VERSION + "/device/rule/status?rule_id=%s&enable_status=%s&user_id=%s&apsystem=ECA"),
        GET_RULE_NOTIFY_LIST(API + ECA + VERSION + "/device/rule/contact_list?rule_id=%s&user_id=%s&apsystem=ECA"),
        GET_DEVICE_EVENT_ID_LIST(API + CORE + VERSION + "/device/rule_ids?dev_id=%s&user_id=%s&apsystem=ECA"),
        GET_DEVICE_EVENT_LIST(API + ECA + VERSION + "/device/rule/info_list?rule_ids=%s&user_id=%s&apsystem=ECA"),
        GET_DEVICE_EVENT_LOG(API + ECA + VERSION + "/device/event_log?rule_ids=%s&user_id=%s&start_time=%s&end_time=%s&event_status_list=0,1&apsystem=ECA"),
        GET_RULE_TRIGGER_ACTION_LIST(API + ECA + VERSION + "/device/rule/trigger_action?rule_id=%s&user_id=%s&apsystem=ECA"),
        GET_ELECTRIC_PRICE(API + CORE + VERSION + "/statistics/meter/electric_price?dev_id=%s&start_date=%s&end_date=%s&user_id=%s&apsystem=ECA"),
        GET_ELECTRIC_PRICE_MODE(API + ECA + VERSION + "/device/meter/electric_price?dev_id=%s&user_id=%s&apsystem=ECA"),
        GET_DEVICE_INFO(API + CORE + VERSION + "/device/info?dev_id=%s&attributes=%s&user_id=%s&apsystem=ECA"),
        POST_IO_CONTROL(API + CORE + VERSION + "/command/controlIO?dev_id=%s&io_type=%s&io_value=%s&io_pin_no=%s&user_id=%s&apsystem=ECA"),

        /**
         * Unlike the templates above, the health paths hold no placeholders and end in "/",
         * because getHealthInfo and getHealthIndex append the id directly after them.
         */
        GET_HEALTH_INDEX("/isasapi/infactory/v2/healthrule/healthruleindex/"),
        GET_HEALTH_INFO("/isasapi/infactory/v2/healthrule/healthruleinfo/"),

        DEFAULT("");


        /**
         * Holds the path, including any query template, that is appended after the domain.
         */
        private String code;

         ApiRequestUrl(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Builds the query by hand rather than with String.format. With id "7", start 100, end 200 and
     * setType "d", the result is the domain plus
     * "/isasapi/infactory/v2/healthrule/healthruleinfo/7?start_time=100&end_time=200&set_type=d".
     * A null Long is appended as "null", and id is not encoded.
     */
    public Response getHealthInfo(String id, Long startTime, Long endTime, String setType) {
        StringBuilder sb = new StringBuilder(getUrl());
        sb.append(apiRequestUrl.getCode()).append(id).append("?")
                .append("start_time=").append(startTime).append("&")
                .append("end_time=").append(endTime).append("&")
                .append("set_type=").append(setType);

        return NetworkManager.getInstance().get(sb.toString());
    }

    /**
     * Same pattern as getHealthInfo, but set_type is the only query parameter.
     */
    public Response getHealthIndex(String id, String setType) {
        StringBuilder sb = new StringBuilder(getUrl());
        sb.append(apiRequestUrl.getCode()).append(id).append("?")
                .append("set_type=").append(setType);

        return NetworkManager.getInstance().get(sb.toString());
    }

    // The flag does not change the result; both cases build domain + request path.
    private String getUrl(boolean isInSynergyApi) {
        StringBuilder sb = new StringBuilder();
        // The code is concatenated with no separator, so each template supplies its own leading
        // "/".
        sb.append(getUrl()).append(apiRequestUrl.getCode());

        return sb.toString();
    }

    /**
     * Returns true only when status is "ok", err is present and err's code equals ErrCode.SUCCESS.
     * A parse error or any other exception is swallowed and yields false.
     */
    public boolean checkResponseStatus(String response) {
        boolean result = false;
        try {
            ApiResultVO apiResultVO = Util.fromJson(response, ApiResultVO.class);
            // A null parse result falls through to false instead of throwing.
            if (apiResultVO != null) {
                if ("ok".equals(apiResultVO.getStatus()) && apiResultVO.getErr() != null && ErrVO.ErrCode.SUCCESS.equals(apiResultVO.getErr().getCode())) {
                    result = true;
                }
            }
        } catch (Exception e) {}

        return result;
    }

    private  Callback getCallback(final ApiCallback apiCallback) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                apiCallback.onFail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, and that same string is checked and then
                // handed to onSuccess.
                String result = response.body().string();
                boolean isSuccess = checkResponseStatus(result);
                if (isSuccess) {
                    apiCallback.onSuccess(result);
                } else {
                    // A reply that fails checkResponseStatus, including an HTTP error whose body
                    // lacks the success fields, reaches the caller as an IOException through the
                    // same onFail path as a network failure.
                    apiCallback.onFail(call, new IOException("API Response format error"));
                }
            }
        };

        return callback;
    }

    private String getUrl() {
        return DOMAIN;
    }

    /**
     * Returns a template with six %s slots, filled in order: two path segments, then start_time,
     * end_time, attr_ids and stats_type.
     */
    private String getInSynergerStatisticsUrl() {
        return DOMAIN + "/api/incommon/v2/statistics/%s/%s/?start_time=%s&end_time=%s&attr_ids=%s&stats_type=%s";
    }
}
