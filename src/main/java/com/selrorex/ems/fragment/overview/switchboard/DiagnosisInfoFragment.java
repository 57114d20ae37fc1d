/*
 * Shows abnormal-event rows for a switchboard group, either operation or safety events depending
 * on the DiagnosisType given at construction. Each time the fragment resumes, it requests
 * health-rule history from the first day of the current month up to now. It flattens every
 * history's triggered conditions into one row per condition, in report-time order, and hands the
 * rows to the list adapter. When the request completes, it shows the not-found, no-data or content
 * view according to the state of the list.
 */
package com.selrorex.ems.fragment.overview.switchboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.adapter.overview.switchboard.DiagnosisInfoListAdapter;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.response.switchboard.HealthRuleInfoResponse;
import com.selrorex.ems.model.switchboard.DiagnosisInfoListItem;
import com.selrorex.ems.model.switchboard.HealthRuleInfoItem;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 지하 배전반 대시보드 - 이상정보
 */
public class DiagnosisInfoFragment extends BaseOverviewFragment {
    /**
     * Selects the screen title and, through its ordinal, the type sent to the API: OPERATION is 0
     * and SAFETY is 1, so reordering the constants changes the request.
     */
    public enum DiagnosisType {
        OPERATION(R.string.switchboard_operation_inf_title),
        SAFETY(R.string.switchboard_safety_info_title);

        private int titleId;

        DiagnosisType(@StringRes int titleId) {
            this.titleId = titleId;
        }
    }

    private TextView mTitleView = null;
    private RecyclerView mRecyclerView = null;
    private DiagnosisInfoListAdapter mAdapter = null;
    private DiagnosisType mType = DiagnosisType.OPERATION;
    /**
     * Stays null until the first successful response; onComplete treats null as not found and an
     * empty list as no data.
     */
    private List<DiagnosisInfoListItem> mDataList = null;

    public static DiagnosisInfoFragment newInstance(DiagnosisType type) {
        return new DiagnosisInfoFragment(type);
    }

    public DiagnosisInfoFragment() {
    }

    /**
     * The type travels in the arguments bundle, so a fragment recreated by the system keeps it.
     */
    public DiagnosisInfoFragment(DiagnosisType type) {
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mType = (DiagnosisType) getArguments().getSerializable("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_diagnosis_info, container, false);

        mTitleView = mRootView.findViewById(R.id.title);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView.setText(getResources().getString(mType.titleId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only builds the adapter; data is loaded in onResume, which runs after this, so each
        // return to the screen reloads it.
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        getHealthRuleInfoList();
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        MainActivity activity = (MainActivity) mActivity;

        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);

        mToolbarPlanIconView.setVisibility(View.INVISIBLE);
    }

    private void initRecyclerView() {
        mAdapter = new DiagnosisInfoListAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getHealthRuleInfoList() {
        Calendar calendar = Calendar.getInstance();
        // Moves to the first day of the current month at local midnight: a call on the 17th at
        // 14:30 gives a start of the 1st at 00:00:00.000.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long startTime = calendar.getTimeInMillis();
        long endTime = System.currentTimeMillis();

        // Sends the group, the month-to-now window in epoch milliseconds and the type's ordinal.
        CommonAPIManager.getInstance().getHealthRuleInfo(mGroupId, startTime, endTime, mType.ordinal())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HealthRuleInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(HealthRuleInfoResponse response) {
                        // A fresh list on each success, so rows from an earlier load are dropped
                        // rather than appended to.
                        mDataList = new ArrayList<>();

                        // With no scheduler this runs synchronously on the main thread, so the
                        // list is fully built before onSuccess returns; sorted waits for all
                        // histories and emits them oldest first by report time.
                        Observable.fromIterable(response.data.getHistories())
                                .sorted((o1, o2) -> Long.compare(o1.getReportTime(), o2.getReportTime()))
                                .subscribe(history -> {
                                    // One row per condition of every trigger: a history with two
                                    // triggers of three conditions each yields six rows, each
                                    // carrying that history's report time and the trigger's device
                                    // name.
                                    for (HealthRuleInfoItem.History.Trigger trigger : history.getTriggered()) {
                                        for (HealthRuleInfoItem.History.Trigger.Condition condition : trigger.getConditions()) {
                                            DiagnosisInfoListItem diagnosisInfoListItem = new DiagnosisInfoListItem();
                                            diagnosisInfoListItem.setDeviceName(trigger.getDev_name());
                                            diagnosisInfoListItem.setAttrName(condition.getAttrName());
                                            diagnosisInfoListItem.setCondition(condition.getDescription());
                                            diagnosisInfoListItem.setReportTime(history.getReportTime());

                                            mDataList.add(diagnosisInfoListItem);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // Null means no response has been accepted yet, while an empty list means
                        // the server answered with nothing to show in this window.
                        if (mDataList == null) {
                            showNotFoundView();
                        } else if (mDataList.isEmpty()) {
                            showNoDataView();
                        } else {
                            showContentView();
                            mAdapter.update(mDataList);
                        }
                    }
                });
    }
}
