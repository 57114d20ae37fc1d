/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves handed to a chart's animate call. The stand-in charts do not animate, so a curve
 * is only passed along.
 */
public class Easing {

    /** An easing curve: maps the elapsed fraction (0..1) to the drawn fraction. */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Starts slowly and speeds up along a quarter sine wave. */
    public static final EasingFunction EaseInSine =
            input -> (float) (1.0 - Math.cos(input * Math.PI / 2.0));
}
