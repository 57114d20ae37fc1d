/*
 * A plain data holder for one event record that can move between Android components as a
 * Parcelable and be stored through Java serialization as a Serializable. The Parcel constructor
 * and writeToParcel form a pair: CREATOR hands an incoming Parcel to the constructor, which reads
 * the eleven fields back in exactly the order writeToParcel wrote them. The remaining methods are
 * plain getters and setters with no checks, so any value is accepted, including null for the
 * String and Long fields.
 */
package com.selrorex.ems.vo.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventLog implements Serializable, Parcelable {
    /**
     * Fixes the serialization identity of the class; changing it makes previously serialized
     * EventLog bytes fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -7628094482364670204L;
    /**
     * Android finds this public static field by the exact name CREATOR when unparceling, for
     * example through createTypedArrayList in EventLogListResponse and readParcelable in
     * EventStatusResponse.
     */
    public static final Creator<EventLog> CREATOR = new Creator<EventLog>() {
        @Override
        public EventLog createFromParcel(Parcel in) {
            return new EventLog(in);
        }

        @Override
        public EventLog[] newArray(int size) {
            return new EventLog[size];
        }
    };

    private int event_id;
    private int rule_id;
    private String event_name;
    private String event_status;

    private String dev_ext_type;
    /**
     * A boxed Long, unlike the int fields, while the Parcel copy goes through readLong and
     * writeLong, which work on the primitive value.
     */
    private Long report_time;
    private String handled_time;
    private String confirmed_time;
    private int group_id;
    private int importance;
    private int index;

    /**
     * A Parcel carries no field names, so this read order must match writeToParcel position for
     * position; swapping two reads of the same type would silently exchange their values.
     */
    protected EventLog(Parcel in) {
        event_id = in.readInt();
        rule_id = in.readInt();
        event_name = in.readString();
        event_status = in.readString();
        dev_ext_type = in.readString();
        report_time = in.readLong();
        handled_time = in.readString();
        confirmed_time = in.readString();
        group_id = in.readInt();
        importance = in.readInt();
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(event_id);
        dest.writeInt(rule_id);
        dest.writeString(event_name);
        dest.writeString(event_status);
        dest.writeString(dev_ext_type);
        dest.writeLong(report_time);
        dest.writeString(handled_time);
        dest.writeString(confirmed_time);
        dest.writeInt(group_id);
        dest.writeInt(importance);
        dest.writeInt(index);
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public int getRule_id() {
        return rule_id;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    public String getDev_ext_type() {
        return dev_ext_type;
    }

    public void setDev_ext_type(String dev_ext_type) {
        this.dev_ext_type = dev_ext_type;
    }

    public Long getReport_time() {
        return report_time;
    }

    public void setReport_time(Long report_time) {
        this.report_time = report_time;
    }

    public String getHandled_time() {
        return handled_time;
    }

    public void setHandled_time(String handled_time) {
        this.handled_time = handled_time;
    }

    public String getConfirmed_time() {
        return confirmed_time;
    }

    public void setConfirmed_time(String confirmed_time) {
        this.confirmed_time = confirmed_time;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


}
