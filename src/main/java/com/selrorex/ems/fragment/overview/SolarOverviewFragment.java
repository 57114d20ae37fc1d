/*
 * Shows the current group's solar inverters under a weather header. On resume getGroupInfo reads
 * the group's coordinates, fetches the weather for them and installs it as the list header. Only
 * when that stream completes does getDeviceList page through every device in the group, keep the
 * inverters, fetch each one's info and pass the collected list to the adapter. An empty result
 * shows the not-found view instead.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.SolarOverviewDeviceListAdapter;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.SolarWeatherResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.http.response.common.GroupInfoResponse;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Solar 主動巡檢
 */
public class SolarOverviewFragment extends BaseOverviewFragment {

    private RecyclerView mRecyclerView = null;

    private SolarOverviewDeviceListAdapter mDeviceListAdapter = null;

    private boolean mGetByGroup = false;
    /**
     * Rebuilt on each getDeviceList subscription and filled one response at a time; the adapter
     * receives it only when the stream completes.
     */
    private List<DeviceInfoResponse> mDeviceList = null;

    public static SolarOverviewFragment newInstance() {
        SolarOverviewFragment fragment = new SolarOverviewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_overview_solar, container, false);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    /**
     * Each resume restarts the whole chain: weather first, then devices.
     */
    @Override
    public void onResume() {
        super.onResume();

        getGroupInfo();
    }

    private void initRecyclerView() {
        mDeviceListAdapter = new SolarOverviewDeviceListAdapter(mActivity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mDeviceListAdapter);
    }

    /**
     * Inflates the header against mRecyclerView without attaching it, so it gets layout params
     * that fit the list. Both values are formatted with two decimals; for example, 28.456 becomes
     * "28.46".
     */
    private void initHeaderView(SolarWeatherResponse weather) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_solar_overview_list_header, mRecyclerView, false);
        TextView tvSolarTemperature = (TextView) view.findViewById(R.id.solar_overview_weather_temperature_value);
        TextView tvSolarRadiance = (TextView) view.findViewById(R.id.solar_overview_weather_radiance_value);

        tvSolarTemperature.setText(String.format(Locale.TAIWAN, "%.2f", weather.data.getTemperature()));
        tvSolarRadiance.setText(String.format(Locale.TAIWAN, "%.2f", weather.data.getIrradiance()));

        mDeviceListAdapter.setHeaderView(view);
    }

    private void getGroupInfo() {
        CommonAPIManager.getInstance()
                .getGroupInfo(mGroupId)
                .flatMap(groupInfoResponse -> {
                    // Uses only the first group, so the response must contain at least one; get(0)
                    // throws on an empty list and ends the chain with an error.
                    GroupInfoResponse.Group group = groupInfoResponse.data.groups.get(0);
                    double lat = group.lat;
                    double lon = group.lon;
                    return CommonAPIManager.getInstance().getSolarWeather(lat, lon);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SolarWeatherResponse>(mActivity) {
                    @Override
                    protected void onSuccess(@NonNull SolarWeatherResponse data) {
                        initHeaderView(data);
                    }

                    // Device loading starts from onComplete, so it waits until the weather request
                    // has finished and the header is set.
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        getDeviceList();
                    }
                });
    }

    /**
     * One request learns the total device count; every page of pageSize devices is then requested.
     */
    private void getDeviceList() {
        int pageSize = 100;
        CommonAPIManager.getInstance()
                .getDeviceList(mGroupId, pageSize)
                .flatMap(data -> {
                    // Float division followed by a ceiling gives the page count. For example, 250
                    // devices with pageSize 100 gives 2.5, rounded up to 3, so pages 1, 2 and 3
                    // are requested. A total of 0 gives 0 pages and an empty stream.
                    int totalPage = (int) Math.ceil((float) data.data.pagination.total / pageSize);
                    return Observable.range(1, totalPage);
                })
                .flatMap(o ->  CommonAPIManager.getInstance().getDeviceList(mGroupId, pageSize, o))
                .flatMap(data -> Observable.fromIterable(data.data.devices))
                .filter(o -> o.category.equals(DeviceUtils.DeviceCategory.INVERTER))
                .sorted((o1, o2) -> o1.deviceId.compareTo(o2.deviceId))
                .concatMap(o -> {
                    final String deviceId = o.deviceId;
                    final String deviceCategory = o.category.getCommCategory();
                    return CommonAPIManager.getInstance().getDeviceInfo(deviceCategory, deviceId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    private List<DeviceInfoResponse> mList = null;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);

                        // Allocated in onSubscribe so every reload starts with an empty list
                        // before the first response arrives.
                        mList = new ArrayList<>();
                        mDeviceList = mList;
                    }

                    @Override
                    protected void onSuccess(@NonNull CommDeviceInfoResponse data) {
                        mList.add(new DeviceInfoResponse(new DeviceDTO.Device(data.data)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // An empty list, whether the group has no inverters or no devices at all,
                        // shows the not-found view instead of updating the adapter.
                        if (mList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                            mDeviceListAdapter.update(mList);
                        }
                    }
                });
    }
}
