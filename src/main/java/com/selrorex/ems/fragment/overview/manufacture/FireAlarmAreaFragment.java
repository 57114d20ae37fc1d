/*
 * Shows the fire alarm areas of the current group as a vertical list that reloads on every resume
 * and on pull-to-refresh. getFireAlarmAreas requests the areas for mGroupId and stores them in
 * mFireAlarmAreaList on success; onComplete then decides between the list and the no-data view.
 * The refresh spinner is stopped on both completion and error. initRecyclerView runs in
 * onActivityCreated, before onResume starts the first load, so mAdapter exists when onComplete
 * hands it the list.
 */
package com.selrorex.ems.fragment.overview.manufacture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.manufacture.FireAlarmAreaListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.manufacture.FireAlarmAreasResponse;
import com.selrorex.ems.model.manufacture.FireAlarmAreaItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FireAlarmAreaFragment extends BaseOverviewFragment {

    private SwipeRefreshLayout mRefreshLayout = null;
    private RecyclerView mRecyclerView = null;

    private FireAlarmAreaListAdapter mAdapter = null;

    /**
     * Last loaded list. It stays null until the first successful response, and keeps the previous
     * result if a later request fails, because onError leaves it untouched.
     */
    private List<FireAlarmAreaItem> mFireAlarmAreaList = null;

    public static FireAlarmAreaFragment newInstance() {
        return new FireAlarmAreaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_fire_alarm, container, false);

        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A swipe reloads the same group; the spinner is cleared in onComplete or onError.
        mRefreshLayout.setOnRefreshListener(() -> getFireAlarmAreas());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume, so coming back to this tab fetches the areas again.
        getFireAlarmAreas();
    }

    @Override
    protected void showNoDataView() {
        super.showNoDataView();

        // Keeps the base empty view but hides its shared button for this list.
        mSharedEmptyButton.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        mAdapter = new FireAlarmAreaListAdapter(mActivity);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getFireAlarmAreas() {
        BackendAPIManager.getInstance().getFireAlarmAreas(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FireAlarmAreasResponse>(mActivity) {
                    @Override
                    protected void onSuccess(FireAlarmAreasResponse result) {
                        // An empty response is stored as a fresh empty list, so onComplete falls
                        // through to the no-data view.
                        if (!result.data.isEmpty()) {
                            mFireAlarmAreaList = result.data;
                        } else {
                            mFireAlarmAreaList = new ArrayList<>();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Rx delivers either onError or onComplete, never both, so the spinner
                        // must also be stopped here; the content or empty view is not switched on
                        // failure.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        mRefreshLayout.setRefreshing(false);

                        // Null means no success arrived before completion; both null and empty
                        // show the no-data view. Example: a response with three areas shows the
                        // content view and passes all three to the adapter.
                        if (mFireAlarmAreaList != null && !mFireAlarmAreaList.isEmpty()) {
                            showContentView();
                            mAdapter.update(mFireAlarmAreaList);
                        } else {
                            showNoDataView();
                        }
                    }
                });
    }
}
