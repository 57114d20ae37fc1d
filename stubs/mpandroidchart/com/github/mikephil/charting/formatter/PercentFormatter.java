/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Shows a value with one decimal and a percent sign, for example 12.5 as "12.5 %". */
public class PercentFormatter extends ValueFormatter {

    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
