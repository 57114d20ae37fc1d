/*
 * Carries a status string, an Err and one ScheduleInfo as a reply that can be passed as a
 * Parcelable or through Java serialization. The parcel constructor, reached through CREATOR,
 * restores the fields in the same order that writeToParcel writes them.
 */
package com.selrorex.ems.vo.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;

public class ScheduleInfoResponse implements Serializable, Parcelable {
    private String status;
    private Err err;
    private ScheduleInfo schedule_info;

    /**
     * Reads have to follow writeToParcel's sequence of status, err, schedule_info; reordering one
     * side misaligns everything after it.
     */
    protected ScheduleInfoResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        schedule_info = in.readParcelable(ScheduleInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeParcelable(schedule_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This public static field is found by name during unparcelling, and newArray builds typed
     * arrays.
     */
    public static final Creator<ScheduleInfoResponse> CREATOR = new Creator<ScheduleInfoResponse>() {
        @Override
        public ScheduleInfoResponse createFromParcel(Parcel in) {
            return new ScheduleInfoResponse(in);
        }

        @Override
        public ScheduleInfoResponse[] newArray(int size) {
            return new ScheduleInfoResponse[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Err getErr() {
        return err;
    }

    public void setErr(Err err) {
        this.err = err;
    }

    public ScheduleInfo getSchedule_info() {
        return schedule_info;
    }

    public void setSchedule_info(ScheduleInfo schedule_info) {
        this.schedule_info = schedule_info;
    }
}
