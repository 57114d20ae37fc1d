/*
 * Single access point for the backend service calls. The constructor builds the Retrofit client
 * through the base class with a non-null Authorization value, which makes the base class install
 * its header interceptor. The getAuthorization override then rebuilds the header from Preference
 * on each request, so a token stored after construction is still sent. Each public method builds a
 * query map from query() or groupQuery(), or a JSON body from jsonBody(). It calls the matching
 * service method and subscribes on the IO scheduler, leaving the observing thread to the caller.
 */
package com.selrorex.ems.http;

import com.google.gson.Gson;
import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.http.dto.LightClusterCommandData;
import com.selrorex.ems.http.response.BackendGroupListResponse;
import com.selrorex.ems.http.response.CompDeviceProfileResponse;
import com.selrorex.ems.http.response.DailyDemandDetailResponse;
import com.selrorex.ems.http.response.GroupByAreaLightClustersResponse;
import com.selrorex.ems.http.response.GroupByAreaLightScenariosResponse;
import com.selrorex.ems.http.response.LightClusterControlResponse;
import com.selrorex.ems.http.response.LightClustersResponse;
import com.selrorex.ems.http.response.LightScenarioControlResponse;
import com.selrorex.ems.http.response.LightScenariosResponse;
import com.selrorex.ems.http.response.MeterInfosResponse;
import com.selrorex.ems.http.response.MotorStatusResponse;
import com.selrorex.ems.http.response.ReportDemandResponse;
import com.selrorex.ems.http.response.ReportMetersResponse;
import com.selrorex.ems.http.response.UserFunctionListResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramInfoResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramListResponse;
import com.selrorex.ems.http.response.manufacture.FireAlarmAreasResponse;
import com.selrorex.ems.http.response.manufacture.GroupProductionLineResponse;
import com.selrorex.ems.http.response.manufacture.ProductionLineInfoResponse;
import com.selrorex.ems.http.response.manufacture.SortProductionLineStationResponse;
import com.selrorex.ems.http.response.switchboard.MaintenanceListResponse;
import com.selrorex.ems.http.service.BackendAPIService;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.Preference;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Entry point for the backend API, like CommonAPIManager for the common API: each method packs
 * its query parameters into a string map and returns an Observable subscribed on a background
 * scheduler.
 */
public class BackendAPIManager extends BaseHTTPManager<BackendAPIService> {
    /**
     * Created by getInstance on first use and kept from then on.
     */
    private static BackendAPIManager mInstance;

    public static BackendAPIManager getInstance() {
        if (mInstance == null) {
            mInstance = new BackendAPIManager();
        }
        return mInstance;
    }

    private BackendAPIManager() {
        // The formatted value only has to be non-null here; with null the base class would add no
        // Authorization header at all.
        super(BuildConfig.BACKEND_API_BASE_URL, String.format("%s %s", Preference.common_token_type, Preference.common_access_token));
        // mRetrofit is set by the super constructor, so the service can be created right after it.
        mService = mRetrofit.create(BackendAPIService.class);
    }

    @Override
    protected String getAuthorization(String authorization) {
        // Ignores the argument and reads Preference at request time, since the interceptor calls
        // this for every request.
        return String.format("%s %s", Preference.common_token_type, Preference.common_access_token);
    }

    private static Map<String, String> query() {
        // A new map on each call, so callers can add keys without affecting other requests.
        Map<String, String> map = new HashMap<>();
        // Every request built from query() or groupQuery() carries this fixed value.
        map.put(Constants.API_KEY_APSYSTEM, "ECA");
        return map;
    }

    private static Map<String, String> groupQuery(long groupId) {
        Map<String, String> map = query();
        map.put(Constants.API_KEY_GROUPID, String.valueOf(groupId));
        return map;
    }

    private static RequestBody jsonBody(Object body) {
        // Gson turns lists into JSON arrays and maps into objects, e.g. [3,1,2] or
        // {"scenarioId":7}.
        return RequestBody.create(new Gson().toJson(body), MediaType.parse("application/json; charset=utf-8"));
    }

    public Observable<BackendGroupListResponse> getGroupCountInfo(long groupId) {
        // The group id goes to the service as a separate argument here, not in the map.
        return mService.getGroupCountInfo(groupId, query()).subscribeOn(Schedulers.io());
    }

    public Observable<UserFunctionListResponse> getUserFunctionList(long userId) {
        Map<String, String> map = query();
        map.put(Constants.API_KEY_USERID, String.valueOf(userId));
        return mService.getUserFunctionList(map).subscribeOn(Schedulers.io());
    }

