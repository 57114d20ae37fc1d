/*
 * Holds the icon and the four text views of one event-log row, so the adapter can fill a recycled
 * row without looking them up again. initView finds them under mRootView; the getters return null
 * until it has run.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

public class DeviceEventLogListItemHolder extends BaseViewHolder {

    private TextView txtEventName;
    private TextView txtReportTime;
    private TextView txtHandledTime;
    private TextView txtConfirmedTime;

    public DeviceEventLogListItemHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initView() {
        // mDeviceIconView is inherited, and the adapter reaches it through getDeviceIconView.
        mDeviceIconView = mRootView.findViewById(R.id.imgDeviceIcon);
        txtEventName = mRootView.findViewById(R.id.txtEventName);
        txtReportTime = mRootView.findViewById(R.id.txtReportTime);
        txtHandledTime = mRootView.findViewById(R.id.txtHandledTime);
        txtConfirmedTime = mRootView.findViewById(R.id.txtConfirmedTime);
    }

    public TextView getTxtEventName() {
        return txtEventName;
    }

    public TextView getTxtReportTime() {
        return txtReportTime;
    }

    public TextView getTxtHandledTime() {
        return txtHandledTime;
    }

    public TextView getTxtConfirmedTime() {
        return txtConfirmedTime;
    }
}
