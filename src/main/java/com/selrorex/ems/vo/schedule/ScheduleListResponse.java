/*
 * Carries one page of schedules: a status, an Err, the paging counters total_count, limit,
 * total_pages, current_pages and log_count, and the ScheduleInfo list itself. The object is passed
 * on by parcelling, where the five counters travel as plain ints and the list is rebuilt through
 * ScheduleInfo.CREATOR, or by Java serialization. The public no-argument constructor leaves every
 * counter at 0 and the list empty, ready for the setters.
 */
package com.selrorex.ems.vo.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.List;

public class ScheduleListResponse implements Serializable, Parcelable {
    private String status;
    private Err err;
    /**
     * The counters are primitive ints, so they default to 0, can never be null, and go through
     * writeInt and readInt directly.
     */
    private int total_count;
    private int limit;
    private int total_pages;
    private int current_pages;
    private int log_count;
    /**
     * It starts as an empty Guava ArrayList, so an object built with the no-argument constructor
     * returns an empty list rather than null.
     */
    private List<ScheduleInfo> schedule_info_list = Lists.newArrayList();

    protected ScheduleListResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        total_count = in.readInt();
        limit = in.readInt();
        total_pages = in.readInt();
        current_pages = in.readInt();
        log_count = in.readInt();
        // This replaces the initial empty list. If writeTypedList was given null,
        // createTypedArrayList returns null, so the field can be null after a round trip.
        schedule_info_list = in.createTypedArrayList(ScheduleInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeInt(total_count);
        dest.writeInt(limit);
        dest.writeInt(total_pages);
        dest.writeInt(current_pages);
        dest.writeInt(log_count);
        // Each element is written through ScheduleInfo.writeToParcel, which keeps every field.
        dest.writeTypedList(schedule_info_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleListResponse> CREATOR = new Creator<ScheduleListResponse>() {
        @Override
        public ScheduleListResponse createFromParcel(Parcel in) {
            return new ScheduleListResponse(in);
        }

        @Override
        public ScheduleListResponse[] newArray(int size) {
            return new ScheduleListResponse[size];
        }
    };

    /**
     * Leaves status and err null, the counters at 0 and the list empty until the setters fill
     * them.
     */
    public ScheduleListResponse() { }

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

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getCurrent_pages() {
        return current_pages;
    }

    public void setCurrent_pages(int current_pages) {
        this.current_pages = current_pages;
    }

    public int getLog_count() {
        return log_count;
    }

    public void setLog_count(int log_count) {
        this.log_count = log_count;
    }

    public List<ScheduleInfo> getSchedule_info_list() {
        return schedule_info_list;
    }

    /**
     * Stores the caller's list as it is, including null, and getSchedule_info_list then returns
     * that same instance.
     */
    public void setSchedule_info_list(List<ScheduleInfo> schedule_info_list) {
        this.schedule_info_list = schedule_info_list;
    }
}
