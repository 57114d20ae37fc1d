/*
 * Holds an hour window as start and end hours that can cross a Parcel or Java serialization.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SettingEventTime implements Serializable, Parcelable {
    private static final long serialVersionUID = 7186231233875953335L;

    private int start_hour;
    private int end_hour;


    /**
     * Defaults to the full day, 0 to 24; no setter checks the range or that start comes before
     * end.
     */
    public SettingEventTime() {
        start_hour = 0;
        end_hour = 24;
    }

    /**
     * Reads start_hour then end_hour, the order writeToParcel uses; SettingEventManageData embeds
     * these two ints inside its own parcel.
     */
    protected SettingEventTime(Parcel in) {
        start_hour = in.readInt();
        end_hour = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start_hour);
        dest.writeInt(end_hour);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when readParcelable restores a SettingEventTime.
     */
    public static final Creator<SettingEventTime> CREATOR = new Creator<SettingEventTime>() {
        @Override
        public SettingEventTime createFromParcel(Parcel in) {
            return new SettingEventTime(in);
        }

        @Override
        public SettingEventTime[] newArray(int size) {
            return new SettingEventTime[size];
        }
    };

    public int getStart_Hour() {
        return start_hour;
    }

    public void setStart_Hour(int start_time) {
        this.start_hour = start_time;
    }

    public int getEnd_Hour() {
        return end_hour;
    }

    public void setEnd_Hour(int end_time) {
        this.end_hour = end_time;
    }
}
