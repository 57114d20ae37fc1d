/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.components;

/** One row of a custom legend; the caller fills the public fields. */
public class LegendEntry {

    public String label;
    public Legend.LegendForm form = Legend.LegendForm.LINE;
    public int formColor;
    public float formLineWidth;

    public LegendEntry() {
    }
}
