/*
 * Lists motor status for the current group as one equipment tab and opens a motor's detail screen
 * on tap. getEquipmentList fetches the statuses and sorts them by motor name. It copies each
 * device group's category and sub-category onto the cascade devices inside it, because
 * EquipmentDetailFragment reads getCategory() from each device to build its info request. It then
 * updates the empty warning and builds the adapter.
 */
package com.selrorex.ems.fragment.equipment;

import com.selrorex.ems.R;
import com.selrorex.ems.adapter.equipment.EquipmentSubMotorListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.MotorStatusResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class EquipmentSubMotorFragment extends EquipmentSubBaseFragment {

    private EquipmentSubMotorListAdapter mAdapter = null;
    private List<MotorStatusVo> mDataList = null;

    public static EquipmentSubMotorFragment newInstance() {
        EquipmentSubMotorFragment fragment = new EquipmentSubMotorFragment();
        return fragment;
    }

    @Override
    protected void getEquipmentList() {
        BackendAPIManager.getInstance().getMotorStatus(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MotorStatusResponse>(mActivity) {
                    @Override
                    protected void onSuccess(MotorStatusResponse response) {
                        CompositeDisposable subs = new CompositeDisposable();
                        // With no scheduler in this chain, sorting and toList run synchronously,
                        // so mDataList is already set when checkListSize reads it below.
                        subs.add(Observable.fromIterable(response.getDataList())
                                .sorted((o1, o2) -> o1.getMotor().getName().compareTo(o2.getMotor().getName()))
                                .toList()
                                .subscribe(sortedList->{
                                    mDataList = sortedList;
                                    subs.add(Observable.fromIterable(mDataList)
                                            .forEach(motor -> {
                                                Observable.fromIterable(motor.getMotor().getDevices())
                                                        .forEach(dto->{
                                                            Observable.fromIterable(dto.getDevices())
                                                                    .forEach(cascadeDevice->{
                                                                        // Each device takes its category from the group that
                                                                        // holds it. Without this, a device whose own
                                                                        // category was never set would reach the detail
                                                                        // screen with none to request info by.
                                                                        cascadeDevice.setCategory(dto.getCategory());
                                                                        cascadeDevice.setSubCategory(dto.getSubCategory());
                                                                    });
                                                        });
                                            }));
                                }));
                        // checkListSize and initAdapter both read mDataList, so they must run
                        // after the synchronous sort above.
                        checkListSize(mDataList.size());
                        initAdapter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Ends the refresh spinner on completion; onError resets it as well, and
                        // onFailure does not reset it here.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void initAdapter() {
        mAdapter = new EquipmentSubMotorListAdapter(mActivity, mDataList);
        // Each tap pushes a detail fragment for that motor onto the back stack, so Back returns to
        // this list.
        mAdapter.setCallback((motorStatusVo, position) ->
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layoutContent, EquipmentDetailFragment.newInstance(motorStatusVo))
                        .addToBackStack(null)
                        .commit());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void updateActionBar() {

    }

}
