/*
 * Shows an air-conditioner row in the device list and opens an infrared remote panel when it is
 * tapped. The constructor lets BaseCell load the attributes, then initView sets the icon and name,
 * formats the summary value and writes it to the holder. onClick picks the remote panel by the
 * device's extended type.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.activity.device.ircontrol.IRTransceiverR;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;

public class AIRConditionerCell extends BaseCell {

    private IRTransceiverR irTransceiverR;

    public AIRConditionerCell(Activity activity, DeviceInfoResponse deviceItem,
                              DevicesListItemHolder deviceItemHolder) {
        super(activity, deviceItem, deviceItemHolder);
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
        String onlyAttributeValue = getAttributeValue(mOnlyAttributeId);
        if (mOnlyAttributeId == 100700){
            mOnlyAttributeValue = String.format("%s %s", UtilText.getAttributeUnit(mActivity,
                    mDevExtType, String.valueOf(mOnlyAttributeId)),getPowerStatus(onlyAttributeValue));
        } else {
            mOnlyAttributeValue = String.format("%s %s", onlyAttributeValue,
                    UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));
        }
    }

    @Override
    public void onClick(View v) {
        // 依據不同機型跳到遙控介面
        switch (mDevExtType){
            case "23":
                // A new panel is built on every click, and it gets the default display captured in
                // BaseCell.
                irTransceiverR = new IRTransceiverR(mActivity, mDeviceInfoResponse, mDisplay);
                irTransceiverR.show();
                break;
            default:
                Toast.makeText(mActivity, "Not defined Device Type !", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
