/*
 * Hosts the manufacturing overview as two tabs, production lines and fire alarm areas, and swaps
 * the matching child fragment into sub_frame_layout. Each tab click activates the clicked button
 * and shows its underline, clears the other tab's, then creates a new child fragment, so a tab
 * switch always starts the child fresh. The production-line tab is selected automatically in
 * onActivityCreated. The toolbar is refreshed with the group name whenever this fragment becomes
 * visible again.
 */
package com.selrorex.ems.fragment.overview.manufacture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ManufactureOverviewFragment extends BaseOverviewFragment {

    private Button mProductionLineButton = null;        // 產線概覽按鈕
    private View mProductionLineUnderlineView = null;   // 產線概覽按鈕底線
    private Button mFireAlarmAreaButton = null;         // 火災防護按鈕
    private View mFireAlarmAreaUnderlineView = null;    // 火災防護按鈕底線

    public static ManufactureOverviewFragment newInstance() {
        return new ManufactureOverviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_manufacture, container, false);

        mProductionLineButton = (Button) mRootView.findViewById(R.id.manufacture_production_line_button);
        mProductionLineUnderlineView = mRootView.findViewById(R.id.manufacture_production_line_button_underline);

        mFireAlarmAreaButton = (Button) mRootView.findViewById(R.id.manufacture_fire_alarm_area_button);
        mFireAlarmAreaUnderlineView = mRootView.findViewById(R.id.manufacture_fire_alarm_area_button_underline);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both underlines start hidden; the performClick in onActivityCreated then shows the first
        // one.
        mProductionLineUnderlineView.setVisibility(View.INVISIBLE);
        mFireAlarmAreaUnderlineView.setVisibility(View.INVISIBLE);

        mProductionLineButton.setOnClickListener(view1 -> onProductionLineButtonClick());
        mFireAlarmAreaButton.setOnClickListener(view1 -> onFireAlarmAreaButtonClick());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs the same path as a user tap, so the default tab, its highlight and its child
        // fragment are set together.
        mProductionLineButton.performClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only becoming visible needs a toolbar update; hiding does nothing here.
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        // The host must be a MainActivity or this cast fails. One DTO asking for the group icon
        // and mGroupName is emitted to its mLayoutObserver on the main thread.
        MainActivity activity = (MainActivity) mActivity;
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);
    }

    private void onProductionLineButtonClick() {
        mProductionLineButton.setActivated(true);
        mProductionLineUnderlineView.setVisibility(View.VISIBLE);
        mFireAlarmAreaButton.setActivated(false);
        mFireAlarmAreaUnderlineView.setVisibility(View.INVISIBLE);

        changeFragment(R.id.sub_frame_layout, ProductionLineFragment.newInstance());
    }

    private void onFireAlarmAreaButtonClick() {
        mProductionLineButton.setActivated(false);
        mProductionLineUnderlineView.setVisibility(View.INVISIBLE);
        mFireAlarmAreaButton.setActivated(true);
        mFireAlarmAreaUnderlineView.setVisibility(View.VISIBLE);

        changeFragment(R.id.sub_frame_layout, FireAlarmAreaFragment.newInstance());
    }
}
