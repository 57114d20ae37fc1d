/*
 * Holds read-only device, event and app object counts for one tree node, each 0 when not filled;
 * BackendGroupDTO carries one per group.
 */
package com.selrorex.ems.http.dto;

/**
 * 树形图计数器
 */
public class TreeCountDTO {
    private long deviceCount = 0;
    private long eventCount = 0;
    private long appObjCount = 0;

    public long getAppObjCount() {
        return appObjCount;
    }

    public long getDeviceCount() {
        return deviceCount;
    }

    public long getEventCount() {
        return eventCount;
    }
}
