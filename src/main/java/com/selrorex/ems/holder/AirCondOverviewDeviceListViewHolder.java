/*
 * Builds the body of a dialog for making a new air-conditioner cluster, with a name field, a
 * checkable device list and two buttons. update supplies the device list that the left button
 * later scans. The left button stores the checked devices under the typed name for the group given
 * to the constructor, then closes the dialog and notifies the optional Callback. The right button
 * only closes the dialog and saves nothing.
 */
package com.selrorex.ems.holder;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.AirCondOverviewDeviceListAdapter;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.database.AirCondClusterSQLite.ClusterDeviceRow;
import com.selrorex.ems.model.AirCondOverviewDeviceItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AirCondOverviewDeviceListViewHolder extends BaseDialogViewHolder {

    // Widget
    private EditText mClusterNameEditView = null;
    private RecyclerView mRecyclerView = null;
    private Button mLeftButton = null;
    private Button mRightButton = null;

    // Variable
    private long mGroupId = 0L;
    private AirCondOverviewDeviceListAdapter mAdapter = null;
    private List<AirCondOverviewDeviceItem> mDataList = null;
    /**
     * Optional; when it is null, a successful save just closes the dialog.
     */
    private Callback mCallback = null;

    public interface Callback {
        void onCreateNewClusterSuccess();
    }

    public AirCondOverviewDeviceListViewHolder(Activity activity, long groupId) {
        super(activity);

        this.mGroupId = groupId;

        // Order matters, because initRecyclerView uses the RecyclerView found by initView.
        initView();
        initRecyclerView();
    }

    @Override
    protected void initView() {
        super.initView();

        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_overview_air_cond_device_list, null, false);
        mClusterNameEditView = mRootView.findViewById(R.id.overview_air_cond_device_list_cluster_name_edit);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mLeftButton = mRootView.findViewById(R.id.left_button);
        mRightButton = mRootView.findViewById(R.id.right_button);

        mLeftButton.setOnClickListener(view -> onLeftButtonClick());
        mRightButton.setOnClickListener(view -> mDialog.dismiss());
    }

    private void initRecyclerView() {

        mAdapter = new AirCondOverviewDeviceListAdapter(mActivity);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Collects checked devices, then saves them as a new cluster, clearing their check marks. When
     * the name or selection check fails below, the marks stay for the next try.
     */
    private void onLeftButtonClick() {

        List<AirCondOverviewDeviceItem> deviceList = new ArrayList<>();

        // With no scheduler given, fromIterable runs on the clicking thread and delivers every
        // checked item before onComplete, so deviceList is full when the checks below run.
        Observable.fromIterable(mDataList)
                .filter(item -> item.isChecked)
                .subscribe(new Observer<AirCondOverviewDeviceItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AirCondOverviewDeviceItem item) {

                        String deviceId = item.device.info.getDeviceId();
                        String deviceName = item.device.info.getDeviceName();
                        Log.d(LOG_TAG, "deviceId : " + deviceId);
                        Log.d(LOG_TAG, "deviceName : " + deviceName);

                        deviceList.add(item);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                        // The name is checked before the selection, so when both are missing only
                        // the name message shows.
                        String clusterName = mClusterNameEditView.getText().toString();

                        if (!clusterName.isEmpty()) {

                            if (!deviceList.isEmpty()) {

                                // Each checked device becomes one ClusterDeviceRow of its id and
                                // name; with three devices checked, one insert call stores the
                                // name with three rows.
                                List<ClusterDeviceRow> dataList = new ArrayList<>();

                                for (AirCondOverviewDeviceItem element : deviceList) {

                                    String deviceId = element.device.info.getDeviceId();
                                    String deviceName = element.device.info.getDeviceName();

                                    element.isChecked = false;
                                    dataList.add(new ClusterDeviceRow(deviceId, deviceName));
                                }

                                AirCondClusterSQLite.getInstance(mActivity).insert(mGroupId, clusterName, dataList);

                                // Dismiss is requested before the callback runs, and both follow
                                // the insert call.
                                mDialog.dismiss();

                                if (mCallback != null) {
                                    mCallback.onCreateNewClusterSuccess();
                                }
                            }
                            else {
                                Snackbar.make(mRootView, "請選擇至少一個裝置", BaseTransientBottomBar.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Snackbar.make(mRootView, "請輸入群組名稱", BaseTransientBottomBar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void setCallback(Callback callback) {

        this.mCallback = callback;
    }

    public void update(List<AirCondOverviewDeviceItem> dataList) {

        // The list reference is kept as given; onLeftButtonClick later filters it by each item's
        // isChecked flag.
        mDataList = dataList;

        mAdapter.update(dataList);
    }
}
