/*
 * Wraps a status string, an Err and a list of EventLog records so they can be passed as a
 * Parcelable or stored as a Serializable; writeToParcel and the Parcel constructor mirror each
 * other field by field.
 */
package com.selrorex.ems.vo.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取事件记录
 */
public class EventLogListResponse implements Serializable, Parcelable {
    private static final long serialVersionUID = 5795924456653418275L;
    public static final Creator<EventLogListResponse> CREATOR = new Creator<EventLogListResponse>() {
        @Override
        public EventLogListResponse createFromParcel(Parcel in) {
            return new EventLogListResponse(in);
        }

        @Override
        public EventLogListResponse[] newArray(int size) {
            return new EventLogListResponse[size];
        }
    };

    private String status;
    private Err err;
    private List<EventLog> event_log_list;

    /**
     * A freshly built instance therefore returns an empty, non-null list; the Parcel constructor
     * does not keep this list and replaces it.
     */
    public EventLogListResponse() {
        event_log_list = new ArrayList<>();
    }


    protected EventLogListResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        // Each element is rebuilt through EventLog.CREATOR with no per-item class name, so all
        // items must be plain EventLog records; a null list written by writeTypedList reads back
        // as null.
        event_log_list = in.createTypedArrayList(EventLog.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeTypedList(event_log_list);
    }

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

    public List<EventLog> getEvent_log_list() {
        return event_log_list;
    }

    public void setEvent_log_list(List<EventLog> event_log_list) {
        this.event_log_list = event_log_list;
    }


}
