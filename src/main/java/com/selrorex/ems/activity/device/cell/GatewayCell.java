/*
 * Shows a gateway row whose summary is the raw, unformatted value of its summary attribute; taps
 * do nothing.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class GatewayCell extends BaseCell {

    public GatewayCell(Activity activity, DeviceInfoResponse deviceItem, DevicesListItemHolder deviceItemHolder) {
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
    protected void initOnlyAttributeValue() {
        // This is "" when the attribute is absent, so the row then shows an empty line while
        // status 100900 is "1".
        mOnlyAttributeValue = getAttributeValue(mOnlyAttributeId);
    }

    @Override
    public void onClick(View v) {

    }
}
