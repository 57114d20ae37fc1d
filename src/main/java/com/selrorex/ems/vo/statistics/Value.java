package com.selrorex.ems.vo.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One statistic point of an attribute: its period start (stats_time), update time, and the
 * max, min, avg, sum and count of the readings in that period.
 */
public class Value implements Serializable, Parcelable {
    private static final long serialVersionUID = -2296021372384917522L;

    private Long stats_time;
    private Long update_time;
    private float max;
    private float min;
    private float avg;
    private float sum;
    private float count;

    /**
     * Callers build points through valueOf.
     */
    private Value() {
    }

    /**
     * Read order must match writeToParcel. The two times are written as nullable values.
     */
    protected Value(Parcel in) {
        stats_time = (Long) in.readValue(Long.class.getClassLoader());
        update_time = (Long) in.readValue(Long.class.getClassLoader());
        max = in.readFloat();
        min = in.readFloat();
        avg = in.readFloat();
        sum = in.readFloat();
        count = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(stats_time);
        dest.writeValue(update_time);
        dest.writeFloat(max);
        dest.writeFloat(min);
        dest.writeFloat(avg);
        dest.writeFloat(sum);
        dest.writeFloat(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Value> CREATOR = new Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel in) {
            return new Value(in);
        }

        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };

    /**
     * A point with the given times, max, min and avg; sum and count start at 0.
     */
    public static Value valueOf(Long stats_time, Long update_time, float max, float min, float avg) {
        Value value = new Value();
        value.stats_time = stats_time;
        value.update_time = update_time;
        value.max = max;
        value.min = min;
        value.avg = avg;
        return value;
    }

    public Long getStats_time() {
        return stats_time;
    }

    public void setStats_time(long stats_time) {
        this.stats_time = stats_time;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getAvg() {
        return avg;
    }

    public void setAvg(float avg) {
        this.avg = avg;
    }

    public float getSum() {
        return sum;
    }

    public void setSum(float sum) {
        this.sum = sum;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }
}
