/*
 * A list row that reveals its hidden action view by sliding the item child left with a
 * ViewDragHelper. Layout places the hidden view against the right edge and shifts the item left by
 * that view's width when open. Drags are captured only on the item and clamped between minus that
 * width and 0. On release the row settles open or closed through setStatus, and computeScroll
 * drives each frame of the slide. The status and the listener's onStatusChanged change only when
 * the helper goes idle or when setStatus moves the row without animation.
 */
package com.selrorex.ems.findviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * List row that slides left to reveal action buttons behind it. The first child is the hidden
 * action view (laid out at the right edge), the second child is the row itself, drawn on top.
 */
public class SwipeListLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;

    private View mHiddenView = null;
    private View mItemView = null;
    private Status mStatus = Status.Close;
    private OnSwipeStatusListener mListener = null;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Depends on child order: index 0 is the hidden view and index 1 is the item drawn above
        // it.
        mHiddenView = getChildAt(0);
        mItemView = getChildAt(1);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    /**
     * Opens or closes the row, sliding when smooth is true. The listener hears the new status once
     * the row has reached it.
     */
    public void setStatus(Status status, boolean smooth) {
        int left = status == Status.Open ? -getHiddenWidth() : 0;
        // smoothSlideViewTo returns false when the item already sits at the target, so that case
        // falls to the direct offset below and still reports the status.
        if (smooth && mDragHelper.smoothSlideViewTo(mItemView, left, mItemView.getTop())) {
            if (mListener != null) {
                if (status == Status.Open) {
                    mListener.onStartOpenAnimation();
                } else {
                    mListener.onStartCloseAnimation();
                }
            }
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Moves by the difference, e.g. opening with a 200 px hidden view from left 0 offsets
            // by -200.
            mItemView.offsetLeftAndRight(left - mItemView.getLeft());
            changeStatus(status);
        }
    }

    /**
     * Measured width, so before the first measure pass it is 0 and opening would not move the
     * item.
     */
    private int getHiddenWidth() {
        return mHiddenView.getMeasuredWidth();
    }

    private void changeStatus(Status status) {
        if (mStatus != status) {
            mStatus = status;
            if (mListener != null) {
                mListener.onStatusChanged(status);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int hiddenWidth = getHiddenWidth();
        mHiddenView.layout(width - hiddenWidth, 0, width, mHiddenView.getMeasuredHeight());
        // Re-applies the open offset on every layout; otherwise a relayout would put an open item
        // back at 0.
        int itemLeft = mStatus == Status.Open ? -hiddenWidth : 0;
        mItemView.layout(itemLeft, 0, itemLeft + mItemView.getMeasuredWidth(), mItemView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returns true so this view keeps receiving the rest of the gesture after the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the settle animation and schedules the next frame until it finishes.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == mItemView;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getHiddenWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Example with a 200 px hidden view: a proposed left of -250 becomes -200, and +30
            // becomes 0.
            return Math.max(-getHiddenWidth(), Math.min(0, left));
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            // Keeps the list from scrolling while the row is dragged sideways.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A fling left, or a drag past half the buttons' width, opens the row.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getHiddenWidth() / 2);
            setStatus(open ? Status.Open : Status.Close, true);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // The status follows the settled position, so the listener hears Open or Close
                // once the slide has ended.
                changeStatus(mItemView.getLeft() == 0 ? Status.Close : Status.Open);
            }
        }
    }

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }
}
