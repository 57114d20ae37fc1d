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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A line chart view. It keeps the data, axes, legend and settings it is given and draws them
 * plainly: left and right y axes with their labels, grid, zero line and limit lines, the x axis
 * labels at the bottom, each data set's line, circles and value labels, the highlighted value and
 * the custom legend entries. Every axis and value label is asked of its formatter when drawn.
 * A tap (ACTION_UP) highlights the nearest entry when touch and highlight-per-tap are enabled.
 * Drag, scale, pinch zoom and the visible x range are kept only: there are no gestures beyond the
 * tap and no viewport, so the whole range is drawn. Sizes are in dp.
 */
public class LineChart extends View {

    private static final int AXIS_LINE_COLOR = Color.GRAY;
    private static final int X_GRID_COLOR = 0xFFC0C0C0;
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int NO_DATA_TEXT_COLOR = Color.GRAY;
    private static final float LEGEND_TEXT_SIZE = 10f;
    private static final float LEGEND_FORM_SIZE = 12f;
    private static final float PADDING = 6f;

    private LineData mData = null;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mDrawGridBackground = false;
    private float mExtraTopOffset = 0f;
    private float mVisibleXRangeMinimum = Float.NaN;
    private float mVisibleXRangeMaximum = Float.NaN;

    /** The tapped value, or null. */
    private Highlight mHighlight = null;

    /** The plotting area of the last draw; the tap maps onto it. */
    private final RectF mContent = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---------------------------------------------------------------- what the code sets and gets

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** The data given (null when none); as in the library, so a chart's content can be read back. */
    public LineData getData() {
        return mData;
    }

    /** Drops the data (and the highlighted value); the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /**
     * The description is kept and can be configured, but this stub's onDraw never draws it; the
     * library draws an enabled description's text in the chart's bottom-right corner.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    /** There is no zoom to reset; the chart is redrawn. */
    public void fitScreen() {
        invalidate();
    }

    // ---------------------------------------------------------------- ranges

