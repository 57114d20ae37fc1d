/*
 * Each setter stores its value and calls invalidate, and onDraw rebuilds every cell from the
 * current height on each pass, so nothing is cached between draws. A touch turns its y position
 * into a row and calls the callback only when that row's temperature differs from the stored one.
 * The stored value is never changed by touch, so the host has to call setTemperature with the
 * reported value before the drag shows on screen.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Thermometer column for the air-conditioner overview: one cell per degree from 28 (top) to 20
 * (bottom). Cells up to the set temperature are filled in the mode's colour while powered on,
 * grey while off. Touching or dragging over a cell reports that temperature through the callback;
 * the displayed temperature changes only through setTemperature.
 */
public class AirCondOverviewIndicatorView extends View {
    private static final int MIN_TEMPERATURE = 20;
    private static final int MAX_TEMPERATURE = 28;
    /**
     * Both ends count, so there are nine rows, one for each degree from 28 down to 20.
     */
    private static final int COUNT = MAX_TEMPERATURE - MIN_TEMPERATURE + 1;

    private static final int COLOR_OFF = Color.parseColor("#cccccc");
    private static final int COLOR_EMPTY = Color.parseColor("#eeeeee");
    private static final int COLOR_MODE_A = Color.parseColor("#018be0");
    private static final int COLOR_MODE_B = Color.parseColor("#00cccc");

    private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * The value is not clamped: anything above 28 fills every cell, and anything below 20 fills
     * none.
     */
    private int mTemperature = 26;
    private boolean mPowerOn = false;
    private AirCondMode mMode = AirCondMode.MODE_A;
    private Callback mCallback = null;

    public AirCondOverviewIndicatorView(Context context) {
        this(context, null);
    }

    public AirCondOverviewIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPowerOnView() {
        mPowerOn = true;
        invalidate();
    }

    public void setPowerOffView() {
        mPowerOn = false;
        invalidate();
    }

    public void setTemperature(int temperature) {
        mTemperature = temperature;
        invalidate();
    }

    public void setMode(AirCondMode mode) {
        mMode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 270 px gives 30 px cells and a 3 px gap, so each rounded rect is
        // inset 1.5 px at top and bottom.
        float cellHeight = getHeight() / (float) COUNT;
        float gap = cellHeight * 0.1f;
        int fillColor = !mPowerOn ? COLOR_OFF : (mMode == AirCondMode.MODE_A ? COLOR_MODE_A : COLOR_MODE_B);

        for (int i = 0; i < COUNT; i++) {
            int temperature = MAX_TEMPERATURE - i;
            float top = i * cellHeight;
            mRect.set(0, top + gap / 2f, getWidth(), top + cellHeight - gap / 2f);
            // Row i stands for 28 - i, so a set temperature of 24 fills rows 4 to 8 (24 down to
            // 20) and leaves rows 0 to 3 empty.
            mCellPaint.setColor(temperature <= mTemperature ? fillColor : COLOR_EMPTY);
            canvas.drawRoundRect(mRect, gap, gap, mCellPaint);

            mTextPaint.setColor(temperature <= mTemperature ? Color.WHITE : Color.GRAY);
            mTextPaint.setFakeBoldText(temperature == mTemperature);
            // ascent is negative and descent positive, so taking half their sum from the centre
            // puts the baseline where the digits sit vertically centred in the cell.
            float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(temperature), mRect.centerX(), y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking over the drag, so later ACTION_MOVE
                // events still reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Example: with a height of 270, y = 95 gives index 3 and so 25. A drag above or
                // below the view gives an index outside 0..8, which the clamp pulls back to 28 or
                // 20.
                int index = (int) (event.getY() / (getHeight() / (float) COUNT));
                int temperature = MAX_TEMPERATURE - Math.max(0, Math.min(COUNT - 1, index));
                // Until the host echoes the value back, every move inside a new cell reports it
                // again, since the comparison is against the stored temperature.
                if (temperature != mTemperature && mCallback != null) {
                    mCallback.onTemperatureChanged(temperature);
                }
                // Returning true on ACTION_DOWN is what keeps the move events coming. Up, cancel
                // and other actions fall to super.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public enum AirCondMode {
        MODE_A, MODE_B
    }

    public interface Callback {
        void onTemperatureChanged(int temperature);
    }
}
