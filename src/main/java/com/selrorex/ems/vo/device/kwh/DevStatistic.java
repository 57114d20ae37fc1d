/*
 * Pairs one DeviceInfo with its list of Statistic entries, which makes up one device's slice of a
 * meter statistics response. It is parceled by writing the device followed by the typed list, and
 * it is read back in that same order.
 */
package com.selrorex.ems.vo.device.kwh;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.device.DeviceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 电表功率统计查询
 */
@SuppressWarnings("all")
public class DevStatistic implements Serializable, Parcelable {
    private static final long serialVersionUID = 7571138036285389734L;
    private DeviceInfo device;
    private List<Statistic> statistic_list;

    /**
     * The only constructor takes a Parcel. It reads device before statistic_list, the same order
     * in which writeToParcel writes them, and uses Statistic.CREATOR to rebuild each list entry.
     */
    @SuppressWarnings("deprecation")
    protected DevStatistic(Parcel in) {
        device = in.readParcelable(DeviceInfo.class.getClassLoader());
        statistic_list = in.createTypedArrayList(Statistic.CREATOR);
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public List<Statistic> getStatistic_list() {
        return statistic_list;
    }

    public void setStatistic_list(List<Statistic> statistic_list) {
        this.statistic_list = statistic_list;
    }

    public static final Creator<DevStatistic> CREATOR = new Creator<DevStatistic>() {
        @Override
        public DevStatistic createFromParcel(Parcel in) {
            return new DevStatistic(in);
        }

        @Override
        public DevStatistic[] newArray(int size) {
            return new DevStatistic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeTypedList(statistic_list);
    }
}
