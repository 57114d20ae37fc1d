/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart's legend. It shows the custom entries it is given; it builds none from the data.
 */
public class Legend {

    /** How an entry's form is drawn: LINE is a short horizontal line. */
    public enum LegendForm {
        LINE
    }

    private boolean mEnabled = true;
    private int mTextColor = 0xFF000000;
    private List<LegendEntry> mCustom = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setCustom(List<LegendEntry> entries) {
        mCustom = entries != null ? entries : new ArrayList<>();
    }

    public List<LegendEntry> getCustom() {
        return mCustom;
    }
}
