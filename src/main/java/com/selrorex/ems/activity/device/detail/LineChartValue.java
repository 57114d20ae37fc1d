package com.selrorex.ems.activity.device.detail;

/**
 * One point of a statistics line chart: the value of a period (its sum or its average) and the
 * period's start time in milliseconds.
 */
public class LineChartValue {

    private final Number mValue;
    private final long mTime;

    public LineChartValue(Number value, long time) {
        mValue = value;
        mTime = time;
    }

    public Number getValue() {
        return mValue;
    }

    public long getTime() {
        return mTime;
    }
}
