/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** A data set a LineChart can draw: what the chart reads to draw its line, circles and values. */
public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    boolean isDrawCircles();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHole();

    float getCircleHoleRadius();

    boolean isDrawValues();

    /** Null when none was set; the chart then formats values itself. */
    ValueFormatter getValueFormatter();

    int getValueTextColor();

    float getValueTextSize();

    int getHighLightColor();
}
