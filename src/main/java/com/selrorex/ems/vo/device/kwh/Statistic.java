/*
 * Each entry pairs a stats_time long with a total_energy double. It is parceled as exactly those
 * two primitives, long first and then double.
 */
package com.selrorex.ems.vo.device.kwh;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 电表功率统计查询
 */
@SuppressWarnings("all")
public class Statistic implements Serializable, Parcelable {

    private static final long serialVersionUID = -2498472705442402575L;
    private Long stats_time;
    private double total_energy;

    /**
     * The read order, a long followed by a double, must match the write order in writeToParcel.
     */
    @SuppressWarnings("deprecation")
    protected Statistic(Parcel in) {
        stats_time = in.readLong();
        total_energy = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // stats_time is a boxed Long that is unboxed here, so it must be non-null before the
        // object is parceled.
        dest.writeLong(stats_time);
        dest.writeDouble(total_energy);
    }

    public static final Creator<Statistic> CREATOR = new Creator<Statistic>() {
        @Override
        public Statistic createFromParcel(Parcel in) {
            return new Statistic(in);
        }

        @Override
        public Statistic[] newArray(int size) {
            return new Statistic[size];
        }
    };

    public Long getStats_time() {
        return stats_time;
    }

    public void setStats_time(Long stats_time) {
        this.stats_time = stats_time;
    }

    public double getTotal_energy() {
        return total_energy;
    }

    public void setTotal_energy(double total_energy) {
        this.total_energy = total_energy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
