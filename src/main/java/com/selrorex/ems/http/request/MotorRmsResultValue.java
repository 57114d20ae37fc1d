/*
 * One RMS sample: a timestamp paired with its reading, which is kept as a string.
 */
package com.selrorex.ems.http.request;

public class MotorRmsResultValue {
    public long timestamp;
    public String value;

    public MotorRmsResultValue(long timestamp, String value) {
        this.timestamp = timestamp;
        this.value = value;
    }
}
