/*
 * Controls a group of air conditioners by IR commands: the group's saved clusters are read from
 * SQLite into a spinner, and its air-conditioner devices are fetched from the API page by page
 * into mDeviceList. Power, mode and temperature controls each send one attribute id to
 * sendIRControl, which matches every device of the selected cluster against mDeviceList, looks up
 * that attribute's value and sends it with putIRControl. Temperature and mode controls act only
 * while mPowerOn is set, while both power buttons always send. The spinner adapter is built in
 * onActivityCreated, before onResume's getClusterList updates it.
 */
package com.selrorex.ems.fragment.overview;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.AirCondOverviewClusterListAdapter;
import com.selrorex.ems.adapter.overview.AirCondOverviewClusterSpinnerAdapter;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.holder.AirCondOverviewClusterListViewHolder;
import com.selrorex.ems.holder.AirCondOverviewDeviceListViewHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.AirCondOverviewDeviceItem;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.view.AirCondOverviewIndicatorView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AirCondOverviewFragment extends BaseOverviewFragment {
    /**
     * Comma-separated attribute ids passed with both getDeviceList requests in getDeviceList.
     */
    private static final String IN232_ATTRIBUTE_STRING
            = "100900,602401,602402,602403,602404,602406,602407,602408,602409,602410,602411,602412,602413,602414";

    private ConstraintLayout mClusterLayout = null; // 控制器群組 layout
    private Spinner mClusterSpinner = null; // 控制器群組 spinner
    private ImageButton mDeviceListButton = null; // 裝置清單按鈕
    private AirCondOverviewIndicatorView mIndicatorView = null; // 水銀柱
    private Button mTemperatureUpButton = null; // 溫度往上按鈕
    private Button mTemperatureDownButton = null; // 溫度往下按鈕
    private Button mPowerOnButton = null; // 啟動按鈕
    private Button mPowerOffButton = null; // 關閉按鈕
    private Button mModeAButton = null; // 模式 A 按鈕
    private Button mModeBButton = null; // 模式 B 按鈕
    private TextView mClusterTitleView = null; // 控制器群組標題
    private AirCondOverviewClusterSpinnerAdapter mSpinnerAdapter = null; // spinner adapter
    private Timer mTimer = null; // timer
    private boolean mGetByGroup = false; // 是否以群組取得裝置清單
    /**
     * Gates the slider, temperature and mode handlers; set only by setPowerOnView and cleared by
     * setPowerOffView, including on every cluster switch.
     */
    private boolean mPowerOn = false; // 溫度調整ON/OFF (ON/OFF=紅色啟用/灰色關閉)
    private int mTotalPage = 0; // 總共幾頁
    /**
     * The up and down buttons keep this between TEMPERATURE_IRC_MIN and TEMPERATURE_IRC_MAX;
     * setPowerOffView puts it back to the default.
     */
    private int mTemperature = Constants.TEMPERATURE_IRC_DEFAULT; // 溫度(預設26度)

    /**
     * Replaced on each getClusterList; spinner positions index into it, so it must hold the same
     * rows as mSpinnerAdapter.
     */
    private List<AirCondClusterSQLite.ClusterRow> mClusterList = null; // 記錄所有的 cluster list (群組)
    /**
     * Replaced with an empty list when getDeviceList subscribes and filled as items arrive;
     * sendIRControl resolves cluster devices against it.
     */
    private List<AirCondOverviewDeviceItem> mDeviceList = null; // 記錄所有的 device list (裝置)
    /**
     * Null until the spinner first selects a row; while null, sendIRControl sends nothing.
     */
    private AirCondClusterSQLite.ClusterRow mSelectedCluster = null; // 紀錄目前選擇的控制器群組

    public static AirCondOverviewFragment newInstance() {
        return new AirCondOverviewFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and caches the views; their listeners are attached in onViewCreated.
        mRootView = inflater.inflate(R.layout.fragment_overview_air_cond, container, false);

        mClusterLayout = mRootView.findViewById(R.id.cluster_layout);
        mClusterSpinner = mRootView.findViewById(R.id.spinner);
        mDeviceListButton = mRootView.findViewById(R.id.overview_air_cond_device_list_button);
        mIndicatorView = mRootView.findViewById(R.id.indicator_view);
        mTemperatureUpButton = mRootView.findViewById(R.id.temperature_up_button);
        mTemperatureDownButton = mRootView.findViewById(R.id.temperature_down_button);
        mPowerOnButton = mRootView.findViewById(R.id.power_on_button);
        mPowerOffButton = mRootView.findViewById(R.id.power_off_button);
        mModeAButton = mRootView.findViewById(R.id.mode_a_button);
        mModeBButton = mRootView.findViewById(R.id.mode_b_button);
        mClusterTitleView = mRootView.findViewById(R.id.cluster_title_text);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始空調介面為關閉的狀態
        setPowerOffView();
        // The title stays empty until a spinner selection calls updateSelectedCluster.
        mClusterTitleView.setText("");

        /** cluster list: pick or delete a cluster */
        mClusterLayout.setOnClickListener(_view -> onClusterLayoutClick());
        /** 裝置清單按鈕 */
        mDeviceListButton.setOnClickListener(_view -> {
            onDeviceListButtonClick();
        });
        /** 水銀柱 overview , 滑動調整數字背景的顏色 */
        mIndicatorView.setCallback(temperature -> {
            // The slider value is taken without clamping and sent only while powered on; when off,
            // the value is ignored.
            if (mPowerOn) {
                mTemperature = temperature;
                updateTemperature();
            }
        });
        /** 溫度往上調整 button */
        mTemperatureUpButton.setOnClickListener(_view -> {
            if (mPowerOn) {
                onTemperatureUpButtonClick();
            }
        });
        /** 溫度往下調整 button */
        mTemperatureDownButton.setOnClickListener(_view -> {
            if (mPowerOn) {
                onTemperatureDownButtonClick();
            }
        });
        /** 開機按鈕 */
        mPowerOnButton.setOnClickListener(_view -> {
            onPowerOnButtonClick();
        });
        /** 關機按鈕 */
        mPowerOffButton.setOnClickListener(_view -> {
            onPowerOffButtonClick();
        });
        /** 模式 A 按鈕 */
        mModeAButton.setOnClickListener(_view -> {
            if (mPowerOn) {
                onModeAButtonClick();
            }
        });
        /** 模式 B 按鈕 */
        mModeBButton.setOnClickListener(_view -> {
            if (mPowerOn) {
                onModeBButtonClick();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // view 出來後做 view 的最終設定
        // 初始化控制器群組 spinner
        initClusterSpinner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clusters and devices are both reloaded on every resume, so clusters created or deleted
        // in the dialogs and device changes are picked up.
        getClusterList();
        getDeviceList();// 取得 device list
    }

    /**
     * 初始化控制器群組的 spinner
     */
    private void initClusterSpinner() {
        // 要設定 adapter
        mSpinnerAdapter = new AirCondOverviewClusterSpinnerAdapter(mActivity);
        mClusterSpinner.setAdapter(mSpinnerAdapter);
        mClusterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mClusterList, which must match what the adapter shows.
                AirCondClusterSQLite.ClusterRow clusterRow = mClusterList.get(position);
                // Only the local power state and temperature are reset; no power-off command is
                // sent to the devices.
                setPowerOffView(); // 切換群組時，將 Indicator 關閉
                updateSelectedCluster(clusterRow);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 取得所有的 cluster list 並更新至 spinner
     */
    private void getClusterList() {
        // Reads the clusters saved for mGroupId and hands the same list to the adapter, keeping
        // positions aligned with mClusterList.
        mClusterList = AirCondClusterSQLite.getInstance(mActivity).getClusterList(mGroupId);
        mSpinnerAdapter.update(mClusterList);
    }

    /**
     * 取得所有的 device list 並將所有取到的 device list 做個簡單的更新
     */
    private void getDeviceList() {
        // Fetches page 1 only to read pagination.total, then requests every page again: total 250
        // gives ceil(2.5) = 3, so pages 1 to 3 are fetched. A total of 0 gives range(1, 0), which
        // emits nothing and leads to the not-found view. Devices are filtered to the
        // air-conditioner category, and sorted() buffers all pages before emitting, so onNext only
        // starts after every page has arrived.
        CommonAPIManager.getInstance()
                .getDeviceList(mGroupId, IN232_ATTRIBUTE_STRING, 100)
                .flatMap(response -> Observable.range(1, (int) Math.ceil((float) response.data.pagination.total / 100)))
                .flatMap(page -> CommonAPIManager.getInstance().getDeviceList(mGroupId, IN232_ATTRIBUTE_STRING, 100, page))
                .flatMap(response -> Observable.fromIterable(response.data.devices))
                .filter(info -> info.category.equals(DeviceUtils.DeviceCategory.AIR_CONDITIONER))
                .sorted((o, o2) -> {
                    // The sort key is the device name, or the device id when the name is null.
                    // String.compareTo orders by character code, so uppercase sorts before
                    // lowercase.
                    return (o.deviceName != null ? o.deviceName : o.deviceId).compareTo(o2.deviceName != null ? o2.deviceName : o2.deviceId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Info>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mProgressBar.show();
                        mDisposable = d;
                        // From here until onComplete, sendIRControl sees a partial or empty list
                        // and skips cluster devices not yet added.
                        mDeviceList = new ArrayList<>(); // 清空所有的 device list
                    }

                    @Override
                    public void onNext(DeviceDTO.Info info) {
                        AirCondOverviewDeviceItem item = new AirCondOverviewDeviceItem();

                        String deviceExtType = info.deviceExtType;

                        // Each item wraps its info in a new Device, which sendIRControl and
                        // getAttrValue use.
                        item.device = new DeviceDTO.Device(info);
                        item.device.attributes = info.attributes; // the IR button codes
                        mDeviceList.add(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressBar.hide();
                        e.printStackTrace();
                        // The stream has already ended; disposing just releases the handle kept in
                        // mDisposable.
                        mDisposable.dispose();
                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();
                        mDisposable.dispose();

                        if (mDeviceList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                            // The dialog appears only when devices exist but no cluster has been
                            // saved for this group.
                            if (mClusterList.isEmpty()) {
                                showNoClusterDialog();
                            }
                        }
                    }
                });
    }

    /**
     * 更新目前選擇的 cluster
     */
    private void updateSelectedCluster(AirCondClusterSQLite.ClusterRow selectedCluster) {
        // The row is flagged as selected, becomes the target of every later sendIRControl, and its
        // name fills the title.
        selectedCluster.setSelected(true);
        mSelectedCluster = selectedCluster;
        mClusterTitleView.setText(mSelectedCluster.getName());
    }

    /**
     * 啟動空調狀態
     */
    private void setPowerOnView() {
        // Changes only local state and the indicator; the caller sends the power-on command.
        mPowerOn = true;
        mIndicatorView.setPowerOnView();
    }

    /**
     * 關閉空調狀態
     */
    private void setPowerOffView() {
        mPowerOn = false;
        // Resetting here means the next power-on starts from the default temperature, not the last
        // one sent.
        mTemperature = Constants.TEMPERATURE_IRC_DEFAULT;
        mIndicatorView.setPowerOffView();
    }

    /**
     * 更新目前空調溫度
     */
    private void updateTemperature() {
        // Every temperature change, from the buttons or the slider, comes through here: the
        // indicator is updated first, then the attribute id mapped to mTemperature is sent.
        mIndicatorView.setTemperature(mTemperature);
        String hexAttrId = Constants.TEMPERATURE_ATTRIBUTE_MAP.get(mTemperature);
        sendIRControl(hexAttrId);
    }

    private void onDeviceListButtonClick() {
        // The dialog gets mGroupId and the current mDeviceList; creating a cluster in it reloads
        // the cluster list.
        AirCondOverviewDeviceListViewHolder deviceListViewHolder = new AirCondOverviewDeviceListViewHolder(mActivity, mGroupId);
        deviceListViewHolder.setCallback(new AirCondOverviewDeviceListViewHolder.Callback() {
            @Override
            public void onCreateNewClusterSuccess() {
                // 當建立群組成功後需要重新取得所有群組列表
                getClusterList();
            }
        });
        deviceListViewHolder.show();
        deviceListViewHolder.update(mDeviceList);
    }

    private void onClusterLayoutClick() {
        // Picking a row moves the spinner to that row's index in mClusterList, which fires the
        // spinner listener. Deleting a row reloads the clusters from SQLite.
        AirCondOverviewClusterListViewHolder clusterListViewHolder = new AirCondOverviewClusterListViewHolder(mActivity);
        clusterListViewHolder.setListener(new AirCondOverviewClusterListAdapter.Listener() {
            @Override
            public void onItemClick(AirCondClusterSQLite.ClusterRow clusterRow) {
                mClusterSpinner.setSelection(mClusterList.indexOf(clusterRow));
            }

            @Override
            public void onDeleteClick(AirCondClusterSQLite.ClusterRow clusterRow) {
                getClusterList();
            }
        });
        clusterListViewHolder.show();
        clusterListViewHolder.update(mClusterList);
    }

    private void onTemperatureUpButtonClick() {
        // At the maximum the value stays unchanged but is still sent again: at
        // TEMPERATURE_IRC_MAX, pressing up resends TEMPERATURE_IRC_MAX.
        if (mTemperature < Constants.TEMPERATURE_IRC_MAX) {
            mTemperature += 1;
        }

        updateTemperature();
    }

    /**
     * 當減少溫度的時候，這邊需要注意目前溫度
     * 如果溫度已達20度，不允許做溫度減少
     */
    private void onTemperatureDownButtonClick() {
        // Same clamp at the minimum; pressing down there resends the current temperature.
        if (mTemperature > Constants.TEMPERATURE_IRC_MIN) {
            mTemperature -= 1;
        }

        updateTemperature();
    }

    private void onPowerOnButtonClick() {
        // 不需確認狀態，直接送出控制【開機】
        sendIRControl(Constants.ATTRIBUTE_ID_232_POWER_ON);
        // Setting mPowerOn here enables the slider, temperature and mode controls.
        setPowerOnView();
    }

    private void onPowerOffButtonClick() {
        // 無論目前狀態為何，都要送出【關機】
        sendIRControl(Constants.ATTRIBUTE_ID_232_POWER_OFF);
        setPowerOffView();
    }

    private void onModeAButtonClick() {
        // The indicator shows the new mode before the command is sent, without waiting for a
        // response.
        mIndicatorView.setMode(AirCondOverviewIndicatorView.AirCondMode.MODE_A);
        sendIRControl(Constants.ATTRIBUTE_ID_232_MODE_A);
    }

    private void onModeBButtonClick() {
        mIndicatorView.setMode(AirCondOverviewIndicatorView.AirCondMode.MODE_B);
        sendIRControl(Constants.ATTRIBUTE_ID_232_MODE_B);
    }

    private void sendIRControl(String deviceAttributeId) {
        // 尚未選擇控制器群組時不送出控制
        if (mSelectedCluster == null) {
            return;
        }

        // Each device id in the cluster is matched against mDeviceList; a device with no match
        // gives Observable.empty() and is skipped. Matches become one putIRControl request each.
        // With flatMap, requests may run at the same time and complete in any order.
        Observable.fromIterable(mSelectedCluster.getDeviceList())
                .flatMap(device -> { // 從取得的設備清單中，再取得我們要的 item
                    for (AirCondOverviewDeviceItem item : mDeviceList) {
                        String deviceId = item.device.info.getDeviceId();

                        if (deviceId.equals(device.getDeviceId())) {
                            return Observable.just(item);
                        }
                    }

                    return Observable.empty();
                })
                .flatMap(item -> {
                    if (item == null) {
                        throw new Exception();
                    }

                    String deviceId = item.device.info.getDeviceId();
                    // The value is null when the device has no attribute with this id.
                    String value = getAttrValue(item.device, deviceAttributeId);
                    return CommonAPIManager.getInstance().putIRControl(deviceId, value);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>(mActivity) {
                    @Override
                    protected void onSuccess(BaseResponse data) {
                        // 已送出到 API，不需做其他事情
                    }
                });
    }

    private String getAttrValue(DeviceDTO.Device device, String deviceAttributeId) {
        // The first attribute whose id, converted to a string, equals deviceAttributeId wins, and
        // its value is returned; if none matches, the result is null.
        for (DeviceDTO.Attribute attribute : device.attributes) {
            // String.valueOf turns the id into its string form, so the ids in Constants must be
            // written the same way to match.
            String hexAttributeId = String.valueOf(attribute.getAttribute());

            if (hexAttributeId.equals(deviceAttributeId)) {
                return attribute.getValue().getValue();
            }
        }

        return null;
    }

    /**
     * 顯示無群組視窗
     */
    private void showNoClusterDialog() {
        // Both buttons only close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(mActivity.getString(R.string.overview_air_cond_no_cluster_message));
        builder.setPositiveButton("確定", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
}
