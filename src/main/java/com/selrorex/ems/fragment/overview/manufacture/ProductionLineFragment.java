/*
 * Shows the stations of one production line picked from a spinner, with pull-to-refresh, a 5 s
 * auto-refresh, a sort dialog and a tap-through to station details. On each resume
 * getProductionLineList fetches the group's lines, updates each line's yield from a per-line info
 * request, and fills the spinner. Selecting a line in the spinner stores it in mProductionLineItem
 * and calls getProductionLineInfo, which loads that line's stations sorted by sequence into
 * mStationList and the list adapter. mProductionLineItem is the shared key for the swipe, timer
 * and sort-dialog reloads, and each of them skips its load until a line is selected. The timer
 * exists only between onResume and onPause.
 */
package com.selrorex.ems.fragment.overview.manufacture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.manufacture.SpinnerAdapter;
import com.selrorex.ems.adapter.overview.manufacture.StationListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.response.manufacture.ProductionLineInfoResponse;
import com.selrorex.ems.model.manufacture.GroupProductionLineItem;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductionLineFragment extends BaseOverviewFragment {

    private Spinner mSpinner = null;                // 產線選單
    private ImageButton mSortButton = null;         // 站點排序
    private SwipeRefreshLayout mRefreshLayout = null;
    private RecyclerView mRecyclerView = null;

    private SpinnerAdapter mSpinnerAdapter = null;
    private StationListAdapter mAdapter = null;

    /**
     * Rebuilt in onSubscribe of each list load as a CopyOnWriteArrayList, because lines are added
     * from the flatMap on whatever thread the request emits on, while onNext iterates it on the
     * main thread.
     */
    private List<GroupProductionLineItem.ProductionLineItem> mProductionLineList = null;     // 所有產線列表
    private GroupProductionLineItem.ProductionLineItem mProductionLineItem = null;          // 當前選取產線資訊
    private List<ProductionInfoItem.StationItem> mStationList = null;   // 當前產線所屬站點列表

    private Timer mTimer = null;
    /**
     * 5 * 1000 ms = 5 s, used as both the first delay and the period, so the first auto-refresh
     * comes 5 s after resume.
     */
    private final long REFRESH_INTERVAL = 5 * 1000; // 刷新間隔 5s

    public static ProductionLineFragment newInstance() {
        return new ProductionLineFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_production_line, container, false);

        mSpinner = (Spinner) mRootView.findViewById(R.id.spinner);
        mSortButton = (ImageButton) mRootView.findViewById(R.id.production_line_sort_button);
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSortButton.setOnClickListener(view1 -> onSortButtonClick());

        mRefreshLayout.setOnRefreshListener(() -> {
            // With no line selected there is nothing to load, so the spinner is stopped at once
            // instead of waiting for a callback that never comes.
            if (mProductionLineItem == null) {
                mRefreshLayout.setRefreshing(false);
                return;
            }
            getProductionLineInfo(mProductionLineItem.getLineId());
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initSpinner();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The timer starts before the line list loads; its ticks are skipped until a line is
        // selected.
        startRefresh();

        getProductionLineList();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the timer so no reload is posted while paused; onResume builds a new one.
        stopRefresh();
    }

    @Override
    protected void showContentView() {
        super.showContentView();

        mSpinner.setVisibility(View.VISIBLE);
        mSortButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();

        mSpinner.setVisibility(View.INVISIBLE);
        mSortButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showNoDataView() {
        super.showNoDataView();

        // The spinner stays visible so another line can still be picked; only sorting is hidden
        // when a line has no stations.
        mSortButton.setVisibility(View.INVISIBLE);
        mSharedEmptyButton.setVisibility(View.GONE);
    }

    // 顯示子頁
    @Override
    protected void changeFragment(int containerId, Fragment fragment) {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides the fragment currently in layoutContent, adds the new one into containerId and
        // records it on the back stack, so Back removes it and shows the hidden one again.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        transaction.hide(manager.findFragmentById(R.id.layoutContent)).add(containerId, fragment).addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void initSpinner() {
        mSpinnerAdapter = new SpinnerAdapter(mActivity);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner adapter holds ProductionLineItem objects, matching the list given to
                // its update in getProductionLineList.
                GroupProductionLineItem.ProductionLineItem item =
                        (GroupProductionLineItem.ProductionLineItem) adapterView.getAdapter().getItem(position);

                mProductionLineItem = item;
                getProductionLineInfo(item.getLineId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initRecyclerView() {
        mAdapter = new StationListAdapter(mActivity);
        mAdapter.setListener(new BaseListAdapter.Listener<ProductionInfoItem.StationItem>() {
            @Override
            public void onItemClick(ProductionInfoItem.StationItem item) {
                // The station reaches the detail page as a Gson JSON string, and the detail
                // fragment replaces the whole layoutContent rather than the sub frame.
                String json = new Gson().toJson(item, ProductionInfoItem.StationItem.class);
                StationDetailFragment fragment = StationDetailFragment.newInstance(json);
                changeFragment(R.id.layoutContent, fragment);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getProductionLineList() {
        BackendAPIManager.getInstance().getGroupLineKanbans(mGroupId)
                .flatMap(response -> Observable.fromIterable(response.data.get(0).getProductionLines()))
                .flatMap(lineItem -> {
                    mProductionLineList.add(lineItem);
                    return BackendAPIManager.getInstance().getProductionLineInfo(lineItem.getLineId());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductionLineInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mProgressBar.show();
                        // onSubscribe runs before the upstream emits, so the new list exists
                        // before the first add and drops the previous load's lines.
                        mProductionLineList = new CopyOnWriteArrayList<>();
                    }

                    @Override
                    public void onNext(ProductionLineInfoResponse infoResponse) {
                        long lineId = infoResponse.data.getLineId();
                        for (GroupProductionLineItem.ProductionLineItem lineItem : mProductionLineList) {
                            if (lineItem.getLineId() == lineId) {
                                lineItem.setFpy(infoResponse.data.getFpy());    // 更新良率
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mProgressBar.hide();
                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();

                        // This runs only after every info request has finished, so the spinner
                        // gets the whole list at once with each fpy already set.
                        if (!mProductionLineList.isEmpty()) {
                            showContentView();
                            mSpinnerAdapter.update(mProductionLineList);
                        } else {
                            showNoDataView();
                        }
                    }
                });
    }

    private void getProductionLineInfo(long lineId) {
        BackendAPIManager.getInstance().getProductionLineInfo(lineId)
                .flatMap(response -> Observable.fromIterable(response.data.getStationKanbanVos()))
                .sorted((stationItem1, stationItem2) -> stationItem1.getSeq() - stationItem2.getSeq())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductionInfoItem.StationItem>() {
                    // A buffer per request, so overlapping loads from swipe and timer each collect
                    // their own items; whichever completes last sets mStationList.
                    private List<ProductionInfoItem.StationItem> mItems = null;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mItems = new ArrayList<>();
                    }

                    @Override
                    public void onNext(ProductionInfoItem.StationItem stationItem) {
                        mItems.add(stationItem);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mProgressBar.hide();
                        mRefreshLayout.setRefreshing(false);
                        // A failed station load shows the no-data view, while a failed line list
                        // load shows the not-found view.
                        showNoDataView();
                    }

                    @Override
                    public void onComplete() {
                        mRefreshLayout.setRefreshing(false);
                        // mStationList is replaced only on completion, so the sort dialog gets the
                        // latest fully loaded list.
                        mStationList = mItems;

                        if (!mStationList.isEmpty()) {
                            showContentView();
                            mAdapter.update(mStationList);
                        } else {
                            showNoDataView();
                        }
                    }
                });
    }

    private void startRefresh() {
        mTimer = new Timer();
        mTimer.schedule(newRefreshTask(), REFRESH_INTERVAL, REFRESH_INTERVAL);
    }

    private void stopRefresh() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 開啟站點排序 dialog
    private void onSortButtonClick() {
        ProductionLineStationSortDialog dialog = new ProductionLineStationSortDialog(mActivity);
        dialog.setListener(new ProductionLineStationSortDialog.Listener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onComplete() {
                // The dialog calls onComplete only after its save request completes, so the
                // current line is reloaded to show the saved order.
                if (mProductionLineItem != null) {
                    getProductionLineInfo(mProductionLineItem.getLineId());     // 刷新當前產線
                }
            }
        });
        // Passes a copy of the current station list, so a cancelled drag leaves it as it was. It
        // may be null if no line has loaded yet; the dialog treats null as empty.
        dialog.update(mStationList == null ? null : new ArrayList<>(mStationList));
        dialog.show();
    }

    /**
     * Fires on the timer thread, so the load is posted to mHandler for the UI thread. The null
     * check only skips ticks before a line is selected. A TimerTask runs on one Timer only, so
     * each start gets a new one.
     */
    private TimerTask newRefreshTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (mProductionLineItem != null) {
                    mHandler.post(() -> getProductionLineInfo(mProductionLineItem.getLineId()));
                }
            }
        };
    }
}
