/*
 * Shows an infrared transceiver row with no summary value, and opens the infrared remote panel
 * when it is tapped.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.activity.device.ircontrol.IRTransceiver;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class IRTransceiverCell extends BaseCell {

    private IRTransceiver irTransceiver;

    public IRTransceiverCell(Activity activity, DeviceInfoResponse deviceItem,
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

    }

    @Override
    public void onClick(View v) {
        switch (mDevExtType) {
            case "36":
            case "361":
            case "362":
                // For the three listed extended types, the panel is created on the first click and
                // reused afterwards; other types get a toast.
                if (irTransceiver == null)
                    irTransceiver = new IRTransceiver(mActivity, mDeviceInfoResponse, mDisplay);
                irTransceiver.show();
                break;
            default:
                Toast.makeText(mActivity, "Not Defined Device Type !", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
