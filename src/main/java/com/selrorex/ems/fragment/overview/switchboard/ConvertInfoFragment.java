/*
 * Lists the converter rows of one switchboard health-rule index item and appends a summary row.
 * The item travels as a Serializable in the arguments and is read back in onCreate. In
 * onActivityCreated the list is set up first and then filled. A final "total" row holds the summed
 * main and child kWh. The toolbar shows a back icon with the group name and hides the plan icon.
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
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.adapter.overview.switchboard.SwitchgearListAdapter;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.databinding.FragmentConvertInfoBinding;
import com.selrorex.ems.model.switchboard.SwitchgearHealthRuleIndexItem;
import com.selrorex.ems.model.switchboard.SwitchgearTRModel;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 지하 배전반 대시보드 - 변환기 정보
 */
public class ConvertInfoFragment extends BaseOverviewFragment {
    private FragmentConvertInfoBinding mBinding = null;
    private SwitchgearListAdapter mAdapter = null;
    /**
     * Read from the arguments in onCreate and used only by initDataList to build the rows.
     */
    private SwitchgearHealthRuleIndexItem mIndexItem = null;

    /**
     * Passes the item through the arguments under the key "item", which onCreate reads back with
     * the same key.
     */
    public static ConvertInfoFragment newInstance(SwitchgearHealthRuleIndexItem item) {
        ConvertInfoFragment fragment = new ConvertInfoFragment();

        Bundle args = new Bundle();
        args.putSerializable("item", item);

        fragment.setArguments(args);

        return fragment;
    }

    public ConvertInfoFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mIndexItem = (SwitchgearHealthRuleIndexItem) args.getSerializable("item");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentConvertInfoBinding.inflate(inflater, container, false);
        mRootView = mBinding.getRoot();

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before initDataList calls update on it, so these two calls cannot
        // be swapped.
        initRecyclerView();
        initDataList();
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        // The cast requires MainActivity as the host, since its mLayoutObserver receives the back
        // icon and group name.
        MainActivity activity = (MainActivity) mActivity;

        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);

        mToolbarPlanIconView.setVisibility(View.INVISIBLE);
    }

    private void initRecyclerView() {
        mAdapter = new SwitchgearListAdapter(mActivity);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    private void initDataList() {
        // Sums every row as float: rows with mainKwh 10.5 and 4.5 give a main total of 15.0, and
        // an empty list gives a total row of zeros.
        float totalMainKwh = 0;
        float totalChildKwh = 0;

        for (SwitchgearTRModel trModel : mIndexItem.getDataList()) {
            totalMainKwh += trModel.mainKwh;
            totalChildKwh += trModel.childKwh;
        }

        // Copies the rows so that adding the total row leaves the index item's own list unchanged.
        List<SwitchgearTRModel> dataList = new ArrayList<>(mIndexItem.getDataList());

        // The total row is always appended last, after all real rows.
        dataList.add(new SwitchgearTRModel("total", totalMainKwh, totalChildKwh));

        mAdapter.update(dataList);
    }
}
