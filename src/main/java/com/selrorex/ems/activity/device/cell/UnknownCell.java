/*
 * Shows the raw value of the selected attribute, as returned by getAttributeValue and without a
 * unit, and does nothing on click; initView refreshes the text each time it runs.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class UnknownCell extends BaseCell {

    public UnknownCell(Activity activity, DeviceInfoResponse deviceInfo, DevicesListItemHolder devicesListItemHolder) {
        super(activity, deviceInfo, devicesListItemHolder);
        initView();
    }

    protected void initView() {
        super.initView();
        initOnlyAttributeValue();
        setOnlyValueTextView(mOnlyAttributeValue);
    }

    protected void initOnlyAttributeValue(){
        mOnlyAttributeValue = getAttributeValue(mOnlyAttributeId);
    }

    @Override
    public void onClick(View v) {

    }
}
