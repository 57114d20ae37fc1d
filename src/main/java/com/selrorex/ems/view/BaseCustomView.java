package com.selrorex.ems.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the compound views: subclasses inflate their layout into this frame in init() (which
 * they call from their constructors) and keep it in mRootView. The density and the view's current
 * size are kept for subclasses that work in pixels.
 */
public class BaseCustomView extends FrameLayout {
    protected View mRootView = null;
    protected float mDensity = 1f;
    protected int mVWidth = 0;
    protected int mVHeight = 0;

    public BaseCustomView(Context context) {
        super(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mVWidth = w;
        mVHeight = h;
    }
}