    private boolean hasEntries() {
        if (mData == null) {
            return false;
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (set != null && !set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** {min, max} of the entries' x (or y), each replaced by the axis's own end when set. */
    private float[] range(boolean xValues, float axisMin, float axisMax) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set == null) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                float v = xValues ? e.getX() : e.getY();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (!Float.isNaN(axisMin)) {
            min = axisMin;
        }
        if (!Float.isNaN(axisMax)) {
            max = axisMax;
        }
        return new float[]{min, max};
    }

    private float[] xRange() {
        return range(true, mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum());
    }

    private float[] yRange(YAxis axis) {
        // A y range here is the raw min and max of every set's y values, unless the axis sets its
        // own ends. The library also widens an axis by its top and bottom space, 10% of the range
        // each by default.
        return range(false, axis.getAxisMinimum(), axis.getAxisMaximum());
    }

    private float toPixelX(float x, float[] xRange) {
        float span = xRange[1] - xRange[0];
        if (span <= 0f) {
            return mContent.centerX();
        }
        return mContent.left + (x - xRange[0]) / span * mContent.width();
    }

    private float toPixelY(float y, float[] yRange) {
        float span = yRange[1] - yRange[0];
        if (span <= 0f) {
            return mContent.centerY();
        }
        return mContent.bottom - (y - yRange[0]) / span * mContent.height();
    }

    /**
     * The values that get a label: count values spread evenly from min to max, or, with whole
     * steps, values on whole numbers at least one apart. One value when the range is empty.
     */
    private static float[] labelValues(float[] range, int count, boolean wholeSteps) {
        if (count <= 0) {
            return new float[0];
        }
        float min = range[0];
        float max = range[1];
        if (count == 1 || max <= min) {
            return new float[]{min};
        }
        // Without whole steps, labels are spread exactly evenly from min to max. The library
        // instead rounds the step to a readable interval. With granularity enabled, the library
        // uses the axis's granularity value as the smallest step, while here the step is only
        // rounded up to at least 1.
        float step = (max - min) / (count - 1);
        if (!wholeSteps) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = i == count - 1 ? max : min + i * step;
            }
            return values;
        }
        step = Math.max(1f, (float) Math.ceil(step));
        List<Float> values = new ArrayList<>();
        for (float v = (float) Math.ceil(min); v <= max; v += step) {
            values.add(v);
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    private static String[] format(float[] values, ValueFormatter formatter) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = format(values[i], formatter);
        }
        return labels;
    }

    private static String format(float value, ValueFormatter formatter) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float maxWidth(String[] labels) {
        float width = 0f;
        for (String label : labels) {
            if (label != null) {
                width = Math.max(width, mTextPaint.measureText(label));
            }
        }
        return width;
    }

    private boolean drawsLegend() {
        // Only custom legend entries are drawn. The library, when no custom entries are set,
        // builds legend entries from the data sets' labels and colours.
        return mLegend.isEnabled() && !mLegend.getCustom().isEmpty();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            mContent.set(0f, 0f, getWidth(), getHeight());
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setColor(NO_DATA_TEXT_COLOR);
            mTextPaint.setTypeface(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (mNoDataText != null) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }

        float[] xRange = xRange();
        float[] leftRange = yRange(mAxisLeft);
        float[] rightRange = yRange(mAxisRight);

        // Labels are formatted once each, then measured and drawn.
        float[] xValues = mXAxis.isEnabled()
                ? labelValues(xRange, mXAxis.getLabelCount(), mXAxis.isGranularityEnabled()) : new float[0];
        String[] xLabels = format(xValues, mXAxis.getValueFormatter());
        float[] leftValues = mAxisLeft.isEnabled()
                ? labelValues(leftRange, mAxisLeft.getLabelCount(), false) : new float[0];
        String[] leftLabels = format(leftValues, mAxisLeft.getValueFormatter());
        float[] rightValues = mAxisRight.isEnabled()
                ? labelValues(rightRange, mAxisRight.getLabelCount(), false) : new float[0];
        String[] rightLabels = format(rightValues, mAxisRight.getValueFormatter());

        // The plotting area: the view less the label and legend bands.
        float pad = dp(PADDING);
        float top = pad + dp(mExtraTopOffset);
        float bottom = getHeight() - pad;
        if (drawsLegend()) {
            bottom -= Math.max(dp(LEGEND_TEXT_SIZE), dp(LEGEND_FORM_SIZE)) + pad;
        }
        float xLabelHeight = 0f;
        if (mXAxis.isEnabled()) {
            setAxisText(mXAxis.getTextSize(), mXAxis.getTextColor());
            mTextPaint.setTypeface(mXAxis.getTypeface());
            xLabelHeight = mTextPaint.getFontSpacing();
            bottom -= xLabelHeight + pad;
        }
        float left = pad;
        if (mAxisLeft.isEnabled()) {
            setAxisText(mAxisLeft.getTextSize(), mAxisLeft.getTextColor());
            left += maxWidth(leftLabels) + pad;
        }
        float right = getWidth() - pad;
        if (mAxisRight.isEnabled()) {
            setAxisText(mAxisRight.getTextSize(), mAxisRight.getTextColor());
            right -= maxWidth(rightLabels) + pad;
        }
        mContent.set(left, top, Math.max(left, right), Math.max(top, bottom));

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(mContent, mPaint);
        }

        drawXAxisGrid(canvas, xValues, xRange);
        drawYAxisGrid(canvas, mAxisLeft, leftValues, leftRange);
        drawYAxisGrid(canvas, mAxisRight, rightValues, rightRange);
        drawLimitLines(canvas, mAxisLeft, leftRange, true);
        drawLimitLines(canvas, mAxisRight, rightRange, true);

        // Every set is drawn against the left axis's range. The library scales each set on the
        // axis it depends on, so a set tied to the right axis would be placed differently there.
        drawDataSets(canvas, xRange, leftRange);

        drawLimitLines(canvas, mAxisLeft, leftRange, false);
        drawLimitLines(canvas, mAxisRight, rightRange, false);

        drawXAxisLabels(canvas, xValues, xLabels, xRange, xLabelHeight);
        drawYAxisLabels(canvas, mAxisLeft, leftValues, leftLabels, leftRange, true);
        drawYAxisLabels(canvas, mAxisRight, rightValues, rightLabels, rightRange, false);

        if (drawsLegend()) {
            drawLegend(canvas);
        }
    }

    private void setAxisText(float size, int color) {
        mTextPaint.setTextSize(dp(size));
        mTextPaint.setColor(color);
        mTextPaint.setTypeface(null);
    }

    private void strokePaint(int color, float widthDp) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(dp(widthDp));
    }

    private void drawXAxisGrid(Canvas canvas, float[] values, float[] xRange) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        if (mXAxis.isDrawGridLines()) {
            strokePaint(X_GRID_COLOR, 1f);
            for (float v : values) {
                float x = toPixelX(v, xRange);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        if (mXAxis.isDrawAxisLine()) {
            strokePaint(AXIS_LINE_COLOR, 1f);
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
    }

    private void drawYAxisGrid(Canvas canvas, YAxis axis, float[] values, float[] yRange) {
        if (!axis.isEnabled()) {
            return;
        }
        strokePaint(axis.getGridColor(), 1f);
        for (float v : values) {
            float y = toPixelY(v, yRange);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (axis.isDrawZeroLine() && yRange[0] <= 0f && yRange[1] >= 0f) {
            strokePaint(AXIS_LINE_COLOR, 1f);
            float y = toPixelY(0f, yRange);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (axis.isDrawAxisLine()) {
            strokePaint(AXIS_LINE_COLOR, 1f);
            float x = axis == mAxisLeft ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, float[] yRange, boolean behindData) {
        if (!axis.isEnabled() || axis.isDrawLimitLinesBehindData() != behindData) {
            return;
        }
        for (LimitLine line : axis.getLimitLines()) {
            float y = toPixelY(line.getLimit(), yRange);
            strokePaint(line.getLineColor(), 1f);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            String label = line.getLabel();
            if (label != null && !label.isEmpty()) {
                setAxisText(axis.getTextSize(), line.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, mContent.right - dp(2f), y - dp(2f), mTextPaint);
            }
        }
    }

    private void drawDataSets(Canvas canvas, float[] xRange, float[] yRange) {
        List<ILineDataSet> sets = mData.getDataSets();
        float maxCircle = 0f;
        for (ILineDataSet set : sets) {
            if (set != null && set.isDrawCircles()) {
                maxCircle = Math.max(maxCircle, dp(set.getCircleRadius()));
            }
        }
        canvas.save();
        canvas.clipRect(mContent.left - maxCircle, mContent.top - maxCircle,
                mContent.right + maxCircle, mContent.bottom + maxCircle);

        Path path = new Path();
        for (ILineDataSet set : sets) {
            if (set == null || set.getEntries().isEmpty()) {
                continue;
            }
            path.reset();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float x = toPixelX(e.getX(), xRange);
                float y = toPixelY(e.getY(), yRange);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            strokePaint(set.getColor(), set.getLineWidth());
            canvas.drawPath(path, mPaint);

            if (set.isDrawCircles()) {
                float radius = dp(set.getCircleRadius());
                float hole = dp(set.getCircleHoleRadius());
                for (Entry e : set.getEntries()) {
                    float x = toPixelX(e.getX(), xRange);
                    float y = toPixelY(e.getY(), yRange);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, mPaint);
                    if (set.isDrawCircleHole() && hole > 0f && hole < radius) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, hole, mPaint);
                    }
                }
            }
        }

        if (mHighlight != null && mHighlight.getDataSetIndex() >= 0
                && mHighlight.getDataSetIndex() < sets.size()
                && sets.get(mHighlight.getDataSetIndex()) != null) {
            ILineDataSet set = sets.get(mHighlight.getDataSetIndex());
            float x = toPixelX(mHighlight.getX(), xRange);
            float y = toPixelY(mHighlight.getY(), yRange);
            strokePaint(set.getHighLightColor(), 1f);
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }

        for (ILineDataSet set : sets) {
            if (set == null || !set.isDrawValues() || set.getValueTextSize() <= 0f) {
                continue;
            }
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTypeface(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float lift = (set.isDrawCircles() ? dp(set.getCircleRadius()) : 0f) + dp(2f);
            for (Entry e : set.getEntries()) {
                String text = format(e.getY(), set.getValueFormatter());
                if (text == null || text.isEmpty()) {
                    continue;
                }
                canvas.drawText(text, toPixelX(e.getX(), xRange), toPixelY(e.getY(), yRange) - lift,
                        mTextPaint);
            }
        }
        canvas.restore();
    }

    private void drawXAxisLabels(Canvas canvas, float[] values, String[] labels, float[] xRange,
                                 float labelHeight) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        setAxisText(mXAxis.getTextSize(), mXAxis.getTextColor());
        mTextPaint.setTypeface(mXAxis.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // X labels are always drawn below the plotting area. The library's XAxis is drawn at the
        // top unless its position is changed.
        float baseline = mContent.bottom + dp(PADDING) - mTextPaint.ascent();
        for (int i = 0; i < values.length; i++) {
            if (labels[i] != null) {
                canvas.drawText(labels[i], toPixelX(values[i], xRange), baseline, mTextPaint);
            }
        }
    }

    private void drawYAxisLabels(Canvas canvas, YAxis axis, float[] values, String[] labels,
                                 float[] yRange, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        setAxisText(axis.getTextSize(), axis.getTextColor());
        mTextPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = isLeft ? mContent.left - dp(PADDING) : mContent.right + dp(PADDING);
        float centre = (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        for (int i = 0; i < values.length; i++) {
            if (labels[i] != null) {
                canvas.drawText(labels[i], x, toPixelY(values[i], yRange) - centre, mTextPaint);
            }
        }
    }

    /** The custom legend entries in a row along the bottom: each form, then its label. */
    private void drawLegend(Canvas canvas) {
        float pad = dp(PADDING);
        float formSize = dp(LEGEND_FORM_SIZE);
        mTextPaint.setTextSize(dp(LEGEND_TEXT_SIZE));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float centreY = getHeight() - pad - Math.max(dp(LEGEND_TEXT_SIZE), formSize) / 2f;
        float x = pad;
        for (LegendEntry entry : mLegend.getCustom()) {
            strokePaint(entry.formColor, entry.formLineWidth);
            canvas.drawLine(x, centreY, x + formSize, centreY, mPaint);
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
            if (mHighlightPerTapEnabled) {
                // Each tap replaces the highlight with the entry at the smallest screen distance,
                // measured on the left axis's scale. The library clears the highlight when the
                // same value is tapped again.
                mHighlight = nearest(event.getX(), event.getY());
                invalidate();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The entry nearest to the point on screen, as a highlight; null when there is none. */
    private Highlight nearest(float px, float py) {
        if (!hasEntries()) {
            return null;
        }
        if (mContent.isEmpty()) {
            mContent.set(0f, 0f, getWidth(), getHeight());
        }
        float[] xRange = xRange();
        float[] yRange = yRange(mAxisLeft);
        List<ILineDataSet> sets = mData.getDataSets();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (set == null) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                float dx = toPixelX(e.getX(), xRange) - px;
                float dy = toPixelY(e.getY(), yRange) - py;
                float distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
