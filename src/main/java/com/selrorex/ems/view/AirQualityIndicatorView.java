/*
 * The setters only store values, and nothing shows until update() invalidates the view. onDraw
 * adds up the interval widths and hands each interval a share of the view width in proportion to
 * its size. The top half of the height holds the marker and the bottom half holds the bar.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal scale made of coloured intervals (widths from setIntervalValues, colours from
 * setIntervalColors) with a marker at the value. The diff value is added to the value first, so
 * a scale that starts below zero (e.g. -30) can start at 0. Changes show after update().
 */
public class AirQualityIndicatorView extends View {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMarkerPath = new Path();
    /**
     * This is kept for onMeasure's default height of 16 dp.
     */
    private final float mDensity;

    /**
     * Both start empty, so total is 0 and onDraw draws nothing until intervals are set.
     */
    private float[] mIntervalValues = new float[0];
    private String[] mIntervalColors = new String[0];
    private float mValue = 0f;
    private float mDiffValue = 0f;

    public AirQualityIndicatorView(Context context) {
        this(context, null);
    }

    public AirQualityIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mMarkerPaint.setColor(Color.parseColor("#555555"));
    }

    public void setIntervalValues(float[] values) {
        mIntervalValues = values;
    }

    public void setIntervalColors(String[] colors) {
        mIntervalColors = colors;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public void setDiffValue(float diffValue) {
        mDiffValue = diffValue;
    }

    public void update() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes whatever the parent offers. The height is 16 dp, unless an exact spec
        // replaces it or an at-most spec is smaller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (16 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0f;
        for (float interval : mIntervalValues) {
            total += interval;
        }
        // With no intervals, or intervals that add up to zero or less, nothing is drawn; this also
        // keeps total from being a divisor of 0 below.
        if (total <= 0f) {
            return;
        }

        // Example: 16 dp at density 2 is 32 px, so the marker is 16 px tall and 16 px wide and the
        // bar runs from y 16 to 32.
        float markerSize = getHeight() / 2f;
        float barTop = markerSize;
        float width = getWidth();
        float left = 0f;
        for (int i = 0; i < mIntervalValues.length; i++) {
            // Example: intervals {30, 20, 50} across 300 px make total 100, giving spans 0–90,
            // 90–150 and 150–300.
            float right = left + width * mIntervalValues[i] / total;
            // Colours repeat cyclically when there are fewer colours than intervals. At least one
            // colour string must be set whenever intervals are.
            mBarPaint.setColor(Color.parseColor(mIntervalColors[i % mIntervalColors.length]));
            canvas.drawRect(left, barTop, right, getHeight(), mBarPaint);
            left = right;
        }

        // Downward triangle above the bar at the value's position.
        float position = Math.max(0f, Math.min(total, mValue + mDiffValue));
        // Example: value -10 with diff 30 gives position 20, and with total 100 and width 300 that
        // is x = 60. Positions are clamped to 0..total first, so the marker stays between the
        // bar's two ends.
        float x = width * position / total;
        mMarkerPath.reset();
        // The triangle's base lies on the top edge and its point touches the bar's top. At either
        // end of the bar, half of the triangle falls outside the view.
        mMarkerPath.moveTo(x - markerSize / 2f, 0f);
        mMarkerPath.lineTo(x + markerSize / 2f, 0f);
        mMarkerPath.lineTo(x, markerSize);
        mMarkerPath.close();
        canvas.drawPath(mMarkerPath, mMarkerPaint);
    }
}
