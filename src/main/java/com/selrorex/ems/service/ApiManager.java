/*
 * Wraps the backend's REST endpoints as blocking calls. Each request method fills an API_URL
 * template, usually adding the saved "account" preference, and sends it through the get, post,
 * post_body, put or delete helper. It then parses a 2xx body with Util.fromJson into its response
 * type. All helpers share one static OkHttpClient and read the Authorization value from
 * Preference.headervalue at send time. Request failures come back as null: non-2xx responses are
 * closed and exceptions are logged. Because execute() blocks, callers must stay off Android's main
 * thread, where network calls throw NetworkOnMainThreadException.
 */
package com.selrorex.ems.service;

import android.util.Log;

import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.util.API_URL;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.AirConditionCommandResponse;
import com.selrorex.ems.vo.SyncSwitch;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.DeviceListResponse;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;
import com.selrorex.ems.vo.ir.IRCodeDeleteResponse;
import com.selrorex.ems.vo.ir.IRCodeSettingResponse;
import com.selrorex.ems.vo.ir.IRControlResponse;
import com.selrorex.ems.vo.ir.IRLearningTriggerResponse;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.http.response.RuleStatusResponse;
import com.selrorex.ems.vo.schedule.AirConditionerScheduleResponse;
import com.selrorex.ems.vo.schedule.ControllerScheduleResponse;
import com.selrorex.ems.vo.schedule.DeleteScheduleResponse;
import com.selrorex.ems.vo.schedule.IRTransceiverScheduleResponse;
import com.selrorex.ems.vo.schedule.ScheduleListResponse;
import com.selrorex.ems.vo.statistics.DevicesStatisticsResponse;
import com.selrorex.ems.vo.user.UserListResponse;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiManager {
    private static final String TAG = "ApiManager";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * post_body sends the caller's JSON under this text/plain type, while JSON only labels the
     * empty bodies of post, put and delete.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Keeps at most one idle connection and drops it after one unused minute, so back-to-back
     * calls can reuse a socket.
     */
    private static final ConnectionPool connectionPool = new ConnectionPool(1, 1, TimeUnit.MINUTES);
    /**
     * Built once in the static block below and shared by every helper, so its timeouts and pool
     * apply to all requests.
     */
    private static final OkHttpClient client;
    /**
     * Header name set on every request by the helpers, with Preference.headervalue as its value.
     */
    private static final String HEADER_KEY = "Authorization";

    // BASIC keeps the Authorization header out of the log
    private static final HttpLoggingInterceptor logging =
            new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Created eagerly when the class loads, before the static block below builds the client; the
     * empty constructor does not touch the client.
     */
    private static ApiManager API_MANAGER = new ApiManager();
    /**
     * Private so that instances come only from getInstance.
     */
    private ApiManager() { }

    /**
     * Returns the shared instance; all state is static, so any instance would behave the same.
     */
    public static ApiManager getInstance(){
        if(API_MANAGER==null){
            API_MANAGER = new ApiManager();
        }
        return API_MANAGER;
    }

    static {
        // Connect, read and write may each wait 60 seconds. A stalled connect or header read then
        // throws SocketTimeoutException, which the helpers turn into a null Response. The logging
        // interceptor is an application interceptor, so it logs each call once.
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectionPool(connectionPool)
                .addInterceptor(logging)

                .build();
    }

        public static class MyTrustManager implements X509TrustManager{
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }

    public DeviceListResponse devicesListResponse(int view, int offset, int page){
        // view, offset and page fill the template in that order, then the account, so the argument
        // order must match the template's placeholders.
        String real_url = String.format(API_URL.devices_list, view, offset, page, Preference.preferences.getString("account", ""));
        DeviceListResponse deviceListResponse = null;

        try {
            Response response = get(real_url);
            if(response.isSuccessful()){
                // string() reads the whole body and closes it, so only the non-2xx path below
                // needs an explicit close().
                deviceListResponse = Util.fromJson(response.body().string(), DeviceListResponse.class);
                return deviceListResponse;
            }
            response.close();
        } catch (Exception e) {
            // Also catches the NullPointerException that follows when get returned null after a
            // timeout, so a timeout ends as a null result.
            Log.e(TAG, "error", e);

        }
        return null;
    }

    /**
     * The URL is formatted before the try, so any exception while reading the selected group
     * reaches the caller instead of becoming a null result.
     */
    public DeviceListResponse deviceListResponseByDevCategory(String deviceCategory, int page){
        // The group is the one chosen in the drawer (DataManager).
        String real_url = String.format(API_URL.device_name_list_for_schedule, DataManager.getInstance().getSelectGroup().getGroup_id(), deviceCategory, page, Preference.preferences.getString("account", ""));
        DeviceListResponse deviceListResponse = null;

        try {
            Response response = get(real_url);
            if(response.isSuccessful()){
                deviceListResponse = Util.fromJson(response.body().string(), DeviceListResponse.class);
                return deviceListResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        // The local is still null on every failure path, so this matches the plain null returns
        // elsewhere.
        return deviceListResponse;
    }

    public DeviceInformationResponse devicesInfoResponse(String device_name, String order_name){
        // URLEncoder form-encodes the name with the platform charset, which is UTF-8 on Android:
        // "Room A/1" becomes "Room+A%2F1". order_name is inserted without encoding.
        String device_name_encode = URLEncoder.encode(device_name);

        String real_url = String.format(API_URL.device_info, device_name_encode, order_name, Preference.preferences.getString("account", ""));
        DeviceInformationResponse deviceInformationResponse = null;
        try {
            Response response = get(real_url);
            if(response.isSuccessful()){
                deviceInformationResponse = Util.fromJson(response.body().string(), DeviceInformationResponse.class);
                return deviceInformationResponse;
            }
            response.close();

        } catch (SocketTimeoutException e) {
            // These branches print the stack trace instead of using Log.e. A timeout while
            // string() reads the body lands here, since get only absorbs timeouts thrown by
            // execute().
            e.printStackTrace();
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public StatisticsMeterResponse statisticsMeterResponse(String device_name, String period, Long start, Long end){
        String device_name_encode = URLEncoder.encode(device_name);

        // The device name is encoded as in devicesInfoResponse; period, start and end follow it in
        // that order before the account.
        String real_url = String.format(API_URL.statistics_meter, device_name_encode, period, start, end, Preference.preferences.getString("account", ""));

        // Fixes the timezone at GMT+08:00 and encodes '+' as %2B so that query decoding does not
        // turn it into a space; the appended text is "&timezone=GMT%2B08:00".
        real_url +="&timezone=GMT"+URLEncoder.encode("+")+"08:00";
        StatisticsMeterResponse statisticsMeterResponse = null;
        try {
            Response response = get(real_url);
            if(response.isSuccessful()){
                statisticsMeterResponse = Util.fromJson(response.body().string(), StatisticsMeterResponse.class);
                return statisticsMeterResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    /**
     * Same pattern as statisticsMeterResponse with an added category slot between period and
     * start, but no timezone is appended.
     */
    public DevicesStatisticsResponse statisticsDeviceResponse(String device_name, String period, String category, Long start, Long end){
        String device_name_encode = URLEncoder.encode(device_name);

        String real_url = String.format(API_URL.statistics_device, device_name_encode, period, category, start, end, Preference.preferences.getString("account", ""));

        DevicesStatisticsResponse  devicesStatisticsResponse= null;
        try {
            Response response = get(real_url);
            if(response.isSuccessful()){
                devicesStatisticsResponse = Util.fromJson(response.body().string(), DevicesStatisticsResponse.class);
                return devicesStatisticsResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public SyncSwitch syncSwitchResponse(String multi_switch_id, String switch_id){

        // Both IDs go into the URL without encoding, and the request is an empty-bodied POST.
        String real_url = String.format(API_URL.sync_switch,  multi_switch_id, switch_id, Preference.preferences.getString("account", ""));

        SyncSwitch  syncSwitch= null;
        try {
            Response response = post(real_url);
            if(response.isSuccessful()){
                syncSwitch = Util.fromJson(response.body().string(), SyncSwitch.class);
                return syncSwitch;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public AirConditionCommandResponse updateAirConditionPower(String device_id, boolean status){
        String switch_status = "";
        // The flag is inverted for the server: status true sends "0" and status false sends "1",
        // so the initial empty string never reaches the URL.
        if(!status){
            switch_status = "1";
        }else{
            switch_status = "0";
        }

        String real_url = String.format(API_URL.airCondtionPower, device_id, switch_status, Preference.preferences.getString("account", ""));

        AirConditionCommandResponse  airConditionCommandResponse= null;
        try {
            Response response = post(real_url);
            if(response.isSuccessful()){
                airConditionCommandResponse = Util.fromJson(response.body().string(), AirConditionCommandResponse.class);
                return airConditionCommandResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public AirConditionCommandResponse updateAirConditionMode(String device_id, String mode){
        // mode goes only into the URL; the request itself is the empty-bodied POST sent by post().
        String urlJson = String.format(API_URL.airConditionMode, device_id, mode, Preference.preferences.getString("account", ""));
        AirConditionCommandResponse  airConditionCommandResponse= null;
        RequestBody formBody = RequestBody.create(JSON, "");

        try {
            Response response = post(urlJson);
            if(response.isSuccessful()){
                airConditionCommandResponse = Util.fromJson(response.body().string(), AirConditionCommandResponse.class);
                return airConditionCommandResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public AirConditionCommandResponse updateAirConditionFan(String device_id, String mode){
        // The mode argument fills the fan-speed template; otherwise the request matches
        // updateAirConditionMode.
        String urlJson = String.format(API_URL.airConditionFanSpeed, device_id, mode, Preference.preferences.getString("account", ""));
        AirConditionCommandResponse  airConditionCommandResponse= null;
        RequestBody formBody = RequestBody.create(JSON, "");

        try {
            Response response = post(urlJson);
            if(response.isSuccessful()){
                airConditionCommandResponse = Util.fromJson(response.body().string(), AirConditionCommandResponse.class);
                return airConditionCommandResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public AirConditionCommandResponse updateAirConditionTemp(String device_id, String mode){
        // Here mode carries the value for the temperature template.
        String urlJson = String.format(API_URL.airCondtionTemperature, device_id, mode, Preference.preferences.getString("account", ""));
        AirConditionCommandResponse  airConditionCommandResponse= null;
        RequestBody formBody = RequestBody.create(JSON, "");

        try {
            Response response = post(urlJson);
            if(response.isSuccessful()){
                airConditionCommandResponse = Util.fromJson(response.body().string(), AirConditionCommandResponse.class);
                return airConditionCommandResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public IRListResponse iRListResponse(String device_id ,String category) {
        // GET filtered by category; iRListAllResponse uses a template that takes no category
        // argument.
        String real_url = String.format(API_URL.ir_list, device_id, category, Preference.preferences.getString("account", ""));
        IRListResponse irListResponse = null;

        try {
            Response response = get(real_url);
            if(response.isSuccessful()){
                irListResponse = Util.fromJson(response.body().string(), IRListResponse.class);
                return irListResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public IRListResponse iRListAllResponse(String device_id) {
        String real_url = String.format(API_URL.ir_list_all, device_id, Preference.preferences.getString("account", ""));
        IRListResponse irListResponse = null;

        try {

            Response response = get(real_url);
            if(response.isSuccessful()){
                irListResponse = Util.fromJson(response.body().string(), IRListResponse.class);
                return irListResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public IRLearningTriggerResponse iRLearningTriggerResponse(String device_id, int element_id){
        // element_id is formatted as an int after device_id, and the call is an empty-bodied POST.
        String real_url = String.format(API_URL.ir_Learning_Trigger, device_id, element_id, Preference.preferences.getString("account", ""));
        IRLearningTriggerResponse irLearningTriggerResponse = null;

        try {
            Response response = post(real_url);
            if(response.isSuccessful()){
                irLearningTriggerResponse = Util.fromJson(response.body().string(), IRLearningTriggerResponse.class);
                return irLearningTriggerResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public IRControlResponse iRControlResponse(String device_id, int element_id){
        // Same request shape as iRLearningTriggerResponse, sent to the control template.
        String real_url = String.format(API_URL.ir_Control, device_id, element_id, Preference.preferences.getString("account", ""));
        IRControlResponse irControlResponse = null;

        try {
            Response response = post(real_url);
            if(response.isSuccessful()){
                irControlResponse = Util.fromJson(response.body().string(), IRControlResponse.class);
                return irControlResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public IRCodeSettingResponse iRCodeSettingResponse(String device_id, int element_id, String ir_string){

        // ir_string goes through Util.getStringToHex, not URLEncoder, before it is placed in the
        // URL.
        String ir_string_encode = Util.getStringToHex(ir_string);


        // The converted string is the last format argument, after the account, unlike the other
        // templates where the account comes last; keep this order in step with
        // ir_Learning_Saving's placeholders.
        String real_url = String.format(API_URL.ir_Learning_Saving, device_id, element_id, Preference.preferences.getString("account", ""), ir_string_encode);
        IRCodeSettingResponse irCodeSettingResponse = null;

        try {
            // Saving uses PUT with an empty JSON-typed body; all data travels in the URL.
            Response response = put(real_url);
            if(response.isSuccessful()){
                irCodeSettingResponse = Util.fromJson(response.body().string(), IRCodeSettingResponse.class);
                return irCodeSettingResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }
    public IRCodeDeleteResponse iRCodeDeleteResponse(String device_id, int element_id, String code){
        // code is placed in the URL as given, without encoding, and the request is sent with
        // DELETE.
        String real_url = String.format(API_URL.ir_Code_Delete, device_id, element_id, code, Preference.preferences.getString("account", ""));
        IRCodeDeleteResponse irCodeDeleteResponse = null;

        try {
            Response response = delete(real_url);
            if(response.isSuccessful()){
                irCodeDeleteResponse = Util.fromJson(response.body().string(), IRCodeDeleteResponse.class);
                return irCodeDeleteResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }
    /**
     * Like deviceListResponseByDevCategory, the URL is built before the try, so a failure while
     * reading the selected group reaches the caller.
     */
    public ScheduleListResponse deviceScheduleListResponse(int page) {

        // The list is scoped to "group" with the group chosen in the drawer. The page size is fixed
        // at "15" and passed as a string.
        String real_url = String.format(API_URL.device_schedule_list, Preference.preferences.getString("account", ""), "group", DataManager.getInstance().getSelectGroup().getGroup_id(), page, "15");

        ScheduleListResponse scheduleListResponse = null;
        try {


            Response response = get(real_url);
            if(response.isSuccessful()){
                scheduleListResponse = Util.fromJson(response.body().string(), ScheduleListResponse.class);
                return scheduleListResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        // Still null on every failure path, the same as a plain null return.
        return scheduleListResponse;
    }

    public ControllerScheduleResponse addingControllerScheduleResponse(String jsonData){
        // The caller's JSON string is the whole request body, and this fixed URL gets no account
        // or group from this method.
        String url = API_URL.adding_controller_schedule;
        ControllerScheduleResponse controllerScheduleResponse = null;
        try {
            Response response = post_body(url, jsonData);
            if(response.isSuccessful()){
                controllerScheduleResponse = Util.fromJson(response.body().string(), ControllerScheduleResponse.class);
                return controllerScheduleResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public AirConditionerScheduleResponse addingAirConditionerScheduleResponse(String jsonData){
        // Same flow as addingControllerScheduleResponse, parsed as AirConditionerScheduleResponse.
        String url = API_URL.adding_air_conditioner_schedule;
        AirConditionerScheduleResponse airConditionerScheduleResponse = null;
        try {
            Response response = post_body(url, jsonData);
            if(response.isSuccessful()){
                airConditionerScheduleResponse = Util.fromJson(response.body().string(), AirConditionerScheduleResponse.class);
                return airConditionerScheduleResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public IRTransceiverScheduleResponse addingIRTransceiverScheduleResponse(String jsonData){
        // Same flow as addingControllerScheduleResponse, parsed as IRTransceiverScheduleResponse.
        String url = API_URL.adding_ir_transceiver_schedule;
        IRTransceiverScheduleResponse irTransceiverScheduleResponse = null;
        try {
            Response response = post_body(url, jsonData);
            if(response.isSuccessful()){
                irTransceiverScheduleResponse = Util.fromJson(response.body().string(), IRTransceiverScheduleResponse.class);
                return irTransceiverScheduleResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public DeleteScheduleResponse deleteScheduleResponse(String device_name, Long id ){
        // The device name is form-encoded like the other name-based calls, while the Long id is
        // formatted as it is.
        String device_name_encode = URLEncoder.encode(device_name);
        String real_url = String.format(API_URL.delete_schedule, device_name_encode,id, Preference.preferences.getString("account", ""));

        DeleteScheduleResponse deleteScheduleResponse = null;
        try {

            Response response = delete(real_url);
            if(response.isSuccessful()){
                deleteScheduleResponse = Util.fromJson(response.body().string(), DeleteScheduleResponse.class);
                return deleteScheduleResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public RuleStatusResponse ruleStatusResponse(Long ruleId , String status) {
        // Sends the status for ruleId in the URL using PUT with an empty body.
        String real_url = String.format(API_URL.rule_status, ruleId, status, Preference.preferences.getString("account", ""));
        RuleStatusResponse ruleStatusResponse = null;
        try {
            Response response = put(real_url);
            if(response.isSuccessful()){
                ruleStatusResponse = Util.fromJson(response.body().string(), RuleStatusResponse.class);
                return ruleStatusResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    public UserListResponse RuleNotifyResponse(String jsonData){
        // Posts jsonData like the schedule methods but parses the reply as a UserListResponse.
        String url = API_URL.rule_notify_list;
        UserListResponse userListResponse = null;
        try {
            Response response = post_body(url, jsonData);
            if(response.isSuccessful()){
                userListResponse = Util.fromJson(response.body().string(), UserListResponse.class);
                return userListResponse;
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "error", e);

        }
        return null;
    }

    private Response post(String url) throws Exception{
        // OkHttp requires a body for POST, so an empty JSON-typed one is sent.
        RequestBody formBody = RequestBody.create(JSON, "");
        Response response = null;
        // The Authorization value is read from Preference.headervalue on each call, so an updated
        // token applies to the next request; OkHttp rejects a null header value.
        Request request = new Request.Builder()
                .url(url)
                .header(HEADER_KEY, Preference.headervalue)
                .post(formBody)
                .build();

        try {
            // execute() blocks the calling thread until the response headers arrive or a timeout
            // fires; the body is read later by the caller.
            response = client.newCall(request).execute();

        } catch (SocketTimeoutException e) {
            // A timeout is only logged and leaves response null, so callers fail on isSuccessful()
            // and return null from their catch. Other exceptions propagate through the throws
            // clause.
            Log.e(TAG, "error", e);

        }
        return response;
    }

    private Response post_body(String url, String jsonObject) throws Exception{

        // Same as post but with the caller's string as a text/plain body.
        RequestBody formBody = RequestBody.create(TEXT, jsonObject);
        Response response = null;
        Request request = new Request.Builder()
                .url(url)
                .header(HEADER_KEY, Preference.headervalue)
                .post(formBody)
                .build();

        try {
            response = client.newCall(request).execute();

        } catch (SocketTimeoutException e) {
            Log.e(TAG, "error", e);

        }
        return response;
    }
    /**
     * GET helper with the same header and timeout handling as post; it returns null only after a
     * SocketTimeoutException from execute().
     */
    public Response get(String url) throws Exception{
        Request request = new Request.Builder().header(HEADER_KEY, Preference.headervalue)
                .url(url).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "[get][error][SocketTimeoutException]", e);
        }
        return response;
    }

    public Response put (String url) throws Exception{
        // PUT with an empty JSON-typed body, which returns null on timeout just like get.
        RequestBody formBody = RequestBody.create(JSON, "");
        Response response = null;
        Request request = new Request.Builder()
                .header(HEADER_KEY, Preference.headervalue)
                .url(url)
                .put(formBody)
                .build();
        try {
            response = client.newCall(request).execute();

        } catch (SocketTimeoutException e){
            Log.e(TAG, "error", e);

        }
        return response;
    }

    public Response delete (String url) throws Exception{
        // DELETE carries the same empty JSON body, and all request data lives in the URL.
        RequestBody formBody = RequestBody.create(JSON, "");
        Response response = null;
        Request request = new Request.Builder()
                .header(HEADER_KEY, Preference.headervalue)
                .url(url)
                .delete(formBody)
                .build();
        try {
            response = client.newCall(request).execute();

        } catch (SocketTimeoutException e){
            Log.e(TAG, "error", e);

        }
        // Null here means the call timed out; callers treat it the same as a failed request.
        return response;
    }
}
