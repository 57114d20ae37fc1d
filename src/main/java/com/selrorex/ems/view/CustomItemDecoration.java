/*
 * getItemOffsets reserves one pixel after every child, and onDraw paints the line into that gap
 * using each child's edge. Both methods branch on the same orientation, so the reserved space and
 * the drawn line always fall on the same side.
 */
package com.selrorex.ems.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel divider of the given colour between the rows of a RecyclerView. The orientation is the
 * list's (RecyclerView.VERTICAL: lines under each row, RecyclerView.HORIZONTAL: lines after each
 * column).
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * This is in raw pixels, not dp, so the line is one physical pixel on every density.
     */
    private static final int DIVIDER_SIZE = 1;

    private final int mOrientation;
    private final Paint mPaint = new Paint();

    public CustomItemDecoration(int orientation, int color) {
        mOrientation = orientation;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Any value other than RecyclerView.VERTICAL is treated as horizontal.
        if (mOrientation == RecyclerView.VERTICAL) {
            // The last row gets the gap and the line too, not only the rows between.
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == RecyclerView.VERTICAL) {
                // Example: a child whose bottom is at 120 gets a line filling 120 to 121, the
                // pixel reserved by getItemOffsets. Since this is onDraw, the line is painted
                // beneath the items.
                int top = child.getBottom();
                // The line spans the list's width inside its left and right padding.
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + DIVIDER_SIZE, mPaint);
            } else {
                int left = child.getRight();
                canvas.drawRect(left, parent.getPaddingTop(), left + DIVIDER_SIZE, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
