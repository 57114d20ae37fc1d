/*
 * Holds per-category device totals for an overview list: the category, its display name, and the
 * total, online and offline counts, fixed at construction since only getters are exposed.
 */
package com.selrorex.ems.model;

import com.selrorex.ems.util.DeviceUtils;

public class DeviceOverviewListItem {
    
    //设备类型
    private DeviceUtils.DeviceCategory deviceCategory;
    //类别名称
    private String categoryName;
    //设备总数
    private int deviceCount = 0;
    //在线数量
    private int connectedCount = 0;
    //离线数量
    private int disconnectCount = 0;

    /**
     * Stores the counts as given; nothing checks that online plus offline equals the total, so 5,
     * 3 and 1 are kept unchanged.
     */
    public DeviceOverviewListItem(DeviceUtils.DeviceCategory deviceCategory, String categoryName, int deviceCount, int connectedCount, int disconnectCount) {
        this.deviceCategory = deviceCategory;
        this.categoryName = categoryName;
        this.deviceCount = deviceCount;
        this.connectedCount = connectedCount;
        this.disconnectCount = disconnectCount;
    }

    /**
     * Leaves category and name null and every count 0.
     */
    public DeviceOverviewListItem() {
    }

    public DeviceUtils.DeviceCategory getDeviceCategory() {
        return deviceCategory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public int getConnectedCount() {
        return connectedCount;
    }

    public int getDisconnectCount() {
        return disconnectCount;
    }
}