    /**
     * deviceId, from and to go into the query, while meterId is passed to the service separately;
     * from and to are sent as decimal strings.
     */
    public Observable<DailyDemandDetailResponse> getDailyDemandDetail(String deviceId, long meterId, long from, long to) {
        Map<String, String> map = query();
        map.put(Constants.API_KEY_DEVICEID, deviceId);
        map.put(Constants.API_KEY_FROM, String.valueOf(from));
        map.put(Constants.API_KEY_TO, String.valueOf(to));
        return mService.getDailyDemandDetail(meterId, map).subscribeOn(Schedulers.io());
    }

    public Observable<ReportDemandResponse> getReportDemand(long meterId, int statsType, long from, long to) {
        Map<String, String> map = query();
        map.put(Constants.API_KEY_STATSTYPE, String.valueOf(statsType));
        map.put(Constants.API_KEY_FROM, String.valueOf(from));
        map.put(Constants.API_KEY_TO, String.valueOf(to));
        return mService.getReportDemand(meterId, map).subscribeOn(Schedulers.io());
    }

    public Observable<ReportMetersResponse> getReportMeters(String groupId) {
        Map<String, String> map = query();
        // Unlike groupQuery, this takes the group id as a string and puts it in unchanged.
        map.put(Constants.API_KEY_GROUPID, groupId);
        return mService.getReportMeters(map).subscribeOn(Schedulers.io());
    }

    public Observable<MeterInfosResponse> getMeterInfos(String deviceIds, int statsType, long from, long to) {
        Map<String, String> map = query();
        map.put(Constants.API_KEY_DEVICEIDS, deviceIds);
        map.put(Constants.API_KEY_STATSTYPE, String.valueOf(statsType));
        map.put(Constants.API_KEY_FROM, String.valueOf(from));
        map.put(Constants.API_KEY_TO, String.valueOf(to));
        return mService.getMeterInfos(map).subscribeOn(Schedulers.io());
    }

    public Observable<LineDiagramListResponse> getLineDiagramList(int groupId) {
        // groupQuery widens the int id to long and stores its decimal text, e.g. 12 becomes "12".
        return mService.getLineDiagramList(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<LineDiagramInfoResponse> getLineDiagramInfo(long id) {
        // No query map: this call sends only the id.
        return mService.getLineDiagramInfo(id).subscribeOn(Schedulers.io());
    }

    public Observable<LightClustersResponse> getLightClusters(int groupId) {
        return mService.getLightClusters(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<GroupByAreaLightClustersResponse> getGroupByAreaLightClusters(int groupId) {
        return mService.getGroupByAreaLightClusters(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<LightClusterControlResponse> lightCtrlByClusterIds(List<LightClusterCommandData> commands) {
        return mService.lightCtrlByClusterIds(jsonBody(commands)).subscribeOn(Schedulers.io());
    }

    public Observable<LightScenariosResponse> getLightScenarios(int groupId) {
        return mService.getLightScenarios(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<GroupByAreaLightScenariosResponse> getGroupByAreaLightScenarios(int groupId) {
        return mService.getGroupByAreaLightScenarios(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<LightScenarioControlResponse> lightCtrlByScenarioId(long scenarioId) {
        // Sends a one-key JSON object holding the scenario id.
        return mService.lightCtrlByScenarioId(jsonBody(Collections.singletonMap("scenarioId", scenarioId))).subscribeOn(Schedulers.io());
    }

    public Observable<GroupProductionLineResponse> getGroupLineKanbans(int groupId) {
        // Calls the service's production-line list method, whose name differs from this method's.
        return mService.getGroupProductionLineList(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<ProductionLineInfoResponse> getProductionLineInfo(long lineId) {
        Map<String, String> map = query();
        // Uses a literal "lineid" key rather than a Constants entry.
        map.put("lineid", String.valueOf(lineId));
        return mService.getProductionLineInfo(map).subscribeOn(Schedulers.io());
    }

    public Observable<FireAlarmAreasResponse> getFireAlarmAreas(int groupId) {
        return mService.getFireAlarmAreas(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<SortProductionLineStationResponse> postSortProductionLineStation(List<Long> stationIds) {
        return mService.postSortProductionLineStation(jsonBody(stationIds)).subscribeOn(Schedulers.io());
    }

    public Observable<MotorStatusResponse> getMotorStatus(int groupId) {
        return mService.getMotorStatus(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }

    public Observable<CompDeviceProfileResponse> getCompDeviceProfile(long comdId, String attrIds) {
        Map<String, String> map = query();
        map.put(Constants.API_KEY_ATTRIBUTES, attrIds);
        // attrIds is put into the query as given, and comdId is passed to the service separately.
        return mService.getCompDeviceProfile(comdId, map).subscribeOn(Schedulers.io());
    }

    public Observable<MaintenanceListResponse> getMaintenanceList(int groupId) {
        return mService.getMaintenanceList(groupQuery(groupId)).subscribeOn(Schedulers.io());
    }
}
