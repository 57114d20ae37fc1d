/*
 * Statistics page that charts a single fixed meter attribute, id 501200, on top of
 * StatisticsActivity. Each refresh points the shared attribute list at that one id and adds one
 * line chart titled with the attribute's unit.
 */
package com.selrorex.ems.activity.device.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrorex.ems.util.UtilText;

import java.util.ArrayList;

/**
 * 匯流排圖統計 -> Statistic
 */
public class MeterStatisticActivity extends StatisticsActivity {
    /**
     * One attribute id, used both as the key for the unit lookup and as the only chart's id.
     */
    private static final int METER_STATISTIC_ATTRIBUTE = 501200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base setup runs first, so the toolbar and period buttons exist before the chart is
        // added.
        refresh();
    }

    @Override
    protected void updateActionBar() {
        // do nothing
    }

    @Override
    void refresh() {
        // The attribute list is replaced rather than appended to, so the full-screen button always
        // receives just "501200". Clearing old charts is left to the base onRefresh.
        String unit = UtilText.getAttributeUnit(mActivity, mDeviceExtType, (long) METER_STATISTIC_ATTRIBUTE);
        mAttributeIds = new ArrayList<>();
        mAttributeIds.add(String.valueOf(METER_STATISTIC_ATTRIBUTE));
        addLineChartView(String.valueOf(METER_STATISTIC_ATTRIBUTE), unit);
    }
}
