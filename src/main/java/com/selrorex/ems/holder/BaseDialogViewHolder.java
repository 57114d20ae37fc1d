/*
 * Base for holders shown as a dialog. initView creates the AlertDialog, and show() displays it
 * with the subclass's mRootView as its content and the soft keyboard allowed.
 */
package com.selrorex.ems.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

public abstract class BaseDialogViewHolder extends BaseViewHolder
{
    protected AlertDialog mDialog = null;

    public BaseDialogViewHolder(Activity activity)
    {
        super(activity);
    }

    @Override
    protected void initView()
    {
        mDialog = new AlertDialog.Builder(mActivity).create();
    }

    public void show()
    {
        mDialog.show();
        // The content is set after show() because the dialog installs its own layout when it is
        // first shown.
        mDialog.setContentView(mRootView);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
