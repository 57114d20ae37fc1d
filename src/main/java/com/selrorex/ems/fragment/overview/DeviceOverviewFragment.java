/*
 * Shows, for the current group, how many devices of each category exist and how many are online or
 * offline, as a vertical list. Each resume first requests the device list only to read its total,
 * then fetches every 100-device page, flattens the pages into one device stream and collects the
 * distinct categories. When the stream completes, each category that has devices becomes one row,
 * ordered by enum ordinal. Row clicks come back from the adapter through onTextViewClick and go to
 * the listener passed at construction. The adapter is built in onActivityCreated, and the load
 * started in onResume needs it to exist before it completes.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.DeviceOverviewListAdapter;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.common.CommDeviceListResponse;
import com.selrorex.ems.model.DeviceOverviewListItem;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DeviceOverviewFragment extends BaseOverviewFragment implements DeviceOverviewListAdapter.Listener {

    private RecyclerView mRecyclerView = null;
    private DeviceOverviewListAdapter mListAdapter = null;

    /**
     * Recreated as an empty list when each load subscribes, filled by the category pass, and given
     * to the adapter only when that pass completes.
     */
    private List<DeviceOverviewListItem> mOverviewDeviceList = null;

    /**
     * Receives forwarded row clicks. The no-argument constructor leaves it null, and clicks are
     * then dropped.
     */
    private DeviceOverviewListAdapter.Listener mListener = null;
    public DeviceOverviewFragment() {
        super();
    }

    public DeviceOverviewFragment(DeviceOverviewListAdapter.Listener listener) {
        super();
        mListener = listener;
    }

    public static DeviceOverviewFragment newInstance(DeviceOverviewListAdapter.Listener listener) {
        return new DeviceOverviewFragment(listener);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_overview_device, container, false);

        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        getGroupDeviceList();
    }

    @Override
    public void onTextViewClick(DeviceOverviewListItem item, DeviceOverviewListAdapter.CLICK_TYPE clickType) {
        if (null != mListener) {
            mListener.onTextViewClick(item, clickType);
        }
    }

    private void initRecyclerView() {
        mListAdapter = new DeviceOverviewListAdapter(mActivity);
        mListAdapter.setListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mListAdapter);
    }

    /**
     * Gathers into two local lists shared by the chained callbacks: the distinct categories, and
     * every device from every page. Both are read only after the device stream completes.
     */
    private void getGroupDeviceList() {
        List<DeviceUtils.DeviceCategory> categories = new ArrayList<>();
        List<DeviceDTO.Info> deviceList = new ArrayList<>();
        CommonAPIManager.getInstance().getDeviceList(mGroupId, 100)
                .flatMap((Function<CommDeviceListResponse, ObservableSource<Integer>>) commDeviceListResponse -> {
                    // The page count comes from the total, e.g. 250 devices gives 2.5 and ceil
                    // gives 3, so pages 1, 2 and 3 are requested. A total of 0 makes range emit
                    // nothing, so the stream completes with no devices.
                    Double total = (double) commDeviceListResponse.data.pagination.total;
                    Double page = total / 100;
                    return Observable.range(1, (int) Math.ceil(page));
                })
                .flatMap((Function<Integer, ObservableSource<CommDeviceListResponse>>) index -> CommonAPIManager.getInstance().getDeviceList(mGroupId, 100, index))
                .flatMap((Function<CommDeviceListResponse, ObservableSource<DeviceDTO.Info>>) commDeviceListResponse -> {
                    List<DeviceDTO.Info> devices = commDeviceListResponse.data.devices;
                    return Observable.fromIterable(devices);
                })
                .doOnNext(deviceInfo -> {
                    DeviceUtils.DeviceCategory deviceCategory = deviceInfo.category;
                    if (!categories.contains(deviceCategory)) {
                        categories.add(deviceCategory);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Info>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mProgressBar.show();
                        mDisposable = disposable;

                        // WATER_METER is added before any device arrives, so a water-meter row is
                        // considered even when no device reports that category. The contains check
                        // in doOnNext then stops a second copy being added.
                        mOverviewDeviceList = new ArrayList<>();
                        categories.add(DeviceUtils.DeviceCategory.WATER_METER);
                    }

                    @Override
                    public void onNext(DeviceDTO.Info deviceInfo) {
                        deviceList.add(deviceInfo);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mProgressBar.hide();
                        throwable.printStackTrace();
                        mListAdapter.update(mOverviewDeviceList);
                        updateListEmptyView(true);
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();
                        // Sorting by ordinal gives a fixed row order no matter which page a
                        // category first appeared on. The inner subscription replaces the outer
                        // one in mDisposable.
                        Observable.fromIterable(categories)
                                .sorted((o1, o2) -> Integer.compare(o1.ordinal(), o2.ordinal()))
                                .subscribe(new Observer<DeviceUtils.DeviceCategory>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        mDisposable = disposable;
                                    }

                                    @Override
                                    public void onNext(DeviceUtils.DeviceCategory deviceCategory) {
                                        // Counts are recomputed by scanning the whole device list
                                        // once for each category.
                                        int totalCount = 0;
                                        int onlineCount = 0;

                                        for (DeviceDTO.Info deviceInfo : deviceList) {
                                            DeviceUtils.DeviceCategory category = deviceInfo.category;
                                            String deviceExtType = deviceInfo.deviceExtType;
                                            // The online flag is taken from the first attribute's
                                            // value; only "1" counts as online, and a device with
                                            // no attribute counts as offline.
                                            String isOnline = deviceInfo.attributes.isEmpty() ? "" : deviceInfo.attributes.get(0).value.value;

                                            // The two checks are exclusive. For the WATER_METER
                                            // row, a device counts once if its ext type is in
                                            // WATER_METER_LIST or if its own category is
                                            // WATER_METER.
                                            if (deviceCategory.equals(DeviceUtils.DeviceCategory.WATER_METER)
                                            && Constants.WATER_METER_LIST.contains(deviceExtType)) {
                                                totalCount += 1;

                                                if (isOnline.equals("1")) {
                                                    onlineCount += 1;
                                                }
                                            } else if (category.equals(deviceCategory)) {
                                                totalCount += 1;

                                                if (isOnline.equals("1")) {
                                                    onlineCount += 1;
                                                }
                                            }
                                        }

                                        // Categories with no matching device get no row. Offline
                                        // is derived, e.g. 5 total with 3 online gives 2 offline.
                                        if (totalCount > 0) {
                                            String text = mActivity.getString(deviceCategory.getTextResId());
                                            DeviceOverviewListItem item = new DeviceOverviewListItem(
                                                    deviceCategory, text, totalCount, onlineCount, totalCount - onlineCount);
                                            mOverviewDeviceList.add(item);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The adapter and the empty view change only here, after
                                        // every category has been processed.
                                        mListAdapter.update(mOverviewDeviceList);
                                        updateListEmptyView(mOverviewDeviceList.isEmpty());
                                    }
                                });
                    }
                });
    }
}
