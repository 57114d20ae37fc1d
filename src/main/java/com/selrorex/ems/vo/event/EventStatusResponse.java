/*
 * Carries a status string, an Err and a single EventLog so they can be passed as a Parcelable or
 * stored as a Serializable. Its one constructor rebuilds an instance from a Parcel in the order
 * that writeToParcel writes the three fields, and CREATOR routes each incoming Parcel to it.
 */
package com.selrorex.ems.vo.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;

public class EventStatusResponse implements Serializable, Parcelable {
    private static final long serialVersionUID = 2276146185767068576L;
    public static final Creator<EventStatusResponse> CREATOR = new Creator<EventStatusResponse>() {
        @Override
        public EventStatusResponse createFromParcel(Parcel in) {
            return new EventStatusResponse(in);
        }

        @Override
        public EventStatusResponse[] newArray(int size) {
            return new EventStatusResponse[size];
        }
    };

    private String status;
    private Err err;
    private EventLog event_log;

    protected EventStatusResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        // writeParcelable stores the object's class name ahead of its fields, and readParcelable
        // resolves that name with the EventLog class loader; a null event_log comes back as null.
        event_log = in.readParcelable(EventLog.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeParcelable(event_log, flags);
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

    public EventLog getEvent_log() {
        return event_log;
    }

    public void setEvent_log(EventLog event_log) {
        this.event_log = event_log;
    }
}
