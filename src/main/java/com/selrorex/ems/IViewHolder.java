/*
 * Contract for row holders; BaseViewHolder calls initView from its constructor.
 */
package com.selrorex.ems;

import android.view.View;
import android.widget.ImageView;

public interface IViewHolder {

    void initView();

    View getRootView();

    ImageView getDeviceDisIconView();

    ImageView getDeviceIconView();

}
