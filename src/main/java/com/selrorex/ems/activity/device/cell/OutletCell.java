/*
 * Shows one attribute of an outlet device as "value unit" text in a list cell and lets a click
 * flip the device's power state. Each call to initView rebuilds that text from the attribute list
 * and hands it to the view. A click starts a worker thread that asks the server to set attribute
 * 100700 to the opposite of its current value. Errors are posted through mHandler; on success the
 * new value is stored and initView is posted so the cell redraws.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.service.ApiErrorCode;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.SyncSwitch;

public class OutletCell extends BaseCell {

    public OutletCell(Activity activity, DeviceInfoResponse deviceInfo, DevicesListItemHolder devicesListItemHolder) {
        super(activity, deviceInfo, devicesListItemHolder);
        initView();
    }

    protected void initView() {
        super.initView();
        initOnlyAttributeValue();
        setOnlyValueTextView(mOnlyAttributeValue);
    }

    /**
     * Scans every attribute for the one whose id equals mOnlyAttributeId. If several match, the
     * last one wins; if none match, mOnlyAttributeValue keeps its earlier text. A value
     * StringUtils reports as empty is shown as "0.00" with the same unit.
     */
    protected void initOnlyAttributeValue(){
        String value;
        String attributeValue;
        long attributeId;
        long onlyAttributeId = mOnlyAttributeId;

        for(DeviceDTO.Attribute attribute : mAttributeList){
            attributeId = attribute.getAttribute();
            value = attribute.getValue().getValue();

            if(onlyAttributeId == attributeId){
                if(!StringUtils.isEmpty(value)){
                    attributeValue = String.format("%s %s", value, UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId));
                } else {
                    attributeValue = String.format("%s %s", "0.00", UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId));
                }
                mOnlyAttributeValue = attributeValue;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // quick switch: toggles the power (100700)
        new SyncSwitchControlApi("1".equals(getAttributeValue(100700L)) ? "0" : "1").start();
    }

    //Sync api
    class SyncSwitchControlApi extends Thread {
        private String switchStatus;

        SyncSwitchControlApi(String switchStatus) {
            this.switchStatus = switchStatus;
        }

        @Override
        public void run() {
            String deviceId = mDeviceInfo.getDeviceId();
            // The server call runs on this worker thread, and each outcome, error or success, is
            // handed back through mHandler.
            SyncSwitch syncSwitch = ApiManager.getInstance().syncSwitchResponse(deviceId, switchStatus);
            if (syncSwitch == null) {
                mHandler.post(ApiErrorCode.getErrorMsg(mActivity, "null"));
            } else if (ApiErrorCode.errorCodeSet.contains(syncSwitch.getErr().getCode())) {
                mHandler.post(ApiErrorCode.getErrorMsg(mActivity,syncSwitch.getErr().getMsg()));
            } else if (!"ok".equals(syncSwitch.getStatus())) {
                mHandler.post(ApiErrorCode.getErrorMsg(mActivity, "fail"));
            } else {
                // Change the switch status
                String value = syncSwitch.getValue() != null ? syncSwitch.getValue() : switchStatus;
                // When the response carries no value, the requested status is stored, so the cell
                // shows the state it asked for.
                OutletCell.this.setAttributeValue(100700L, value);
                // initView is posted rather than called, so the view is updated from the handler's
                // thread and not from this worker.
                mHandler.post(OutletCell.this::initView);
            }
        }
    }
}
