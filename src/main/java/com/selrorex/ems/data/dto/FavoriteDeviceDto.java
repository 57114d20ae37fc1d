/*
 * A plain mutable holder with one getter and setter per column and no checks in either. Every
 * field, the ids included, is a String. A field stays null until its setter runs.
 */
package com.selrorex.ems.data.dto;

/**
 * One row of the favorite_device table: a device a user marked as favorite in a group.
 * The user id is stored encrypted (see FavoriteDeviceDAO).
 */
public class FavoriteDeviceDto {

    private String id;
    private String userId;
    private String groupId;
    private String deviceId;
    private String deviceCategory;
    private String deviceExtType;

    /**
     * The no-argument constructor lets a row be built empty and then filled field by field, for
     * example while reading a database cursor.
     */
    public FavoriteDeviceDto() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceExtType() {
        return deviceExtType;
    }

    public void setDeviceExtType(String deviceExtType) {
        this.deviceExtType = deviceExtType;
    }
}
