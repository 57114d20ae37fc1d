/*
 * Draws a half-circle gauge with a needle, scale labels, a boxed numeric reading and a text label.
 * setValue and setLabel store their input and call invalidate, and each onDraw redraws everything
 * from mValue and mLabel. The scale always runs from 0 to the next multiple of 8 above the value,
 * so the labels and needle angle rescale as the value grows. onMeasure must run first, because
 * every drawing step positions itself from mCenterPoint and the measured size.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selrorex.ems.R;

import java.util.Locale;

public class SpeedometerView extends View {
    private final String LOG_TAG = getClass().getSimpleName();

    private static final float SWEEP_ANGLE = 180f;
    private static final float START_ANGLE = 0f;
    /**
     * Splits the arc into eight intervals; the label loop compares an int against it and runs nine
     * times, i = 0 through 8.
     */
    private static final float TEXT_COUNT = 8f;

    /** Layout information */
    private int mViewWidth;
    private int mViewHeight;
    private float mDensity = 0;

    private PointF mCenterPoint = new PointF(0, 0);
    private float mStrokeWidth = 0;

    /** Drawing information */
    private String mLabel = "";
    private float mValue = 0;

    public SpeedometerView(Context context) {
        super(context);
        init(context, null);
    }

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mViewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        mCenterPoint.x = (float) mViewWidth / 2;
        // The pivot sits 4dp below the vertical middle; the labels and the needle both rotate
        // around it, and the value box and label are placed below it.
        mCenterPoint.y = (float) mViewHeight / 2 + dpToPx(4);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layering: the needle is drawn last, so it lies over the dashboard
        // and text.
        drawDashboard(canvas);
        drawText(canvas);
        drawValue(canvas);
        drawLabel(canvas);
        drawPointer(canvas);

        super.onDraw(canvas);
    }

    //----------------------------------------------------------
    //初始化：取得螢幕密度並計算線寬
    private void init(Context context, AttributeSet attrs) {
        // dpToPx multiplies by mDensity, so this must be set before any dp conversion, including
        // the one in onMeasure.
        mDensity = getResources().getDisplayMetrics().density;

        mStrokeWidth = dpToPx(20);
    }
    //--------------------------------------------------------
    public void setLabel(String label) {
        this.mLabel = label;

        invalidate();
    }

    public void setValue(float value) {
        this.mValue = value;

        invalidate();
    }

    private void drawDashboard(Canvas canvas) {
        Drawable dashboard = ContextCompat.getDrawable(getContext(), R.drawable.dashboard);

        if (dashboard != null) {
            // The dashboard image fills only the top half of the view.
            dashboard.setBounds(0, 0, mViewWidth, mViewHeight / 2);
            dashboard.draw(canvas);
        }
    }

    private void drawText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(dpToPx(10));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        float stepAngle = SWEEP_ANGLE / TEXT_COUNT;
        // Label anchor sits halfway between the left edge and the pivot, so the labels follow an
        // arc whose radius is half the pivot's x.
        float centerX = mCenterPoint.x / 2;
        float centerY = mCenterPoint.y;

        // Example: mValue 13.5 gives 13.5 % 8 = 5.5, start 8, end 16 and a step of 2, so the even
        // positions are labelled 0, 4, 8, 12 and 16.
        float startScale = mValue - (mValue % 8f);
        float endScale = startScale + 8f;

        float stepScale = endScale / TEXT_COUNT;

        for (int i = 0; i <= TEXT_COUNT; i++) {
            float tempAngle = stepAngle * i;

            canvas.save();
            canvas.rotate(tempAngle, mCenterPoint.x, mCenterPoint.y);
            // First rotation carries the anchor around the pivot in 22.5 degree steps; the reverse
            // rotation about the anchor itself keeps the text upright.
            canvas.rotate(-tempAngle, centerX, centerY);

            // Only every second position gets a label, so labels appear every 45 degrees.
            if (i % 2 == 0) {
                float textScale = i * stepScale;

                canvas.drawText(String.format(Locale.TAIWAN, "%.0f", textScale), centerX, centerY, paint);
            }

            canvas.restore();
        }
    }

    private void drawPointer(Canvas canvas) {
        Drawable pointerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.pointer);

        if (pointerDrawable != null) {
            // The pointer resource must be a bitmap image, because this cast fails for any other
            // drawable type.
            Bitmap pointerBitmap = ((BitmapDrawable) pointerDrawable).getBitmap();
            float pointerScale = 1.5f;
            int pointerScaleWidth = (int) (pointerBitmap.getWidth() * pointerScale);
            int pointerScaleHeight = (int) (pointerBitmap.getHeight() * pointerScale);

            // Needle image is scaled 1.5 times, centred horizontally and placed 15dp from the top
            // before it is rotated around the pivot.
            int pointerPadding = (mViewWidth - pointerScaleWidth) / 2;
            int pointerTop = (int) dpToPx(15);

            float startScale = mValue - (mValue % 8f);
            float endScale = startScale + 8f;

            // Degrees per unit of value, spreading 0 to endScale over the 180 degree arc.
            float maxAngle = SWEEP_ANGLE / endScale;

            canvas.save();
            // Example: mValue 13.5 with endScale 16 gives 11.25 degrees per unit and a rotation of
            // -90 + 151.875 = 61.875; a value of 0 turns the needle to -90, toward the 0 label.
            canvas.rotate(START_ANGLE - 90f + (maxAngle * mValue), mCenterPoint.x, mCenterPoint.y);
            pointerDrawable.setBounds(pointerPadding, pointerTop,
                    (pointerScaleWidth + pointerPadding),
                    (pointerScaleHeight + pointerTop));

            pointerDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void drawValue(Canvas canvas) {
        String value = String.format(Locale.TAIWAN, "%.2f", mValue);

        Rect textBounds = new Rect();

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(dpToPx(12));
        textPaint.setColor(Color.parseColor("#c6c6c6"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.getTextBounds(value, 0, value.length(), textBounds);

        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);

        rectPaint.setColor(Color.parseColor("#00cccc"));
        rectPaint.setStrokeWidth(dpToPx(1));
        rectPaint.setStyle(Paint.Style.STROKE);

        float posX = mCenterPoint.x;
        float posY = mCenterPoint.y + dpToPx(30);
        float paddingX = dpToPx(6);
        float paddingY = dpToPx(2);

        // Box is built from the measured text bounds around the baseline at posY, then padded by
        // 6dp horizontally and 2dp vertically.
        float textLeft = posX - (textBounds.width() / 2);
        float textTop = posY - textBounds.height();

        RectF bounds = new RectF(textLeft - paddingX,
                textTop - paddingY,
                textLeft + textBounds.width() + paddingX,
                textTop + textBounds.height() + paddingY);

        canvas.drawText(value, posX, posY, textPaint);
        canvas.drawRoundRect(bounds, 5, 5, rectPaint);
    }

    private void drawLabel(Canvas canvas) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setTextSize(dpToPx(14));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(mLabel, mCenterPoint.x, mCenterPoint.y + dpToPx(45), paint);
    }

    /**
     * Uses the density read in init; before init runs, the result would be 0.
     */
    private float dpToPx(int dp) {
        return dp * mDensity;
    }
    //--------------------------------------------------------
}
