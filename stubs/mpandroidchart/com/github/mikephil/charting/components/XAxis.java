/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The x axis of a line chart: its range, labels, grid and line settings. A range end that was not
 * set (NaN) is taken from the data. Text sizes are in dp.
 */
public class XAxis {

    /** Where the labels sit. */
    public enum XAxisPosition {
        BOTTOM
    }

    private boolean mEnabled = true;
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mAxisMinimum = Float.NaN;
    private float mAxisMaximum = Float.NaN;
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mGranularityEnabled = false;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private int mTextColor = 0xFF000000;
    private float mTextSize = 10f;
    private Typeface mTypeface = null;
    private ValueFormatter mValueFormatter = null;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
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

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    /** When enabled, labels are at least one unit apart and sit on whole values. */
    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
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

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Null when none was set; the chart then formats labels itself. */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
