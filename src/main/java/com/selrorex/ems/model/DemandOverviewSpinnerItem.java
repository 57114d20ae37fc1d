/*
 * Describes a meter by device id, meter id, group id, meter name and load category, all read
 * through getters.
 */
package com.selrorex.ems.model;

import android.text.TextUtils;

public class DemandOverviewSpinnerItem {
    private String deviceId;
    private long meterId;
    private String loadCategory;
    private String meterName;
    private long groupId;

    public String getDeviceId() {
        return deviceId;
    }

    public long getMeterId() {
        return meterId;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both yield "99", while a value such as "3" is
     * returned unchanged.
     */
    public String getLoadCategory() {
        //loadCategory maybe ""
        return TextUtils.isEmpty(loadCategory) ? "99" : loadCategory;
    }

    public String getMeterName() {
        return meterName;
    }

    public long getGroupId() {
        return groupId;
    }
}
