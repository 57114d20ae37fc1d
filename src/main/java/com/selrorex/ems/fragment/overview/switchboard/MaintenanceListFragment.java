/*
 * Shows the maintenance history of the current group as a list. The adapter is set up in
 * onActivityCreated, and every onResume fetches the list again from the backend. The response's
 * list is kept as is. Once the request completes, either the not-found view or the content view
 * with the rows is shown. The toolbar shows a back icon with the group name and hides the plan
 * icon.
 */
package com.selrorex.ems.fragment.overview.switchboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.adapter.overview.switchboard.MaintenanceListAdapter;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.switchboard.MaintenanceListResponse;
import com.selrorex.ems.model.switchboard.MaintenanceListItem;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 지하 배전반 대시보드 - 기기 수리 이력
 */
public class MaintenanceListFragment extends BaseOverviewFragment {
    private RecyclerView mRecyclerView = null;
    private MaintenanceListAdapter mAdapter = null;
    /**
     * Holds the response's own list, assigned directly in onSuccess rather than copied.
     */
    private List<MaintenanceListItem> mDataList = null;

    public static MaintenanceListFragment newInstance() {
        return new MaintenanceListFragment();
    }

    public MaintenanceListFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_maintenance_list, container, false);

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

        // Only prepares the adapter; onResume runs afterwards and loads the rows, so mAdapter
        // exists before update is called.
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so returning from another screen shows the current history.
        getMaintenanceList();
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        // The cast requires MainActivity as the host; its mLayoutObserver receives the back icon
        // and group name on the main thread.
        MainActivity activity = (MainActivity) mActivity;

        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);

        mToolbarPlanIconView.setVisibility(View.INVISIBLE);
    }

    private void initRecyclerView() {
        mAdapter = new MaintenanceListAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getMaintenanceList() {
        // Results are observed on the main thread because onComplete touches views and the
        // adapter.
        BackendAPIManager.getInstance().getMaintenanceList(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MaintenanceListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(MaintenanceListResponse response) {
                        mDataList = response.data;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // An empty list shows the not-found view here rather than a separate
                        // no-data view.
                        if (mDataList == null || mDataList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                            mAdapter.update(mDataList);
                        }
                    }
                });
    }
}
