/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a LineChart: the entries it is given (the list itself, so later changes to its
 * entries show) and how to draw them. Sizes are in dp.
 */
public class LineDataSet implements ILineDataSet {

    private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

    private final List<Entry> mEntries;
    private String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor = DEFAULT_COLOR;
    private float mLineWidth = 1f;
    private boolean mDrawCircles = true;
    private int mCircleColor = DEFAULT_COLOR;
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private float mCircleHoleRadius = 2f;
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter = null;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;
    private int mHighLightColor = Color.GRAY;
    // Kept as given; the chart draws no fill and no legend forms of its own.
    private int mFillColor = DEFAULT_COLOR;
    private int mFillAlpha = 255;
    private float mFormLineWidth = 1f;
    private float mFormSize = 8f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<>();
        mLabel = label;
    }

    @Override
    public List<Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    /** The highest y among the entries; 0 when there are none. */
    public float getYMax() {
        // Recomputed on every call, so a setY on an entry shows at once; the library instead
        // caches the extremes until notifyDataSetChanged and gives -Float.MAX_VALUE, not 0, for an
        // empty set.
        if (mEntries.isEmpty()) {
            return 0f;
        }
        float max = -Float.MAX_VALUE;
        for (Entry e : mEntries) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    /** The lowest y among the entries; 0 when there are none. */
    public float getYMin() {
        if (mEntries.isEmpty()) {
            return 0f;
        }
        float min = Float.MAX_VALUE;
        for (Entry e : mEntries) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        // Stored exactly as given; the library clamps the width to at most 10 dp and converts it
        // to pixels.
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawCircles() {
        return mDrawCircles;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleRadius(float radius) {
        // Any radius is kept here; the library ignores radii below 1 dp.
        mCircleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHole() {
        return mDrawCircleHole;
    }

    public void setCircleHoleRadius(float radius) {
        mCircleHoleRadius = radius;
    }

    @Override
    public float getCircleHoleRadius() {
        return mCircleHoleRadius;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValues() {
        return mDrawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setFormLineWidth(float width) {
        mFormLineWidth = width;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }
}
