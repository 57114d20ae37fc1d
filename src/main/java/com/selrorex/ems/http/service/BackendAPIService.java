package com.selrorex.ems.http.service;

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

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * data api interface
 */
public interface BackendAPIService {

    /************************************ HEALTH START ************************************/

    /**
     * 获取群组用户信息
     * @param query_params
     * @return
     */
    @GET("infactory-backend/api/tree/v2/grouptree/groupTree/{id}")
    Observable<BackendGroupListResponse> getGroupCountInfo(@Path("id") final long id,
                                                             @QueryMap Map<String, String> query_params);

    /**
     * 获取用户功能列表
     * @param query_params
     * @return
     */
    @GET("infactory-backend/api/menu/v2/usermenus")
    Observable<UserFunctionListResponse> getUserFunctionList(@QueryMap Map<String, String> query_params);

    /**
     * 获取电表信息
     *
     * @param query_params
     * @return MeterInfosResponse
     *
     * */
    @GET("infactory-backend/api/meterstatus/v2/meterinfos")
    Observable<MeterInfosResponse> getMeterInfos(@QueryMap Map<String, String> query_params);

    /************************************ HEALTH END ************************************/


    /************************************ MANUFACTURE START ************************************/
    /**
     * [生产看板 - 产线看板 - 获取某个产线的相关数据]
     * @param query_query_params
     * @return ProductionLineInfoResponse
     */
    @GET("infactory-backend/api/productionline/v2/productionLineKanban")
    Observable<ProductionLineInfoResponse> getProductionLineInfo(@QueryMap Map<String, String> query_query_params);

    /**
     * [获取 火警提醒 / 区域 列表]
     * @param query_query_params
     * @return FireAlarmAreasResponse
     */
    @GET("infactory-backend/api/fireAlarm/v2/areas")
    Observable<FireAlarmAreasResponse> getFireAlarmAreas(@QueryMap Map<String, String> query_query_params);

    /**
     * [获取 产线看板 / 他下面的所有产线]
     * @param query_query_params
     * @return GroupProductionLineResponse
     */
    @GET("infactory-backend/api/productionline/v2/groupLineKanbans")
    Observable<GroupProductionLineResponse> getGroupProductionLineList(@QueryMap Map<String, String> query_query_params);

    /**
     * [post 排序产线下面工位]
     * @param body
     * @return SortProductionLineStationResponse
     */
    @POST("infactory-backend/api/station/v2/appShowingSeq")
    Observable<SortProductionLineStationResponse> postSortProductionLineStation(@Body RequestBody body);

    /**
     * [获取电机信息，无论是状态是不是正常，都可获取]
     * @param query_query_params
     * @return MotorStatusResponse
     */
    @GET("infactory-backend/api/compositedevice/v2/motorstatus")
    Observable<MotorStatusResponse> getMotorStatus(@QueryMap Map<String, String> query_query_params);

    /**
     * [获取日能耗明细。]
     * @param query_params
     * @return DailyDemandDetailResponse
     */
    @GET("infactory-backend/api/report/v2/dailydemanddetail/{meterid}")
    Observable<DailyDemandDetailResponse> getDailyDemandDetail(@Path("meterid") long meterId, @QueryMap Map<String, String> query_params);
    /************************************ MANUFACTURE END **************************************/

    /************************************ LINE DIAGRAM START ***************************************/
    /**
     * [获取 分层单线 (层名不为空，时) 列表]
     * @param query_params
     * @return LineDiagramListResponse
     */
    @GET("infactory-backend/api/meter/v2/linediagramlist")
    Observable<LineDiagramListResponse> getLineDiagramList(@QueryMap Map<String, String> query_params);

    /**
     * [获取 电表的详情信息。]
     * @param id
     * @return LineDiagramInfoResponse
     */
    @GET("infactory-backend/api/meter/v2/linediagram/{id}")
    Observable<LineDiagramInfoResponse> getLineDiagramInfo(@Path("id") final long id);
    /************************************ LINE DIAGRAM END ***************************************/


    /************************************ LIGHT START ************************************/
    /**
     * [灯组 - 获取遍历下级群组下所有灯组信息 /light/v2/clusters]
     * @param query_params
     * @return
     */
    @GET("infactory-backend/api/light/v2/clusters")
    Observable<LightClustersResponse> getLightClusters(@QueryMap Map<String, String> query_params);

    /**
     * [灯组 - 灯组集合控制接口 /light/v2/ctrlByClusterIds]
     * @param data_body
     * @return
     */
    @POST("infactory-backend/api/light/v2/ctrlByClusterIds")
    Observable<LightClusterControlResponse> lightCtrlByClusterIds(@Body RequestBody data_body);

    /**
     * [场景 - 获取遍历下级群组下所有场景信息 /light/v2/scenarios]
     * @param query_params
     * @return
     */
    @GET("infactory-backend/api/light/v2/scenarios")
    Observable<LightScenariosResponse> getLightScenarios(@QueryMap Map<String, String> query_params);

    /**
     * [场景 - 场景集合控制接口 /light/v2/ctrlByScenarioId]
     * @param data_body
     * @return
     */
    @POST("infactory-backend/api/light/v2/ctrlByScenarioId")
    Observable<LightScenarioControlResponse> lightCtrlByScenarioId(@Body RequestBody data_body);

    /**
     * [灯组 - 获取遍历下级群组下所有灯组信息（取消级联） /light/v2/groupByAreaClusters]
     * @param query_params
     * @return
     */
    @GET("infactory-backend/api/light/v2/groupByAreaClusters")
    Observable<GroupByAreaLightClustersResponse> getGroupByAreaLightClusters(@QueryMap Map<String, String> query_params);

    /**
     * [场景 - 获取遍历下级群组下所有场景信息（取消级联） /light/v2/groupByAreaScenarios]
     * @param query_params
     * @return
     */
    @GET("infactory-backend/api/light/v2/groupByAreaScenarios")
    Observable<GroupByAreaLightScenariosResponse> getGroupByAreaLightScenarios(@QueryMap Map<String, String> query_params);

    /************************************ LIGHT END ************************************/

    /************************************ ENERGY (REPORT) START ************************************/

    /**
     * 获取设备基本属性
     * @param query_params
     * @return
     */
    @GET("infactory-backend/api/infactory/v2/compdevprofile/{comdid}")
    Observable<CompDeviceProfileResponse> getCompDeviceProfile(@Path("comdid") long comdid,
                                                               @QueryMap Map<String, String> query_params);

    /**
     * 获取需量占总功率
     *
     * @param query_params
     * @return ReportDemandResponse
     *
     * */
    @GET("infactory-backend/api/report/v2/demand/{meterid}")
    Observable<ReportDemandResponse> getReportDemand(@Path("meterid") long meterId, @QueryMap Map<String, String> query_params);

    /**
     * 获取最大值，其他静态方法如平均值，总量等需要自己计算
     *
     * @param query_params
     * @return ReportMetersResponse
     *
     * */
    @GET("infactory-backend/api/report/v2/meters")
    Observable<ReportMetersResponse> getReportMeters(@QueryMap Map<String, String> query_params);
    /************************************ ENERGY (REPORT) END ***************************************/

    /************************************ SWITCHBOARD START ***************************************/

    /**
     * [获取配电房，序列id最新的]
     * @return
     */
    @GET("infactory-backend/api/v2/metain")
    Observable<MaintenanceListResponse> getMaintenanceList(@QueryMap Map<String, String> query_params);

    /************************************ SWITCHBOARD END ***************************************/
}
