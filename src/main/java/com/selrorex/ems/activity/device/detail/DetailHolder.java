/*
 * Holds the views of a device detail entry: the icon and disconnect icon, the name and info texts,
 * the control button and a selection bar. Its own fields stay null until initView runs against
 * mRootView, so the getters return views only after that.
 */
package com.selrorex.ems.activity.device.detail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

public class DetailHolder extends BaseViewHolder {
	
	private TextView txtDeviceName;
	private TextView txtDeviceInfo;
	private ImageButton btnControl;
	
	private LinearLayout layoutSelectBar;

	public DetailHolder(View convertView) {
		super(convertView);
	}
	
	@Override
	public void initView() {
		
		// mDeviceDisIconView and mDeviceIconView are declared in BaseViewHolder, so this method
		// fills inherited state as well as this class's fields.
		mDeviceDisIconView = (ImageView) mRootView.findViewById(R.id.item_device_disconnect_icon);
		mDeviceIconView = (ImageView) mRootView.findViewById(R.id.imgIcon);
		txtDeviceName = (TextView) mRootView.findViewById(R.id.txtDeviceName);
		txtDeviceInfo = (TextView) mRootView.findViewById(R.id.txtDeviceInfo);
		
		btnControl = (ImageButton) mRootView.findViewById(R.id.btnControl);
		layoutSelectBar = (LinearLayout) mRootView.findViewById(R.id.layoutSelectBar);
	}

	public TextView getTxtDeviceName() {
		return txtDeviceName;
	}

	public TextView getTxtDeviceInfo() {
		return txtDeviceInfo;
	}

	public ImageButton getBtnControl() {
		return btnControl;
	}

	public LinearLayout getLayoutSelectBar() {
		return layoutSelectBar;
	}

}
