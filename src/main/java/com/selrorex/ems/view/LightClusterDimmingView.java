/*
 * Shows a dimming level from 0 to 10 as one of eleven seek images and lets the user change it by
 * dragging horizontally. The layout is inflated in init, an optional styled attribute sets the
 * starting level, and setProgress clamps the level and swaps the image. Each touch down or move
 * converts the x position into a step, with the leftmost steps giving the highest level. The
 * listener is called only when the finger lifts or the gesture is cancelled, and it receives the
 * final level.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selrorex.ems.R;

public class LightClusterDimmingView extends BaseCustomView {
    private static final int MIN_PROGRESS = 0;
    private static final int MAX_PROGRESS = 10;

    /**
     * Indexed directly by the progress value, so its eleven entries cover 0 through 10;
     * setProgress clamps before indexing to stay inside the array.
     */
    private static final int[] DIMMING_SEEK_PROGRESS = {
            R.drawable.ic_light_overview_seek_light_b_00, R.drawable.ic_light_overview_seek_light_b_01,
            R.drawable.ic_light_overview_seek_light_b_02, R.drawable.ic_light_overview_seek_light_b_03,
            R.drawable.ic_light_overview_seek_light_b_04, R.drawable.ic_light_overview_seek_light_b_05,
            R.drawable.ic_light_overview_seek_light_b_06, R.drawable.ic_light_overview_seek_light_b_07,
            R.drawable.ic_light_overview_seek_light_b_08, R.drawable.ic_light_overview_seek_light_b_09,
            R.drawable.ic_light_overview_seek_light_b_10,
    };

    private ImageView mSeekView = null;

    private int mProgress = MIN_PROGRESS;

    /**
     * Notified only on release or cancel, never during a drag; stays null until setListener is
     * called.
     */
    private onValueChangeListener mListener = null;

    public LightClusterDimmingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // mSeekView must be looked up here before the setProgress call at the end of init, because
        // setProgress sets its image.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_light_cluster_dimming, this, true);
        mSeekView = (ImageView) mRootView.findViewById(R.id.light_cluster_dimming_seek);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();

            TypedArray styledAttrs = theme.obtainStyledAttributes(
                    attrs, R.styleable.LightClusterDimmingView, 0, 0);

            try {
                // Reads the first entry of the styleable array as the starting level; recycle runs
                // in finally, so the TypedArray is released even if reading fails.
                mProgress = styledAttrs.getInt(0, MIN_PROGRESS);
            } finally {
                styledAttrs.recycle();
            }
        }

        setProgress(mProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Stops a parent such as a scroll container from taking over the gesture once it reaches
        // this view.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                updateOnTouch(event);

                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);

                break;

            // Both release and cancel report the level that the last down or move set.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onActionUp(mProgress);
                }

                break;
        }

        // Returns true for every action, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private void updateOnTouch(MotionEvent event) {
        double eventX = convertTouchEventPointX(event.getX());
        convertTouchEventPointY(event.getY());

        // Width of one dimming step; steps further left give higher progress
        int stepWidth = (int) ((mVWidth - 40 * mDensity) / (MAX_PROGRESS));
        // Example: mVWidth 440 at density 1 gives a step of (440 - 40) / 10 = 40; x = 100 gives
        // floor(2.5) = 2, so the level is 10 - 2 = 8.
        int progress = (int) Math.floor(eventX / stepWidth);

        // x = 0 gives level 10; an x far enough right makes the difference negative, and
        // setProgress raises it to 0.
        setProgress(MAX_PROGRESS - progress);
    }

    private double convertTouchEventPointX(float x) {
        double newX = x;

        // Limits x to the range 0 to twice the width, so touches dragged outside the view still
        // map to an end step.
        if (x > mVWidth * 2) {
            newX = mVWidth * 2;
        } else if (x < 0) {
            newX = 0;
        }

        return newX;
    }

    private double convertTouchEventPointY(float y) {
        double newY = y;

        if (y > mVHeight * 2) {
            newY = mVHeight * 2;
        } else if (y < 0) {
            newY = 0;
        }

        return newY;
    }

    public void setListener(onValueChangeListener listener) {
        this.mListener = listener;
    }

    public void setProgress(int progress) {
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }

        if (progress < MIN_PROGRESS) {
            progress = MIN_PROGRESS;
        }

        mProgress = progress;
        mSeekView.setImageResource(DIMMING_SEEK_PROGRESS[progress]);
    }

    public interface onValueChangeListener {
        void onActionUp(int progress);
    }
}
