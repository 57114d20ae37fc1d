/*
 * Groups a status string, an Err, one DeviceInfo and a list of InfraredInfo entries into an object
 * that can be parceled or serialized. writeToParcel and the Parcel constructor process the four
 * fields in the same order. err and device_info travel as class-named parcelables, and the list
 * travels as a typed list rebuilt through InfraredInfo.CREATOR.
 */
package com.selrorex.ems.vo.ir;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.selrorex.ems.vo.Err;
import com.selrorex.ems.vo.device.DeviceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取红外代码列表
 */
public class IRListResponse implements Serializable, Parcelable {
    private static final long serialVersionUID = 562643148245908689L;
    public static final Creator<IRListResponse> CREATOR = new Creator<IRListResponse>() {
        @Override
        public IRListResponse createFromParcel(Parcel in) {
            return new IRListResponse(in);
        }

        @Override
        public IRListResponse[] newArray(int size) {
            return new IRListResponse[size];
        }
    };

    private String status;
    private Err err;
    private DeviceInfo device_info;
    /**
     * This Guava initializer runs before both constructors, so the public no-argument constructor
     * leaves an empty, non-null list. The Parcel constructor overwrites it with whatever was
     * written, which can be null.
     */
    private List<InfraredInfo> infrared_list = Lists.newArrayList();

    public IRListResponse() {
    }

    protected IRListResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        device_info = in.readParcelable(DeviceInfo.class.getClassLoader());
        infrared_list = in.createTypedArrayList(InfraredInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeParcelable(device_info, flags);
        // writeTypedList writes the size and then each element without its class name, so every
        // entry must be a plain InfraredInfo.
        dest.writeTypedList(infrared_list);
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

    public DeviceInfo getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public List<InfraredInfo> getInfrared_list() {
        return infrared_list;
    }

    public void setInfrared_list(List<InfraredInfo> infrared_list) {
        this.infrared_list = infrared_list;
    }
}
