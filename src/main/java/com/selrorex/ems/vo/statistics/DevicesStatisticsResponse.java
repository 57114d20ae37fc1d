/*
 * Carries a status string, an Err, a time range, a stats type, a timezone and a list of
 * DevStatistic, and moves them through a Parcel or Java serialization. writeToParcel flattens the
 * whole tree in one pass: each DevStatistic writes its device and its Statistic list, which in
 * turn write their own entries, and the Parcel constructor rebuilds it through the matching
 * CREATOR objects.
 */
package com.selrorex.ems.vo.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevicesStatisticsResponse implements Serializable, Parcelable {

	private String status;
	private Err err;
	private Long start_time;
	private Long end_time;
	private String stats_type;
	private String timezone;
	/**
	 * Initialised empty so a response built with the no-argument constructor has a list to add to;
	 * a list parcelled as null comes back as null.
	 */
	private List<DevStatistic> dev_statistic_list = new ArrayList<DevStatistic>();

	public DevicesStatisticsResponse(){}
	
	public static final Parcelable.Creator<DevicesStatisticsResponse> CREATOR = new Parcelable.Creator<DevicesStatisticsResponse>() {  
        public DevicesStatisticsResponse createFromParcel(Parcel in) {  
        		return new DevicesStatisticsResponse(in);
        }  
  
        public DevicesStatisticsResponse[] newArray(int size) {  
                return new DevicesStatisticsResponse[size];  
        }  
	}; 
	
    @Override  
    public int describeContents() {  
            return 0;  
    }  
  
	@Override  
    public void writeToParcel(Parcel dest, int flags) {  
            // start_time and end_time may be null, so they are written with writeValue.
            dest.writeString(status);  
            // writeParcelable records the Err class name before its fields, which is why the
            // reader passes a class loader able to find Err.
            dest.writeParcelable(err, flags);
            dest.writeValue(start_time);
            dest.writeValue(end_time);
            dest.writeString(stats_type);
            dest.writeString(timezone);
            dest.writeTypedList(dev_statistic_list);
    }    
	
    /**
     * Reads must follow the exact order of writeToParcel: status, err, start_time, end_time,
     * stats_type, timezone, then the list.
     */
    protected DevicesStatisticsResponse(Parcel in){  
	      status=in.readString();
	      err=in.readParcelable(Err.class.getClassLoader());
	      // readValue returns null when null was written, so the cast keeps a missing time as null
	      // instead of failing on unboxing.
	      start_time=(Long) in.readValue(Long.class.getClassLoader());
	      end_time=(Long) in.readValue(Long.class.getClassLoader());
	      stats_type=in.readString();
	      timezone=in.readString();
	      // Each element is rebuilt by DevStatistic.CREATOR, which reads a device and then its own
	      // Statistic list.
	      dev_statistic_list = in.createTypedArrayList(DevStatistic.CREATOR);  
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

	public Long getStart_time() {
		return start_time;
	}

	public void setStart_time(Long start_time) {
		this.start_time = start_time;
	}

	public Long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Long end_time) {
		this.end_time = end_time;
	}

	public String getStats_type() {
		return stats_type;
	}

	public void setStats_type(String stats_type) {
		this.stats_type = stats_type;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public List<DevStatistic> getDev_statistic_list() {
		return dev_statistic_list;
	}

	public void setDev_statistic_list(List<DevStatistic> dev_statistic_list) {
		this.dev_statistic_list = dev_statistic_list;
	}


	
}
