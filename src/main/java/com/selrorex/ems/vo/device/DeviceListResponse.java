/*
 * Holds a page of devices returned with a status and an Err, along with counters for total items,
 * page size, total pages, current page, log count and group id. It travels as Serializable or as a
 * Parcelable, with writeToParcel and the Parcel constructor mirroring each other field by field.
 * The class stores these values as given and computes nothing from them.
 */
package com.selrorex.ems.vo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceListResponse implements Serializable, Parcelable {

    private String status;
    private Err err;
    private int total_count;
    private int limit;
    private int total_pages;
    private int current_pages;
    private int log_count;
    private int group_id;
    private List<DeviceInfo> device_info_list;
    
    /**
     * Only device_info_list is initialised here, to an empty list; status and err stay null and
     * every counter stays zero until set.
     */
    public DeviceListResponse() {
        this.device_info_list = new ArrayList<DeviceInfo>();
    }

    /**
     * Suppresses the deprecation warning that the ClassLoader-only readParcelable raises on newer
     * Android API levels.
     */
    @SuppressWarnings("deprecation")
    protected DeviceListResponse(Parcel in) {
        // Reads status, err, then the six ints from total_count to group_id, then the device list,
        // matching writeToParcel. The ints carry no tags, so swapping two on only one side
        // silently exchanges their values.
        status = in.readString();
        err = (Err) in.readParcelable(Err.class.getClassLoader());
        total_count = in.readInt();
        limit = in.readInt();
        total_pages = in.readInt();
        current_pages = in.readInt();
        log_count = in.readInt();
        group_id = in.readInt();
        device_info_list = in.createTypedArrayList(DeviceInfo.CREATOR);
    }

    public static final Parcelable.Creator<DeviceListResponse> CREATOR = new Parcelable.Creator<DeviceListResponse>() {
        @Override
        public DeviceListResponse createFromParcel(Parcel in) {
            return new DeviceListResponse(in);
        }

        @Override
        public DeviceListResponse[] newArray(int size) {
            return new DeviceListResponse[size];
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

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    
    public List<DeviceInfo> getDevice_info_list() {
        return device_info_list;
    }

    public void setDevice_info_list(List<DeviceInfo> device_info_list) {
        this.device_info_list = device_info_list;
    }

    @Override
    public int describeContents() {
        return 0;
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
        dest.writeInt(group_id);
        // Each DeviceInfo is written by its own writeToParcel, and the Parcel constructor rebuilds
        // the list through DeviceInfo.CREATOR.
        dest.writeTypedList(device_info_list);
    }
}
