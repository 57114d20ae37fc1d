/*
 * Statistics page that charts every power-meter statistics attribute listed for the device's ext
 * type. Each refresh takes the id list from AttributeManager and adds one line chart per id,
 * titled with that attribute's unit.
 */
package com.selrorex.ems.activity.device.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrorex.ems.data.device.AttributeManager;
import com.selrorex.ems.util.UtilText;

/**
 * Statistics page for a device.
 */
public class NewDeviceStatisticActivity extends StatisticsActivity {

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
        refresh();
    }

    @Override
    protected void updateActionBar() {
        // do nothing
    }

    @Override
    void refresh() {
        // The list is stored in mAttributeIds, so the full-screen button receives the same ids in
        // the same order as the charts.
        mAttributeIds = AttributeManager.getPowerMeterStatisticsAttributeIds(mDeviceExtType);
        String description = null;

        // One chart per id, in list order; an empty list adds no charts.
        for (String attrId : mAttributeIds) {
            description = UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrId);
            if (TextUtils.isEmpty(description)) {
                description = UtilText.getAttributeUnit(mActivity, mDeviceExtType, attrId);
            }
            addLineChartView(String.valueOf(attrId), description);
        }
    }
}
