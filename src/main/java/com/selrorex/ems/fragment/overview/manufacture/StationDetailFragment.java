/*
 * Shows the detail card for one production station. The station arrives as a JSON string in the
 * fragment arguments and is parsed back into a StationItem once the view exists. Its target,
 * hourly, actual and difference counts are then written into the text views. Counts get thousands
 * separators and a PCS suffix, the yield appears only on the out side as a whole percentage, and
 * each difference turns red when it is negative. The toolbar switches to a back icon with the
 * group name, and the plan icon is hidden.
 */
package com.selrorex.ems.fragment.overview.manufacture;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 생산관리 대시보드 - 공정 상세 정보
 */
public class StationDetailFragment extends BaseOverviewFragment {
    /**
     * Argument key under which newInstance stores the station JSON and onViewCreated reads it
     * back.
     */
    public static final String KEY_STR_JSON = "KEY_STR_JSON";

    private TextView mTitleView = null;
    private TextView mTargetInView = null;
    private TextView mTargetOutView = null;
    private TextView mHourlyInView = null;
    private TextView mHourlyOutView = null;
    private TextView mActualInView = null;
    private TextView mActualOutView = null;
    private TextView mDiffInView = null;
    private TextView mDiffOutView = null;
    private TextView mFtyInView = null;
    private TextView mFtyOutView = null;

    /**
     * Filled only in onViewCreated from the argument JSON, so it is null before the view has been
     * created.
     */
    public ProductionInfoItem.StationItem mSelectedStation = null;

    /**
     * Stores the station as a JSON string in the arguments bundle, so the station is rebuilt from
     * the arguments each time the view is created rather than taken from a field.
     */
    public static StationDetailFragment newInstance(String json) {
        StationDetailFragment fragment = new StationDetailFragment();

        Bundle args = new Bundle();
        args.putString(KEY_STR_JSON, json);

        fragment.setArguments(args);

        return fragment;
    }

    public StationDetailFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_station_detail, container, false);

        mTitleView = mRootView.findViewById(R.id.station_title_text);
        mTargetInView = mRootView.findViewById(R.id.target_in_text);
        mTargetOutView = mRootView.findViewById(R.id.target_out_text);
        mHourlyInView = mRootView.findViewById(R.id.hourly_in_text);
        mHourlyOutView = mRootView.findViewById(R.id.hourly_out_text);
        mActualInView = mRootView.findViewById(R.id.actual_in_text);
        mActualOutView = mRootView.findViewById(R.id.actual_out_text);
        mDiffInView = mRootView.findViewById(R.id.diff_in_text);
        mDiffOutView = mRootView.findViewById(R.id.diff_out_text);
        mFtyInView = mRootView.findViewById(R.id.fty_in_text);
        mFtyOutView = mRootView.findViewById(R.id.fty_out_text);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Formats a whole count with grouping and a unit: 12345 becomes "12,345 PCS" and -40
        // becomes "-40 PCS".
        DecimalFormat df = new DecimalFormat("#,### PCS");

        String str = getArguments().getString(KEY_STR_JSON);
        // Gson matches JSON keys to StationItem field names, so the JSON must use that model's
        // field names for the getters below to return the values.
        mSelectedStation = new Gson().fromJson(str, ProductionInfoItem.StationItem.class);

        mTitleView.setText(mSelectedStation.getStationName());
        mTargetInView.setText(df.format(mSelectedStation.getTarget()));
        mTargetOutView.setText(df.format(mSelectedStation.getTarget()));
        mHourlyInView.setText(df.format(mSelectedStation.getInHourly()));
        mHourlyOutView.setText(df.format(mSelectedStation.getOutHourly()));
        mActualInView.setText(df.format(mSelectedStation.getInActual()));
        mActualOutView.setText(df.format(mSelectedStation.getOutActual()));
        mDiffInView.setText(df.format(mSelectedStation.getInDiff()));
        mDiffOutView.setText(df.format(mSelectedStation.getOutDiff()));
        mFtyInView.setText("");
        // Rounds the yield to no decimals and appends a percent sign, so 97.6 shows as "98%"; the
        // in-side yield view is left blank.
        mFtyOutView.setText(String.format(Locale.TAIWAN, "%.0f%%", mSelectedStation.getFty()));

        // Both difference views are reset to the default color first, so only a negative value
        // ends up red; zero keeps the default color.
        mDiffInView.setTextColor(Color.parseColor("#00cccc"));
        mDiffOutView.setTextColor(Color.parseColor("#00cccc"));

        if (mSelectedStation.getInDiff() < 0) {
            mDiffInView.setTextColor(Color.parseColor("#ff0000"));
        }

        if (mSelectedStation.getOutDiff() < 0) {
            mDiffOutView.setTextColor(Color.parseColor("#ff0000"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        // The cast requires the hosting activity to be MainActivity, whose mLayoutObserver
        // receives the toolbar state on the main thread.
        MainActivity activity = (MainActivity) mActivity;

        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);

        mToolbarPlanIconView.setVisibility(View.INVISIBLE);
    }
}
