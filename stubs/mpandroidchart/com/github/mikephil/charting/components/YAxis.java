/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A y axis of a line chart (left or right): its range, labels, grid, zero line and limit lines. A
 * range end that was not set (NaN) is taken from the data. Text sizes are in dp.
 */
public class YAxis {

    /** The axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT
    }

    private boolean mEnabled = true;
    private float mAxisMinimum = Float.NaN;
    private float mAxisMaximum = Float.NaN;
    private boolean mDrawAxisLine = true;
    private boolean mDrawZeroLine = false;
    private boolean mDrawLimitLinesBehindData = false;
    private int mGridColor = 0xFFC0C0C0;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private int mTextColor = 0xFF000000;
    private float mTextSize = 10f;
    private ValueFormatter mValueFormatter = null;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLine() {
        return mDrawAxisLine;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLine() {
        return mDrawZeroLine;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindData() {
        return mDrawLimitLinesBehindData;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** Labels are always spread evenly from the axis minimum to maximum; force is kept. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Null when none was set; the chart then formats labels itself. */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
