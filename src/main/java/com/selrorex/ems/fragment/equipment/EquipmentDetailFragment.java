/*
 * Shows one motor's detail screen: a header with the motor's name and icon, then a list of its
 * connected devices, where tapping a row opens that device's detail screen. The motor arrives as a
 * serialized MotorStatusVo argument, which onCreate reads and onCreateView uses to draw the
 * header. On every resume, getDeviceInfo walks the motor's device groups and collects each device
 * into mDeviceList. It requests each device's info and gathers the replies into mDeviceInfoList.
 * Only when that stream completes does initAdapter bind the list; its click handler looks up the
 * tapped device's info and hands it to DataManager before swapping the content view.
 */
package com.selrorex.ems.fragment.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.adapter.equipment.EquipmentDetailListAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EquipmentDetailFragment extends BaseFragment {
    private ImageView mIconIV = null;
    private ImageView mDisIconIV = null;

    private TextView mEquipmentNameTV = null;

    private RecyclerView mRecyclerView = null;

    private MotorStatusVo mSelectedItem = null;
    private List<CascadeDeviceVo> mDeviceList = null;
    /**
     * Holds the infos that arrived, in arrival order. It can be shorter than mDeviceList, because
     * a failed request adds nothing.
     */
    private List<DeviceInfoResponse> mDeviceInfoList = null;

    public static EquipmentDetailFragment newInstance() {
        EquipmentDetailFragment fragment = new EquipmentDetailFragment();
        return fragment;
    }

    public static EquipmentDetailFragment newInstance(MotorStatusVo item) {
        EquipmentDetailFragment fragment = new EquipmentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSelectedItem = (MotorStatusVo) getArguments().getSerializable("item");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's layout attributes in the XML are not
        // resolved against a container.
        View rootView = inflater.inflate(R.layout.fragment_equipment_detail, null, false);
        // BaseFragment.onViewCreated looks its shared views up in mRootView.
        mRootView = rootView;

        mIconIV = (ImageView) rootView.findViewById(R.id.equipment_detail_icon_iv);
        mDisIconIV = (ImageView) rootView.findViewById(R.id.equipment_detail_dis_icon_iv);

        mEquipmentNameTV = (TextView) rootView.findViewById(R.id.equipment_detail_name_tv);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.equipment_detail_recycler_view);

        mIconIV.setImageResource(R.drawable.d_c_motor);

        // This requires the fragment to have been built with newInstance(item); the no-argument
        // factory leaves mSelectedItem null.
        mEquipmentNameTV.setText(mSelectedItem.getMotor().getName());

        // A status of 0 keeps the second icon visible and fades the main icon to 30% opacity. Any
        // other status hides the second icon and leaves the main icon fully opaque.
        if(mSelectedItem.getStatus() != 0)
            mDisIconIV.setVisibility(View.GONE);
        else
            mIconIV.setAlpha(0.3f);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets a back icon and the equipment title through MainActivity's mLayoutObserver on the
        // main thread, so the host must be a MainActivity.
        MainUIDto dto = new MainUIDto(Constants.ToolBarIconType.BACK, mActivity.getString(R.string.toolbar_equipment_title));
        Observable.just(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((MainActivity) mActivity).mLayoutObserver);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a device screen rebuilds both lists and the
        // adapter from fresh replies.
        getDeviceInfo();
    }


    @Override
    protected void updateActionBar() {
    }

    private void getDeviceInfo(){
        // The first flatMap flattens each device group into its cascade devices and records every
        // device in mDeviceList. The second issues one info request per device and merges the
        // replies in whatever order they arrive.
        Observable.fromIterable(mSelectedItem.getMotor().getDevices())
                .flatMap(vo -> {
                    mDeviceList.addAll(vo.getDevices());
                    return Observable.fromIterable(vo.getDevices());
                })
                .flatMap(vo -> {
                    String deviceID = vo.getDeviceId();
                    String commCategory = vo.getCategory().getCommCategory();
                    // A failed request becomes an empty stream, so one device's error does not end
                    // the whole stream. That device still gets a row but has no info.
                    return CommonAPIManager.getInstance().getDeviceInfo(commCategory,deviceID)
                            .onErrorResumeNext(Observable.empty());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // onSubscribe reaches this observer before fromIterable emits, so both
                        // lists are fresh before the first flatMap adds to mDeviceList.
                        mDeviceList = new ArrayList<>();
                        mDeviceInfoList = new ArrayList<>();
                    }

                    @Override
                    protected void onSuccess(CommDeviceInfoResponse response) {
                        DeviceDTO.Device rawDevice = new DeviceDTO.Device(response.data);
                        DeviceInfoResponse info = new DeviceInfoResponse(rawDevice);
                        mDeviceInfoList.add(info);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The adapter is built only after every request has replied or been
                        // dropped; until then the list stays empty.
                        initAdapter();
                    }
                });
    }
    private void initAdapter() {
        // Rows come from mDeviceList, so devices whose info failed are still listed, and tapping
        // them returns early below.
        EquipmentDetailListAdapter mListAdapter = new EquipmentDetailListAdapter(mActivity, mDeviceList);
        mListAdapter.setCallback((CascadeDeviceVo dto, int position) -> {
            // The infos arrive in any order, and a failed one is missing, so the row's device is
            // looked up by its id.
            DeviceInfoResponse deviceInfoResponse = null;
            for (DeviceInfoResponse info : mDeviceInfoList) {
                // If two infos share an id, the loop keeps the later one.
                if (dto.getDeviceId().equals(info.getDeviceInfo().deviceId)) {
                    deviceInfoResponse = info;
                }
            }
            if (deviceInfoResponse == null) {
                return;
            }
            // The chosen info is parked in DataManager for the next screen, which replaces
            // layoutContent and goes on the back stack so Back returns to this list.
            DataManager.getInstance().setDeviceInformation(deviceInfoResponse);
            mActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layoutContent, new DetailListActivity())
                    .addToBackStack("")
                    .commit();
        });
        mRecyclerView.setAdapter(mListAdapter);

    }
}
