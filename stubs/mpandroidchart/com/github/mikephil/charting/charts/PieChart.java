/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * A pie chart view. It keeps the data and settings it is given and draws them plainly: one slice
 * per entry (a slice's share of the circle is its value's share of the positive values; values of
 * zero or less get none) in the data set's colours, starting at the rotation angle and going
 * clockwise, with the hole (see-through), the transparent circle around it, the slice values and
 * entry labels, the centre text and the custom legend entries. Highlighted slices are drawn moved
 * out by the data set's selection shift. A tap (ACTION_UP) on a slice highlights it and tells the
 * listener onValueSelected; a tap anywhere else clears the highlight and tells it
 * onNothingSelected. There is no rotation gesture and no animation. Sizes are in dp; the hole and
 * transparent circle radii are in percent of the pie's radius.
 */
public class PieChart extends View {

    private static final int DEFAULT_SLICE_COLOR = Color.rgb(140, 234, 255);
    private static final int NO_DATA_TEXT_COLOR = Color.GRAY;
    private static final float LEGEND_TEXT_SIZE = 10f;
    private static final float LEGEND_FORM_SIZE = 12f;
    private static final float PADDING = 6f;

    private PieData mData = null;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener = null;
    private Highlight[] mHighlights = null;

    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 270f;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private float mCenterTextSize = 12f;
    private boolean mDrawEntryLabels = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;

