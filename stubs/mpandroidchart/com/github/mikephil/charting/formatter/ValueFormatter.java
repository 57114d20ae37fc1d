/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.formatter;

/**
 * Turns a value into the text a chart draws for it: an axis label or a value label. The chart asks
 * it once for every label it draws.
 */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
