/*
 * Response listing the device categories of a group.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.util.DeviceUtils;

import java.util.List;

public class GroupDeviceCategoriesResponse extends BaseResponse {

    /**
     * The JSON key is spelled "categorys"; changing it here would stop the list from being read.
     */
    @SerializedName("categorys")
    private List<DeviceUtils.DeviceCategory> categories = null;

    public List<DeviceUtils.DeviceCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<DeviceUtils.DeviceCategory> categories) {
        this.categories = categories;
    }

}
