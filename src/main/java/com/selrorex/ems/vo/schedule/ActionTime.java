package com.selrorex.ems.vo.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * When a schedule fires: hour and minute, and for a weekly schedule the week days
 * ("MON".."SUN").
 */
public class ActionTime implements Serializable, Parcelable {
    private static final long serialVersionUID = -1528946301754983310L;

    private Integer hour;
    private Integer minute;
    private String[] weeks;

    /**
     * Read order must match writeToParcel. hour and minute are written as nullable values.
     */
    protected ActionTime(Parcel in) {
        hour = (Integer) in.readValue(Integer.class.getClassLoader());
        minute = (Integer) in.readValue(Integer.class.getClassLoader());
        weeks = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(hour);
        dest.writeValue(minute);
        dest.writeStringArray(weeks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionTime> CREATOR = new Creator<ActionTime>() {
        @Override
        public ActionTime createFromParcel(Parcel in) {
            return new ActionTime(in);
        }

        @Override
        public ActionTime[] newArray(int size) {
            return new ActionTime[size];
        }
    };

    public Integer getHour() {
        return hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public String[] getWeeks() {
        return weeks;
    }
}
