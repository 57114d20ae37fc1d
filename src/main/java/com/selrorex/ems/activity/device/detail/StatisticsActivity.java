/*
 * Abstract fragment that shows statistics line charts for the device held by DataManager, with
 * three period buttons, swipe-to-refresh and a full-screen chart button. onCreate copies the
 * device info; onCreateView inflates the layout and wires the buttons; onActivityCreated sets the
 * toolbar and marks the first button active. Subclasses implement refresh, which fills
 * mAttributeIds and calls addLineChartView per attribute. Each added container goes into
 * mViewHolderList, which the period buttons walk and onRefresh clears with the views, while
 * mAttributeIds also feeds the full-screen chart.
 */
package com.selrorex.ems.activity.device.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.ChartFullActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.StatisticsParameter;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * level 3 image comunity device type statistic item
 */
public abstract class StatisticsActivity extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    // 傳來的參數
    protected DeviceInfoResponse mDeviceInfoResponse;
    /**
     * These are filled in onCreate, which dereferences DataManager's device information without a
     * check, so that information must be set before this fragment is created.
     */
    protected DeviceDTO.Info mDeviceInfo = null;
    protected List<DeviceDTO.Attribute> mAttributeList = null;

    // for 傳來參數的資訊
    protected String mDeviceId = null;
    protected String mDeviceCategory = null;
    protected String mDeviceExtType = null;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ScrollView mScrollView = null;
    protected LinearLayout layoutAttributeValue;
    protected LinearLayout layoutAttributeLineChart;

    // bottom button group
    protected View mBottomButton1 = null;
    protected View mBottomButton2 = null;
    protected View mBottomButton3 = null;

    /**
     * One entry per chart currently in layoutAttributeLineChart, in the order they were added.
     */
    protected List<ChartBodyStatisticsContainer> mViewHolderList = null;

    // attribute ID, 將要依序顯示的項目
    protected List<String> mAttributeIds;

    protected final List<Integer> HIDDEN_ATTRIBUTE_LIST = Arrays.asList(
            100300,
            100700,
            100800,
            100900,
            101000,
            102900,
            103000,
            103001,
            103002,
            103800,
            110300,
            110400,
            170101,
            170102,
            502701,
            502702,
            502703,
            502704,
            502705,
            502706,
            550100,
            550200,
            600100
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get device information
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
        mDeviceInfo = mDeviceInfoResponse.getDeviceInfo();
        mAttributeList = mDeviceInfoResponse.getAttributeList();

        mDeviceId = mDeviceInfo.getDeviceId();
        mDeviceCategory = mDeviceInfo.getDeviceCategory();
        mDeviceExtType = mDeviceInfo.getDeviceExtType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView
        mRootView = inflater.inflate(R.layout.activity_devices_history_record, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.sl_history_record);

        mScrollView = (ScrollView) mRootView.findViewById(R.id.device_history_record_scroll_view);

        layoutAttributeValue = (LinearLayout) mRootView.findViewById(R.id.layoutAttributeValue);
        layoutAttributeLineChart = (LinearLayout) mRootView.findViewById(R.id.layoutAttributeLineChart);

        mBottomButton1 = mRootView.findViewById(R.id.device_history_bottom_button_1);
        mBottomButton2 = mRootView.findViewById(R.id.device_history_bottom_button_2);
        mBottomButton3 = mRootView.findViewById(R.id.device_history_bottom_button_3);

        // Starts empty. addLineChartView appends to it, so the period buttons reach every chart
        // added since the view was created or last refreshed.
        mViewHolderList = new ArrayList<>();

        mBottomButton1.setOnClickListener(this);
        mBottomButton2.setOnClickListener(this);
        mBottomButton3.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // toolbar settings
        final MainActivity mActivity = (MainActivity) this.mActivity;

        MainUIDto mainUIDto = new MainUIDto(
                Constants.ToolBarIconType.BACK,
                getString(R.string.device_infoChart)
        );
        // The toolbar state is emitted once and delivered on the main thread to the main
        // activity's layout observer, which keeps view updates on the UI thread.
        Observable.just(mainUIDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mActivity.mLayoutObserver);

        //底下 3 個 button
        setBottomButtonText(mBottomButton1, mActivity.getString(R.string.device_history_text_01));
        setBottomButtonText(mBottomButton2, mActivity.getString(R.string.device_history_text_02));
        setBottomButtonText(mBottomButton3, mActivity.getString(R.string.device_history_text_03));

        setFavoriteButtonVisibility(View.INVISIBLE);
        setToolBarMenuButtonVisibility(View.INVISIBLE);
        setBarFullChartButtonVisibility(View.VISIBLE);
        setBarFullChartButtonClickListener(this);

        // set default statistic type as daily
        updateBottomButtonState(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Subclasses fill mAttributeIds and add their charts here. It is called from their
     * onActivityCreated and from onRefresh after the old charts are cleared.
     */
    abstract void refresh();

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The full-chart button sits in the action bar and is wired in onActivityCreated; ids not
        // listed are ignored.
        switch (viewId) {
            case R.id.action_bar_full_chart_button:
                onFullScreenButtonClick();
                break;
            case R.id.device_history_bottom_button_1:
                onBottomButton1Click();
                break;
            case R.id.device_history_bottom_button_2:
                onBottomButton2Click();
                break;
            case R.id.device_history_bottom_button_3:
                onBottomButton3Click();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The views and mViewHolderList are cleared together, so the period buttons only update
        // containers that are shown.
        layoutAttributeLineChart.removeAllViews();
        mViewHolderList.clear();
        refresh();
        // The rebuild runs synchronously, so the spinner can be stopped right after it.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds one chart container inside layoutAttributeLineChart for the device's comm category,
     * device id and the given attribute. The title fills the main label, and each period label is
     * the period string followed by the title, for example the daily string then "kWh".
     */
    void addLineChartView(String attributeId, String title) {

        ChartBodyStatisticsContainer chartContainerDaily = new ChartBodyStatisticsContainer(
                mActivity,
                layoutAttributeLineChart,
                mDeviceInfo.category.getCommCategory(),
                mDeviceInfo.deviceId,
                attributeId
        );

        //因為不是固定用 TXT_TITLE 去 show， 所以每個都要再指定1次
        chartContainerDaily.getTxtTitle().setText(title);
        chartContainerDaily.getTitleDailyTextView().setText(String.format("%s%s", getString(R.string.history_record_stats_type_daily), title));
        chartContainerDaily.getTitleWeeklyTextView().setText(String.format("%s%s", getString(R.string.history_record_stats_type_weekly), title));
        chartContainerDaily.getTitleMonthlyTextView().setText(String.format("%s%s", getString(R.string.history_record_stats_type_monthly), title));

        // While a finger is down on the chart, swipe-refresh is disabled and the scroll view stops
        // intercepting, so horizontal and vertical drags reach the chart. Both are restored on up
        // or cancel. Returning false lets the chart handle the touch itself.
        chartContainerDaily.getHistoryRecord().setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mSwipeRefreshLayout.setEnabled(false);
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwipeRefreshLayout.setEnabled(true);
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });

        // View and list are appended together, keeping mViewHolderList matched to what is shown.
        layoutAttributeLineChart.addView(chartContainerDaily.getRootView());
        mViewHolderList.add(chartContainerDaily);
    }

    private void onFullScreenButtonClick() {
        Intent intent = new Intent(mActivity, ChartFullActivity.class);

        StringBuilder stringAttributeId = new StringBuilder();
        Bundle bundle = new Bundle();

        // Joins the ids with commas, for example ["501200", "100100"] becomes "501200,100100"; an
        // empty list gives an empty string.
        for (String id : mAttributeIds) {
            if (stringAttributeId.length() == 0) {
                stringAttributeId.append(id);
            } else {
                stringAttributeId.append(",");
                stringAttributeId.append(id);
            }
        }

        bundle.putString("key_attributeids", stringAttributeId.toString());
        intent.putExtras(bundle);

        mActivity.startActivity(intent);
    }

    private void setBottomButtonText(View view, String title) {
        ((TextView) view.findViewById(R.id.device_history_button_textview)).setText(title);
    }

    /**
     * Clears all three buttons, then activates the one for groupId (1 to 3); any other value
     * leaves all three inactive.
     */
    private void updateBottomButtonState(int groupId) {

        mBottomButton1.setActivated(false);
        mBottomButton2.setActivated(false);
        mBottomButton3.setActivated(false);

        if (groupId == 1) {
            mBottomButton1.setActivated(true);
        } else if (groupId == 2) {
            mBottomButton2.setActivated(true);
        } else if (groupId == 3) {
            mBottomButton3.setActivated(true);
        }
    }

    /**
     * Each period button marks itself active and switches every listed container: button 1 to DAY,
     * button 2 to WEEK, button 3 to MONTH.
     */
    protected void onBottomButton1Click() {
        updateBottomButtonState(1);
        for (ChartBodyStatisticsContainer item : mViewHolderList) {
            item.switchType(StatisticsParameter.STATISTICS_TYPE.DAY);
        }
    }

    protected void onBottomButton2Click() {
        updateBottomButtonState(2);

        for (ChartBodyStatisticsContainer item : mViewHolderList) {
            item.switchType(StatisticsParameter.STATISTICS_TYPE.WEEK);
        }
    }

    protected void onBottomButton3Click() {
        updateBottomButtonState(3);
        for (ChartBodyStatisticsContainer item : mViewHolderList) {
            item.switchType(StatisticsParameter.STATISTICS_TYPE.MONTH);
        }
    }
}
