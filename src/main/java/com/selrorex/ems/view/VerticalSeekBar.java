/*
 * Draws a vertical bar split into equal horizontal bands, fills it from the bottom up to the
 * current level with a gradient, and lets the user pick a band by touch. The level is stored
 * one-based in mProgress: setProgress and setMax add one, and each listener call subtracts one
 * (never below 0). Touch down notifies onStartTrackingTouch, every down or move recomputes the
 * level from the y position and reports onProgressChanged, and release or cancel reports
 * onStopTrackingTouch. All drawing is derived from mProgressMax and mProgress on each onDraw.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrorex.ems.R;

public class VerticalSeekBar extends View {
    private final String LOG_TAG = getClass().getSimpleName();

    // 預設值
    private static final int DEF_BACKGROUND_COLOR = 0x00000000;
    private static final int DEF_INTERVAL_LINE_COLOR = 0xFF00FF00;
    private static final int DEF_INTERVAL_TEXT_COLOR = 0xFF0000FF;

    private static final int DEF_PROGRESS_MAX = 100;
    private static final int DEF_PROGRESS = 50;

    private static final float DEF_INTERVAL_LINE_WIDTH = 1f;
    private static final float DEF_INTERVAL_TEXT_SIZE = 12f;
    private static final float DEF_INTERVAL_TEXT_MARGIN_LEFT = 10f;

    // 版面佔用的寬高
    private int mViewWidth, mViewHeight;

    // Background
    private int mBackgroundColor = DEF_BACKGROUND_COLOR;

    // Progress
    private int mProgressMax = DEF_PROGRESS_MAX;
    /**
     * One-based level: the number of bands filled from the bottom. The touch path can leave it at
     * 0 or below until drawProgress raises it to 1.
     */
    private int mProgress = DEF_PROGRESS;
    private int mProgressColor = 0x00000000;
    private int mProgressStartColor = 0x00000000;
    private int mProgressEndColor = 0x00000000;

    // Interval
    private int mIntervalLineColor = DEF_INTERVAL_LINE_COLOR;
    private float mIntervalLineWidth = DEF_INTERVAL_LINE_WIDTH;

    private float mIntervalTextSize = DEF_INTERVAL_TEXT_SIZE;
    private int mIntervalTextColor = DEF_INTERVAL_TEXT_COLOR;

    // Additional
    private float mDensity = 0;
    private boolean mEnabled = true;

    private OnValueChangeListener mListener = null;

    public VerticalSeekBar(Context context) {
        super(context);

        init(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    //----------------------------------------------------------
    private void init(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();

        // Attributes are read by their position in the styleable array; attrs is null when the
        // one-argument constructor is used.
        TypedArray styledAttrs = theme.obtainStyledAttributes(
                attrs, R.styleable.VerticalSeekBar, 0, 0);

        mDensity = getResources().getDisplayMetrics().density;

        // Background
        mBackgroundColor = styledAttrs.getColor(0, DEF_BACKGROUND_COLOR);

        // Progress
        mProgressMax = styledAttrs.getInteger(5, DEF_PROGRESS_MAX);

        mProgress = styledAttrs.getInteger(9, DEF_PROGRESS);

        mProgressColor = styledAttrs.getColor(6, 0x00000000);

        mProgressStartColor = styledAttrs.getColor(8, 0x00000000);

        mProgressEndColor = styledAttrs.getColor(7, 0x00000000);

        // Interval Line
        mIntervalLineColor = styledAttrs.getColor(1, DEF_INTERVAL_LINE_COLOR);

        // The dimension defaults are in dp, scaled by density, so they match what an attribute
        // given in dp would produce.
        mIntervalLineWidth = styledAttrs.getDimension(2, mDensity * DEF_INTERVAL_LINE_WIDTH);

        // Interval Text
        mIntervalTextSize = styledAttrs.getDimension(4, mDensity * DEF_INTERVAL_TEXT_SIZE);

        mIntervalTextColor = styledAttrs.getColor(3, DEF_INTERVAL_TEXT_COLOR);

        styledAttrs.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mViewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawIntervalLine(canvas);
        drawIntervalText(canvas);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // When disabled, the method returns false, so the touch is not consumed and can reach
        // other views.
        if (mEnabled) {
            getParent().requestDisallowInterceptTouchEvent(true);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mListener != null) {
                        mListener.onStartTrackingTouch(this);
                    }

                    updateOnTouch(event);

                    return true;
                case MotionEvent.ACTION_MOVE:
                    updateOnTouch(event);

                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mListener != null) {
                        // Reports mProgress - 1 (never below 0), matching the one-based offset used internally.
                        mListener.onStopTrackingTouch(this, mProgress > 0 ? mProgress - 1 : 0);
                    }

                    // Release clears the pressed state set in updateOnTouch and lets the parent
                    // intercept touches again.
                    setPressed(false);
                    getParent().requestDisallowInterceptTouchEvent(false);

                    return true;
            }

            // Any other action is consumed while enabled, so the gesture stays with this bar.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEnabled = enabled;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    // 設定最大值
    public void setMax(int max) {
        // Adds one band, so setMax(10) gives 11 bands, matching the one-based level.
        mProgressMax = (max + 1);
    }

    // 設定目前進度
    public void setProgress(int index) {
        // Example: with mProgressMax 11, setProgress(3) stores 4 and listeners receive 3. When
        // index is greater than mProgressMax, the stored level becomes mProgressMax.
        mProgress = index + 1;

        if (index > mProgressMax) {
            mProgress = mProgressMax;
        }

        if (mListener != null) {
            // Listeners are also notified for changes made in code, not just touch changes.
            mListener.onProgressChanged(this, mProgress > 0 ? mProgress - 1 : 0);
        }

        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    //----------------------------------------------------------
    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        // Fills with the styled mBackgroundColor.
        paint.setColor(mBackgroundColor);
        paint.setAntiAlias(true);

        canvas.drawRect(0, 0, mViewWidth, mViewHeight, paint);
    }

    private void drawProgress(Canvas canvas) {
        Paint paint = new Paint();
        float progressLineHeight = (float) mViewHeight / mProgressMax;
        float startY = mViewHeight;

        // Gradient runs from the bottom edge to the top of the whole view, not of the filled part,
        // so a low level shows only the start-colour end.
        LinearGradient lgColor = new LinearGradient(0, startY, 0, 0,
                new int[]{mProgressStartColor, mProgressEndColor},
                null, Shader.TileMode.CLAMP);

        // Stroke is centred on x = 0, so a width of twice the view width covers the view from its
        // left edge to its right edge.
        paint.setStrokeWidth(mViewWidth * 2);
        paint.setColor(mProgressColor);
        paint.setShader(lgColor);

        // Raising the level to at least 1 keeps the bottom band always filled.
        mProgress = (mProgress < 1) ? 1 : mProgress;
        canvas.drawLine(0,
                mViewHeight, 0,
                mViewHeight - (progressLineHeight * mProgress), paint);
    }

    private void drawIntervalLine(Canvas canvas) {
        Paint paint = new Paint();

        float intervalHeight = (float) mViewHeight / mProgressMax;

        paint.setColor(mIntervalLineColor);
        paint.setStrokeWidth(mIntervalLineWidth);
        paint.setAntiAlias(true);

        // Separators sit at each inner band boundary; i = 0 is skipped, so nothing is drawn along
        // the top edge.
        for (int i = 0; i < mProgressMax; i++) {
            if (i != 0) {
                canvas.drawLine(0, i * intervalHeight, mViewWidth, i * intervalHeight, paint);
            }
        }
    }
    //----------------------------------------------------------

    private void drawIntervalText(Canvas canvas) {
        Paint paint = new Paint();

        // 每個區間的高度
        float intervalHeight = (float) mViewHeight / mProgressMax;

        paint.setColor(mIntervalTextColor);
        paint.setTextSize(mIntervalTextSize);
        paint.setAntiAlias(true);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        for (int i = 0; i < mProgressMax; i++) {
            // y座標
            float posY = ((i * intervalHeight) + intervalHeight / 2) - (fontMetrics.top / 2);

            if (i == mProgressMax - 1) {
                // 關燈
                canvas.drawText("關燈", mDensity * 10, posY, paint);
            } else {
                // Top band shows mProgressMax - 1 and numbers fall by one per band, so the number
                // shown in a band equals the value listeners receive when that band is touched.
                canvas.drawText(String.format("亮度 %s", mProgressMax - i - 1),
                        mDensity * DEF_INTERVAL_TEXT_MARGIN_LEFT, posY, paint);
            }
        }
    }

    //-------------------------------------------------------
    private void updateOnTouch(MotionEvent event) {
        int inv = (int) Math.round(convertTouchEventPoint(event.getY()));

        setPressed(true);
        updateProgress(inv);
    }

    private double convertTouchEventPoint(float y) {
        double newY = y;

        // y is limited to the range 0 to twice the height, so drags above the bar map to the top
        // band.
        if (y > mViewHeight * 2) {
            newY = mViewHeight * 2;
        } else if (y < 0) {
            newY = 0;
        }

        return newY;
    }
    //----------------------------------------------------------
    private void updateProgress(int inv) {
        float invHeight = (float) mViewHeight / mProgressMax;
        // Example: height 500 and mProgressMax 5 give bands of 100; y = 250 gives 5 - floor(2.5) =
        // 3, reported as 2, and y = 0 gives 5, reported as 4.
        mProgress = (int) (mProgressMax - Math.floor(inv / invHeight));

        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress > 0 ? mProgress - 1 : 0);
        }

        invalidate();
    }

    public interface OnValueChangeListener {
        void onStartTrackingTouch(VerticalSeekBar bar);
        void onProgressChanged(VerticalSeekBar bar, int progress);
        void onStopTrackingTouch(VerticalSeekBar bar, int progress);
    }
}
