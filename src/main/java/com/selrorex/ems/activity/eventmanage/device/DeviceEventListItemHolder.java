/*
 * Holds the icon and the two text views of one device event row, so the adapter finds them once
 * per inflated row. The lookups happen in initView rather than in this constructor, and the icon
 * is stored in the inherited mDeviceIconView, which the adapter reads through getDeviceIconView.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

public class DeviceEventListItemHolder extends BaseViewHolder {
    // no initialisers: they would run after BaseViewHolder's constructor called initView()
    private TextView txtDeviceEventName;
    private TextView txtDeviceEventStatus;

    public DeviceEventListItemHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initView() {
        mDeviceIconView = (ImageView) mRootView.findViewById(R.id.imgDeviceIcon);
        txtDeviceEventName = mRootView.findViewById(R.id.txtDeviceEventName);
        txtDeviceEventStatus = mRootView.findViewById(R.id.txtDeviceEventStatus);
    }

    public TextView getTxtDeviceEventName() {
        return txtDeviceEventName;
    }

    public TextView getTxtDeviceEventStatus() {
        return txtDeviceEventStatus;
    }

}
