/*
 * Shows and hides a full-window overlay from any thread. show builds the overlay once, then reuses
 * it and attaches it to the window's decor view when it is detached. hide removes it from its
 * parent but keeps the instance for the next show. Both go through runOnMain: on the main thread
 * they run at once, and from other threads they are posted to the main looper in call order.
 */
package com.selrorex.ems.findviews;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-screen loading indicator over the activity's window: a dimmed layer with a spinner that
 * also swallows touches while it is shown.
 */
public class ProgressBarMain {
    private final Activity mActivity;
    /**
     * Bound to the main looper, whichever thread builds this object, so posted work always runs
     * where views may be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mOverlay = null;

    public ProgressBarMain(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        runOnMain(() -> {
            // The overlay is built only on the first show and kept afterwards.
            if (mOverlay == null) {
                mOverlay = new FrameLayout(mActivity);
                mOverlay.setBackgroundColor(Color.parseColor("#66000000"));
                // Clickable so taps do not reach the screen below while loading.
                mOverlay.setClickable(true);
                ProgressBar progressBar = new ProgressBar(mActivity);
                mOverlay.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            // The parent check stops a second show from adding the same view twice, which the view
            // system rejects with an exception.
            if (mOverlay.getParent() == null) {
                ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
                decorView.addView(mOverlay, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mOverlay.setVisibility(View.VISIBLE);
        });
    }

    public void hide() {
        runOnMain(() -> {
            // If show never ran, mOverlay is still null and hide does nothing.
            if (mOverlay != null && mOverlay.getParent() != null) {
                ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Work runs synchronously on the main thread, so the overlay is attached or removed before
        // show or hide returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
