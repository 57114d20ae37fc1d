/*
 * Shows one attribute of a power meter in a list cell and toggles the meter's power switch on
 * click. Each initView pass formats every attribute, keeps the one whose id equals
 * mOnlyAttributeId, and caches switch attribute 100700 in status100700. onClick reads that cache,
 * and a worker thread sends the opposite state to the server; on success initView is posted
 * through mHandler, which reruns the pass that reloads the cache.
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
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.SyncSwitch;

public class PowerMeterCell extends BaseCell {

    /**
     * Last value seen for attribute 100700, with null turned into "". It stays empty until a pass
     * finds that attribute.
     */
    private String status100700;

    public PowerMeterCell(Activity activity, DeviceInfoResponse deviceInfo, DevicesListItemHolder devicesListItemHolder) {
        super(activity, deviceInfo, devicesListItemHolder);
        // Set before initView, so a meter without attribute 100700 still has a non-null status,
        // which onClick treats as not "1".
        status100700 = "";
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initOnlyAttributeValue();
        setOnlyValueTextView(mOnlyAttributeValue);
    }

    @Override
    protected void initOnlyAttributeValue(){
        String value;
        String attributeValue;
        long attributeId;
        long onlyAttributeId = mOnlyAttributeId;

        for(DeviceDTO.Attribute attribute : mAttributeList) {
            attributeId = attribute.getAttribute();
            value = attribute.getValue().getValue();
            // Reset for each attribute. The 100700 case sets nothing, so if 100700 is the selected
            // attribute it displays as an empty string.
            attributeValue = "";

            switch (String.valueOf(attributeId)) {
                case "100700":
                    status100700 = (value == null ?  "" : value);
                    break;
                case "500900":
                case "560100":
                    // The symbol comes from the selected id, not from this attribute's own id, and
                    // may be replaced with " KW" below.
                    String unit = UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId);

                    // The text "null" in any letter case counts as empty, so "NULL" is shown as
                    // zero.
                    if (StringUtils.isEmpty(value) || "null".equals(value.toLowerCase())) {
                        value = "0";
                    }

                    try {
                        // Watt values of 1000 or more in magnitude are shown in kilowatts. For
                        // example, "2500" becomes "2.50 KW" and "850" becomes "850.00" with the
                        // usual unit.
                        if (Math.abs(Double.parseDouble(value)) >= 1000) {
                            // The sign is kept, so -1500 is also divided, giving -1.5 before
                            // formatting.
                            unit = " KW";
                            attributeValue = Util.formDecimal("##,###,##0.00", Double.parseDouble(value) / 1000) + " " + unit;
                        } else {
                            attributeValue = Util.formDecimal("##,###,##0.00", Double.parseDouble(value)) + " " + unit;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A value that is not a number, such as "abc", falls back to the raw text
                        // followed by the unit.
                        attributeValue = value + " " + unit;
                    }
                    break;
                default:
                    // Other attributes show "-" when empty or "null"; otherwise they show the
                    // value and the symbol of the selected id.
                    if (StringUtils.isEmpty(value) || "null".equals(value.toLowerCase())) {
                        attributeValue = "-";
                    } else {
                        attributeValue = String.format("%s %s", value, UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId));
                    }
            }

            if(onlyAttributeId == attributeId){
                mOnlyAttributeValue = attributeValue;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // quick switch: toggles the power (100700)
        new SyncSwitchControlApi("1".equals(status100700) ? "0" : "1").start();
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
                // With no value in the response, the requested status is stored.
                PowerMeterCell.this.setAttributeValue(100700L, value);
                // Posted so initView runs on the handler's thread and not on this worker.
                mHandler.post(PowerMeterCell.this::initView);
            }
        }
    }
}
