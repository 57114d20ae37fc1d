/*
 * Wraps a status string, an Err object and one SettingEventManageData as rule_info so the result
 * can cross a Parcel or Java serialization. The only constructor reads from a Parcel; after that,
 * the setters can replace each field.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;

public class SettingEventManageDataResponse implements Serializable, Parcelable {
    private static final long serialVersionUID = 9024668681782248121L;

    private String status;
    private Err err;
    private SettingEventManageData rule_info;


    /**
     * Reads status, err and rule_info in the order writeToParcel writes them, each nested object
     * using its own class's loader so readParcelable can resolve the class name stored by
     * writeParcelable; a null field comes back null.
     */
    protected SettingEventManageDataResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        rule_info = in.readParcelable(SettingEventManageData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeParcelable(rule_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettingEventManageDataResponse> CREATOR = new Creator<SettingEventManageDataResponse>() {
        @Override
        public SettingEventManageDataResponse createFromParcel(Parcel in) {
            return new SettingEventManageDataResponse(in);
        }

        @Override
        public SettingEventManageDataResponse[] newArray(int size) {
            return new SettingEventManageDataResponse[size];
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

    /**
     * Returns the held object itself, so edits to it change this response.
     */
    public SettingEventManageData getRule_Info() {
        return rule_info;
    }

    public void setRule_Info(SettingEventManageData rule_info) {
        this.rule_info = rule_info;
    }
}
