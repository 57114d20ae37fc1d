/*
 * Base RecyclerView row holder that stores its root view and calls initView during construction,
 * so subclasses can look up their device icon views there.
 */
package com.selrorex.ems;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements IViewHolder {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected View mRootView = null;

    protected ImageView mDeviceDisIconView = null;
    protected ImageView mDeviceIconView = null;


    public BaseViewHolder(View view) {
        super(view);
        mRootView = view;
        // Runs before any subclass field initializers; mRootView is already set, so initView can
        // search it.
        initView();
    }

    /** ===== Interface Implementation */
    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public ImageView getDeviceDisIconView() {
        return mDeviceDisIconView;
    }

    @Override
    public ImageView getDeviceIconView() {
        return mDeviceIconView;
    }

}
