/*
 * Holds the result of a meter energy statistics query: status and Err, a start_time and end_time
 * range, a stats_type string, and one DevStatistic per device. Parceling nests three levels deep,
 * with this class writing its list through DevStatistic, which in turn writes its Statistic
 * entries. The only constructor takes a Parcel.
 */
package com.selrorex.ems.vo.device.kwh;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.List;

/**
 * 电表电量统计查询
 */
@SuppressWarnings("all")
public class StatisticsMeterResponse implements Serializable, Parcelable {
    private static final long serialVersionUID = -7009105535571872899L;
    private String status;
    private Err err;
    private long start_time;
    private long end_time;
    private String stats_type;
    private List<DevStatistic> dev_statistic_list;

    /**
     * Reads status, err, start_time, end_time, stats_type, then the device list, in exactly the
     * order writeToParcel uses. Because the two time fields are adjacent untagged longs, swapping
     * them on only one side would reverse the range.
     */
    @SuppressWarnings("deprecation")
    protected StatisticsMeterResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        start_time = in.readLong();
        end_time = in.readLong();
        stats_type = in.readString();
        dev_statistic_list = in.createTypedArrayList(DevStatistic.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeString(stats_type);
        // writeTypedList calls each DevStatistic's writeToParcel, which writes its device and
        // Statistic list, and the constructor rebuilds them through DevStatistic.CREATOR.
        dest.writeTypedList(dev_statistic_list);
    }

    public static final Creator<StatisticsMeterResponse> CREATOR = new Creator<StatisticsMeterResponse>() {
        @Override
        public StatisticsMeterResponse createFromParcel(Parcel in) {
            return new StatisticsMeterResponse(in);
        }

        @Override
        public StatisticsMeterResponse[] newArray(int size) {
            return new StatisticsMeterResponse[size];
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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getStats_type() {
        return stats_type;
    }

    public void setStats_type(String stats_type) {
        this.stats_type = stats_type;
    }

    public List<DevStatistic> getDev_statistic_list() {
        return dev_statistic_list;
    }

    public void setDev_statistic_list(List<DevStatistic> dev_statistic_list) {
        this.dev_statistic_list = dev_statistic_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