    /** The pie's centre and radius, from the view's size. */
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---------------------------------------------------------------- what the code sets and gets

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    /** The data given (null when none); as in the library, so a chart's content can be read back. */
    public PieData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /** The slices to draw highlighted (a highlight's x is the slice index); null for none. */
    public void highlightValues(Highlight[] highlights) {
        mHighlights = highlights;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text != null ? text : "";
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    /** Whether each slice's entry label is drawn on it. */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** The same setting as {@link #setDrawEntryLabels}: the slice text is the entry label. */
    public void setDrawSliceText(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** There is no animation; the chart is redrawn. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    // ---------------------------------------------------------------- geometry

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private PieDataSet dataSet() {
        return mData != null ? mData.getDataSet() : null;
    }

    private boolean hasEntries() {
        PieDataSet set = dataSet();
        return set != null && !set.getEntries().isEmpty();
    }

    private boolean drawsLegend() {
        return mLegend.isEnabled() && !mLegend.getCustom().isEmpty();
    }

    private void computeCircle() {
        float pad = dp(PADDING);
        float shift = hasEntries() ? dp(dataSet().getSelectionShift()) : 0f;
        float bottom = getHeight() - pad;
        if (drawsLegend()) {
            bottom -= Math.max(dp(LEGEND_TEXT_SIZE), dp(LEGEND_FORM_SIZE)) + pad;
        }
        float width = getWidth() - 2f * pad;
        float height = bottom - pad;
        mCenterX = pad + width / 2f;
        mCenterY = pad + height / 2f;
        mRadius = Math.min(width, height) / 2f - shift;
    }

    /** Each slice's sweep in degrees, in entry order. */
    private float[] sweeps(List<PieEntry> entries) {
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.max(0f, e.getY());
        }
        float[] sweeps = new float[entries.size()];
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = total > 0f ? Math.max(0f, entries.get(i).getY()) / total * 360f : 0f;
        }
        return sweeps;
    }

    private boolean isHighlighted(int index) {
        if (mHighlights == null) {
            return false;
        }
        for (Highlight h : mHighlights) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    private static String format(float value, ValueFormatter formatter) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setColor(NO_DATA_TEXT_COLOR);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (mNoDataText != null) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        computeCircle();
        if (mRadius <= 0f) {
            return;
        }
        PieDataSet set = dataSet();
        List<PieEntry> entries = set.getEntries();
        float[] sweeps = sweeps(entries);
        float hole = mHoleRadius > 0f ? mRadius * mHoleRadius / 100f : 0f;
        int slices = 0;
        for (float sweep : sweeps) {
            if (sweep > 0f) {
                slices++;
            }
        }
        float gap = slices > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius) : 0f;

        // Slices, each a ring segment (a wedge when there is no hole).
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        float start = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            float sweep = sweeps[i];
            if (sweep <= 0f) {
                continue;
            }
            float cx = mCenterX;
            float cy = mCenterY;
            if (isHighlighted(i)) {
                double mid = Math.toRadians(start + sweep / 2f);
                float shift = dp(set.getSelectionShift());
                cx += (float) Math.cos(mid) * shift;
                cy += (float) Math.sin(mid) * shift;
            }
            List<Integer> colors = set.getColors();
            mPaint.setColor(colors.isEmpty() ? DEFAULT_SLICE_COLOR : colors.get(i % colors.size()));
            path.reset();
            if (slices == 1) {
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addCircle(cx, cy, mRadius, Path.Direction.CW);
                if (hole > 0f) {
                    path.addCircle(cx, cy, hole, Path.Direction.CW);
                }
            } else if (sweep > gap) {
                path.setFillType(Path.FillType.WINDING);
                float from = start + gap / 2f;
                float arc = sweep - gap;
                path.arcTo(new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius),
                        from, arc, true);
                if (hole > 0f) {
                    path.arcTo(new RectF(cx - hole, cy - hole, cx + hole, cy + hole),
                            from + arc, -arc, false);
                } else {
                    path.lineTo(cx, cy);
                }
                path.close();
            }
            canvas.drawPath(path, mPaint);
            start += sweep;
        }

        // The transparent circle: a translucent ring from the hole out to its radius.
        if (mTransparentCircleRadius > mHoleRadius) {
            float outer = mRadius * mTransparentCircleRadius / 100f;
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addCircle(mCenterX, mCenterY, outer, Path.Direction.CW);
            if (hole > 0f) {
                path.addCircle(mCenterX, mCenterY, hole, Path.Direction.CW);
            }
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(Math.max(0, Math.min(255, mTransparentCircleAlpha)));
            canvas.drawPath(path, mPaint);
        }

        drawValues(canvas, set, entries, sweeps, hole);

        if (mDrawCenterText && mCenterText.length() > 0) {
            drawCenterText(canvas, hole);
        }
        if (drawsLegend()) {
            drawLegend(canvas);
        }
    }

    /** Each slice's value (and entry label) at the middle of the slice. */
    private void drawValues(Canvas canvas, PieDataSet set, List<PieEntry> entries, float[] sweeps,
                            float hole) {
        ValueFormatter formatter = set.getValueFormatter() != null
                ? set.getValueFormatter() : mData.getValueFormatter();
        float textSize = dp(mData.getValueTextSize());
        if (textSize <= 0f) {
            return;
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(mData.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = mTextPaint.getFontSpacing();
        float distance = (hole + mRadius) / 2f;
        float start = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            float sweep = sweeps[i];
            if (sweep <= 0f) {
                continue;
            }
            double mid = Math.toRadians(start + sweep / 2f);
            float x = mCenterX + (float) Math.cos(mid) * distance;
            float y = mCenterY + (float) Math.sin(mid) * distance;
            String text = format(entries.get(i).getY(), formatter);
            boolean drawsText = text != null && !text.isEmpty();
            if (drawsText) {
                canvas.drawText(text, x, y, mTextPaint);
            }
            String label = entries.get(i).getLabel();
            if (mDrawEntryLabels && label != null && !label.isEmpty()) {
                canvas.drawText(label, x, drawsText ? y + lineHeight : y, mTextPaint);
            }
            start += sweep;
        }
    }

    @SuppressWarnings("deprecation")
    private void drawCenterText(Canvas canvas, float hole) {
        mTextPaint.setTextSize(dp(mCenterTextSize));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        int width = (int) Math.max(1f, hole > 0f ? hole * 2f * 0.9f : mRadius);
        // A StaticLayout keeps the text's own spans (sizes, colours) and line breaks.
        StaticLayout layout = new StaticLayout(mCenterText, mTextPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(mCenterX - width / 2f, mCenterY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /** The custom legend entries in a row along the bottom: each form, then its label. */
    private void drawLegend(Canvas canvas) {
        float pad = dp(PADDING);
        float formSize = dp(LEGEND_FORM_SIZE);
        mTextPaint.setTextSize(dp(LEGEND_TEXT_SIZE));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float centreY = getHeight() - pad - Math.max(dp(LEGEND_TEXT_SIZE), formSize) / 2f;
        float x = pad;
        for (LegendEntry entry : mLegend.getCustom()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(entry.formColor);
            mPaint.setStrokeWidth(dp(entry.formLineWidth));
            canvas.drawLine(x, centreY, x + formSize, centreY, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            x += formSize + pad / 2f;
            if (entry.label != null) {
                canvas.drawText(entry.label, x,
                        centreY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
                x += mTextPaint.measureText(entry.label);
            }
            x += pad * 2f;
        }
    }

    // ---------------------------------------------------------------- tap

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        int index = sliceAt(x, y);
        if (index < 0) {
            mHighlights = null;
            invalidate();
            if (mListener != null) {
                mListener.onNothingSelected();
            }
            return;
        }
        PieEntry entry = dataSet().getEntries().get(index);
        Highlight highlight = new Highlight(index, entry.getY(), 0);
        mHighlights = new Highlight[]{highlight};
        invalidate();
        if (mListener != null) {
            mListener.onValueSelected(entry, highlight);
        }
    }

    /** The index of the slice under the point, or -1 (outside the pie, in the hole, no data). */
    private int sliceAt(float x, float y) {
        if (!hasEntries()) {
            return -1;
        }
        computeCircle();
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        float distance = (float) Math.hypot(dx, dy);
        float hole = mHoleRadius > 0f ? mRadius * mHoleRadius / 100f : 0f;
        if (mRadius <= 0f || distance > mRadius || distance < hole) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        float[] sweeps = sweeps(dataSet().getEntries());
        float end = 0f;
        for (int i = 0; i < sweeps.length; i++) {
            end += sweeps[i];
            if (sweeps[i] > 0f && fromStart < end) {
                return i;
            }
        }
        return -1;
    }
}
