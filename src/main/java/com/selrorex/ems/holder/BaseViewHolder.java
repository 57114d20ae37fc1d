/*
 * Shared state for view holders: the owning activity and a root view, with initView left to each
 * subclass.
 */
package com.selrorex.ems.holder;

import android.app.Activity;
import android.view.View;

public abstract class BaseViewHolder
{
    abstract protected void initView();

    protected final String LOG_TAG = this.getClass().getSimpleName();

    protected Activity mActivity = null;
    public View mRootView = null;

    public BaseViewHolder(Activity activity)
    {
        mActivity = activity;
    }
}
