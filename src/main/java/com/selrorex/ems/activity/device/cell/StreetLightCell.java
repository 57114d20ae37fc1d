/*
 * Shows the raw value of the selected attribute of a street light in a list cell, with no unit
 * formatting and no click action; initView refreshes it from getAttributeValue each time it runs.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class StreetLightCell extends BaseCell {

    public StreetLightCell(Activity activity, DeviceInfoResponse deviceInfo, DevicesListItemHolder devicesListItemHolder) {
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
        // No click event
    }
}
