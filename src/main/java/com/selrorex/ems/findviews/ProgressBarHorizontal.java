/*
 * Draws itself from two stored values. setProgress and setText store them and call invalidate, and
 * onDraw repaints the bar. onDraw first paints a rounded grey track across the full width, then a
 * teal fill from the left edge in proportion to the progress, then the text centred on top.
 * onMeasure asks for a 16dp height and whatever width the parent allows.
 */
package com.selrorex.ems.findviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled to progress out of 100, with an optional text drawn on it.
 */
public class ProgressBarHorizontal extends View {
    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mProgress = 0;
    private String mText = "";

    public ProgressBarHorizontal(Context context) {
        this(context, null);
    }

    public ProgressBarHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density converts dp to pixels: at density 2, the 12dp text is 24px.
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#e0e0e0"));
        mFillPaint.setColor(Color.parseColor("#00cccc"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * The value is stored unclamped, so getProgress returns what was set; only drawing limits it
     * to 0..100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 16dp unless the parent's spec forces an exact height or caps it lower.
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives fully round ends; a 32px-high bar uses a radius of 16.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);

        // The clamp keeps the fill inside the track. Progress 40 gives 0.4, which on a 200px bar
        // is an 80px fill; 150 gives 1.0, and -5 gives 0.
        float ratio = Math.max(0, Math.min(mProgress, MAX)) / (float) MAX;
        mRect.set(0, 0, getWidth() * ratio, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mFillPaint);

        // A null or empty text skips drawing, so setText(null) does not break onDraw.
        if (mText != null && !mText.isEmpty()) {
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down by half the glyph height, which centres the text vertically.
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
        }
    }
}
