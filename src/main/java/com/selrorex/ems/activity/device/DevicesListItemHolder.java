/*
 * Holds the views of one device row: initView looks them up in the row's root view and the getters
 * hand them out, while the two icon views go into fields inherited from BaseViewHolder.
 */
package com.selrorex.ems.activity.device;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;

/**
 * device listItem holder
 */
public class DevicesListItemHolder extends BaseViewHolder {

    /* internal variables */

    private ImageButton btnSetFavorite;
    private TextView txtDeviceName, txtDeviceInfo;

    /**
     * constructor
     *
     * @param view item view
     */
    public DevicesListItemHolder(View view) {
        super(view);
    }

    /**
     * 初始化 view
     */
    @Override
    public void initView() {
        // Fills the inherited icon fields; the name, info and favorite-button views stay private
        // and are reached only through the getters.
        mDeviceDisIconView = (ImageView) mRootView.findViewById(R.id.item_device_disconnect_icon);
        mDeviceIconView = (ImageView) mRootView.findViewById(R.id.imgIcon);
        txtDeviceName = (TextView) mRootView.findViewById(R.id.txtDeviceName);
        txtDeviceInfo = (TextView) mRootView.findViewById(R.id.txtDeviceInfo);
        btnSetFavorite = (ImageButton) mRootView.findViewById(R.id.btnSetFavorite);
    }

    /**
     * 取得名稱的view
     *
     * @return TextView
     */
    public TextView getTxtDeviceName() {
        return txtDeviceName;
    }

    /**
     * 取得訊息的view
     *
     * @return TextView
     */
    public TextView getTxtDeviceInfo() {
        return txtDeviceInfo;
    }

    /**
     * 取得按鈕 view
     *
     * @return ImageButton
     */
    public ImageButton getBtnSetFavorite() {
        return btnSetFavorite;
    }
}
