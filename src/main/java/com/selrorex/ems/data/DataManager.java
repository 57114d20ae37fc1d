/*
 * Keeps one process-wide holder for the current device information, the selected group and the
 * electric price, so separate callers share these values by calling getInstance and then its
 * getters and setters. Setters keep the reference they are given, and getters return it unchanged,
 * or null until set.
 */
package com.selrorex.ems.data;

import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.domain.ElectricPriceVO;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class DataManager {
    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private static DataManager dataManager = new DataManager();

    private DeviceInfoResponse mDeviceInformation;
    private GroupInfoCacheDto selectGroup;

    private ElectricPriceVO electricPriceVO;

    /**
     * Private so the static field holds the only instance.
     */
    private DataManager() {
    }

    public static DataManager getInstance() {
        return dataManager;
    }

    public GroupInfoCacheDto getSelectGroup() {
        return selectGroup;
    }

    public void setSelectGroup(GroupInfoCacheDto selectGroup) {
        this.selectGroup = selectGroup;
    }

    public DeviceInfoResponse getDeviceInformation() {
        return mDeviceInformation;
    }

    public void setDeviceInformation(DeviceInfoResponse mDeviceInformation) {
        this.mDeviceInformation = mDeviceInformation;
    }

    public ElectricPriceVO getElectricPriceVO() {
        return electricPriceVO;
    }

    public void setElectricPriceVO(ElectricPriceVO electricPriceVO) {
        this.electricPriceVO = electricPriceVO;
    }
}
