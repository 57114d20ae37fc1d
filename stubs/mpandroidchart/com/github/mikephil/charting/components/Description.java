/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.components;

/** The chart's description. The code only switches it on or off; it carries no text here. */
public class Description {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
