/*
 * Lists air-quality sensors of the current group. On every resume, all device pages are fetched,
 * and SENSOR devices whose detail attributes include any of AIR_QUALITY_OVERVIEW_ATTRIBUTES are
 * sorted into the device spinner. Selecting a device fetches its info into the recycler view.
 * Tapping a row stores the response in DataManager and opens DetailSensorFragment over this
 * overview. Adapters are built in onActivityCreated, before onResume's getDeviceList updates the
 * device spinner adapter, and mDeviceInfoList marks the latest info request so earlier ones are
 * ignored.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.AirQualityOverviewDeviceListAdapter;
import com.selrorex.ems.adapter.overview.AirQualityOverviewSpinnerAdapter;
import com.selrorex.ems.adapter.overview.AirQualitySolutionDeviceSpinnerAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.databinding.FragmentOverviewAirQualityBinding;
import com.selrorex.ems.fragment.device.DetailSensorFragment;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.model.GroupAreaModel;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AirQualityOverviewFragment extends BaseOverviewFragment {
    private FragmentOverviewAirQualityBinding mBinding = null;
    /**
     * Holds areas whose areaType is 0; area spinner positions index into it.
     */
    private List<GroupAreaModel> mAreaList = null;
    /**
     * Replaced only when getDeviceList completes, so device spinner positions keep matching it
     * during a reload.
     */
    private List<DeviceDTO.Device> mDeviceList = null;
    /**
     * Identity of the list from the newest fetchDeviceInfo call; a result is shown only if its
     * list is still this one.
     */
    private List<DeviceInfoResponse> mDeviceInfoList = null;
    private AirQualityOverviewSpinnerAdapter mSpinnerAdapter = null;
    private AirQualitySolutionDeviceSpinnerAdapter mDeviceSpinnerAdapter = null;
    private AirQualityOverviewDeviceListAdapter mDeviceListAdapter = null;

    public static AirQualityOverviewFragment newInstance() {
        return new AirQualityOverviewFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentOverviewAirQualityBinding.inflate(inflater, container, false);
        mRootView = mBinding.getRoot();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The area spinner is hidden; devices are chosen from deviceSpinner.
        mBinding.spinner.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSpinner();
        initDeviceSpinner();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDeviceList();
    }

    private void initSpinner() {
        mSpinnerAdapter = new AirQualityOverviewSpinnerAdapter(mActivity);
        mBinding.spinner.setAdapter(mSpinnerAdapter);
        mBinding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mAreaList, which must hold the same areas as
                // mSpinnerAdapter.
                GroupAreaModel area = mAreaList.get(position);
                getAreaDeviceList(area.getAreaId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initDeviceSpinner() {
        mDeviceSpinnerAdapter = new AirQualitySolutionDeviceSpinnerAdapter(mActivity);
        mBinding.deviceSpinner.setAdapter(mDeviceSpinnerAdapter);
        mBinding.deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection starts a single device-info request for that device.
                DeviceDTO.Device device = mDeviceList.get(position);
                fetchDeviceInfo(device);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initRecyclerView() {
        mDeviceListAdapter = new AirQualityOverviewDeviceListAdapter(mActivity);
        mDeviceListAdapter.setListener((position, response) -> {
            // Tapping a row stores that response in the shared DataManager and opens the sensor's
            // detail page, which reads it from there.
            DataManager.getInstance().setDeviceInformation(response);
            changeFragment(R.id.layoutContent, DetailSensorFragment.newInstance());
        });
        // Rows stack vertically in normal, not reversed, order.
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mBinding.recyclerView.setAdapter(mDeviceListAdapter);
    }

    /**
     * Hides the fragment in R.id.layoutContent, adds the new one to containerViewId and puts the
     * change on the back stack, so Back shows this overview again.
     */
    @Override
    protected void changeFragment(int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.layoutContent))
                .add(containerViewId, fragment)
                .addToBackStack(null);
        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state, but the change may then be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 取得所有區域
     */
    private void getGroupAreaList() {
        // Starts from a new list, adds each area of type 0, and hands the list to the spinner
        // adapter on completion. An error leaves the adapter unchanged.
        mAreaList = new ArrayList<>();

        CommonAPIManager.getInstance()
                .getGroupAreas(mGroupId)
                .flatMap(response -> Observable.fromIterable(response.dataList))
                .filter(area -> area.getAreaType() == 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupAreaModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GroupAreaModel area) {
                        mAreaList.add(area);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        mSpinnerAdapter.update(mAreaList);
                    }
                });
    }

    /**
     * 取得區域內的裝置
     *
     * @param areaId 區域 id
     */
    private void getAreaDeviceList(long areaId) {
        // mDeviceList is cleared first; the completion handler then picks the not-found or content
        // view by whether it is empty.
        mDeviceList = new ArrayList<>();

        CommonAPIManager.getInstance()
                .getAreaDevices(areaId)
                .flatMap(response -> Observable.fromIterable(response.data.getDevices()))
                .filter(device -> {
                    String category = device.getCategory();
                    String deviceType = device.getDeviceType();
                    // contains() is a substring test on the whole attributes string, not a match
                    // on separate tokens.
                    String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(category, deviceType);

                    for (String attr : Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES) {
                        if (attributes.contains(attr)) {
                            return true;
                        }
                    }

                    return false;
                })
                .flatMap(device -> {
                    String deviceId = device.getDeviceId();
                    String category = device.getCategory();
                    // Enum valueOf throws IllegalArgumentException when the category string is not
                    // a constant name, and the error reaches the BaseObserver.
                    String commonCategory = DeviceUtils.DeviceCategory.valueOf(category).getCommCategory();
                    return CommonAPIManager.getInstance().getDeviceInfo(commonCategory, deviceId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(CommDeviceInfoResponse response) {
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        if (mDeviceList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                        }
                    }
                });
    }

    /**
     * 取得所有的 device list 並將所有取到的 device list 做個簡單的更新
     */
    private void getDeviceList() {
        // Uses the same paging as elsewhere: the first response's total sets the page count, for
        // example 250 gives pages 1 to 3, and each page is requested again. Devices must be SENSOR
        // and have a matching detail attribute. sorted() waits for all pages before emitting.
        CommonAPIManager.getInstance()
                .getDeviceList(mGroupId, 100)
                .flatMap(response -> Observable.range(1, (int) Math.ceil((float) response.data.pagination.total / 100)))
                .flatMap(page -> CommonAPIManager.getInstance().getDeviceList(mGroupId, 100, page))
                .flatMap(response -> Observable.fromIterable(response.data.devices))
                .filter(info -> info.category.equals(DeviceUtils.DeviceCategory.SENSOR))
                .filter(info -> {
                    String category = info.category.getCategory();
                    String deviceType = info.deviceExtType;

                    String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(category, deviceType);

                    for (String attr : Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES) {
                        if (attributes.contains(attr)) {
                            return true;
                        }
                    }

                    return false;
                })
                .sorted((o, o2) -> {
                    // Sorts by device name, or by device id when the name is null, in
                    // character-code order.
                    return (o.deviceName != null ? o.deviceName : o.deviceId).compareTo(o2.deviceName != null ? o2.deviceName : o2.deviceId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Info>() {
                    // Items are collected here, not in mDeviceList, so the spinner's positions
                    // keep matching mDeviceList until the new list is complete.
                    private List<DeviceDTO.Device> mList = null;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mProgressBar.show();
                        mDisposable = d;
                        // The list is reset on subscribe so that each resume rebuilds it from
                        // scratch; it replaces mDeviceList and the spinner's list on completion.
                        mList = new ArrayList<>(); // 清空所有的 device list
                    }

                    @Override
                    public void onNext(DeviceDTO.Info info) {
                        mList.add(new DeviceDTO.Device(info));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, mDeviceList and the spinner keep the previous results.
                        mProgressBar.hide();
                        e.printStackTrace();
                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();

                        // The new list and the adapter are swapped together, so spinner positions
                        // and mDeviceList stay aligned.
                        mDeviceList = mList;
                        mDeviceSpinnerAdapter.update(mDeviceList);
                        if (mDeviceList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                        }
                    }
                });
    }

    /**
     * Each call creates its own infoList and makes it mDeviceInfoList on subscribe. If device A is
     * picked and then B, B's subscribe replaces A's list, so A's later completion fails the
     * identity check and is dropped. One getDeviceInfo response gives a one-element list.
     */
    private void fetchDeviceInfo(DeviceDTO.Device device) {
        String deviceId = device.info.getDeviceId();
        // The info request uses the common category mapped from the device's category.
        String commCategory = device.info.category.getCommCategory();
        final List<DeviceInfoResponse> infoList = new ArrayList<>();

        CommonAPIManager.getInstance()
                .getDeviceInfo(commCategory, deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposable = d;
                        mDeviceInfoList = infoList;
                    }

                    @Override
                    protected void onSuccess(CommDeviceInfoResponse response) {
                        // The response data is wrapped in a Device and then in a
                        // DeviceInfoResponse, the type the list adapter and DataManager take.
                        DeviceInfoResponse infoResponse = new DeviceInfoResponse(new DeviceDTO.Device(response.data));
                        infoList.add(infoResponse);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (mDeviceInfoList == infoList) {
                            mDeviceListAdapter.update(infoList);
                        }
                    }
                });
    }
}
