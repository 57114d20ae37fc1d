/*
 * Shows a small centered spinner over an activity's window by adding a full-size FrameLayout to
 * its decor view. Each construction makes the new instance the one the static show() uses. It also
 * registers lifecycle callbacks that clear that reference when its activity is destroyed, so
 * show() then does nothing. The overlay is built on the first show() and reused. hide() changes
 * only its visibility, while gone() detaches it, and the next show() attaches it again. All view
 * work goes through runOnMain.
 */
package com.selrorex.ems.findviews;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Small spinner in the middle of the window that does not block the screen. show() is static and
 * acts on the most recently created instance while its activity lives; hide() only hides it, gone()
 * takes it off the window.
 * Every call may come from a worker thread: the work is moved to the main thread.
 */
public class ProgressBarMinor {
    /**
     * Written by each constructor and cleared on destroy. show() reads it once into a local, so a
     * clear between the null check and the posted work cannot affect that call.
     */
    private static ProgressBarMinor sCurrent = null;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mOverlay = null;

    public ProgressBarMinor(Context context) {
        // The cast throws ClassCastException when the context is not an Activity, such as an
        // application context.
        mActivity = (Activity) context;
        sCurrent = this;
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (activity == mActivity) {
                    // Clears the static reference only if no newer instance has replaced it, so
                    // destroying an older activity leaves a newer spinner usable.
                    if (sCurrent == ProgressBarMinor.this) {
                        sCurrent = null;
                    }
                    // Unregistering drops the callback, so the application no longer holds this
                    // instance after its activity ends.
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public static void show() {
        final ProgressBarMinor current = sCurrent;
        if (current == null) {
            return;
        }
        current.runOnMain(() -> {
            if (current.mOverlay == null) {
                current.mOverlay = new FrameLayout(current.mActivity);
                ProgressBar progressBar = new ProgressBar(current.mActivity, null, android.R.attr.progressBarStyleSmall);
                current.mOverlay.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            // Checks the parent rather than a flag, so after gone() has detached the overlay, the
            // same overlay is added back.
            if (current.mOverlay.getParent() == null) {
                ViewGroup decorView = (ViewGroup) current.mActivity.getWindow().getDecorView();
                decorView.addView(current.mOverlay, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            current.mOverlay.setVisibility(View.VISIBLE);
        });
    }

    public void hide() {
        runOnMain(() -> {
            if (mOverlay != null) {
                mOverlay.setVisibility(View.GONE);
            }
        });
    }

    public void gone() {
        runOnMain(() -> {
            if (mOverlay != null && mOverlay.getParent() != null) {
                ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, so a show() followed by hide() there takes
        // effect in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
