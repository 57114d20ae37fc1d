/*
 * Pairs a kWh double with a stats_time Long and parcels them as a long followed by a double;
 * MeterStatisticsResponse carries a list of these.
 */
package com.selrorex.ems.vo.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MeterStatisticsInfo implements Serializable, Parcelable {
	private static final long serialVersionUID = -8416148291140342716L;
	
	private Long stats_time;
	private double kWh;
	
	public MeterStatisticsInfo(){}
	
	/**
	 * Takes the value first and the time second, the reverse of the parcel order.
	 */
	public MeterStatisticsInfo(double kWh, Long stats_time){
		this.kWh=kWh;
		this.stats_time=stats_time;
	}
	
	public static final Parcelable.Creator<MeterStatisticsInfo> CREATOR = new Parcelable.Creator<MeterStatisticsInfo>() {  
        public MeterStatisticsInfo createFromParcel(Parcel in) {  
        		return new MeterStatisticsInfo(in);
        }  
  
        public MeterStatisticsInfo[] newArray(int size) {  
                return new MeterStatisticsInfo[size];  
        }  
	}; 
	
    @Override  
    public int describeContents() {  
            return 0;  
    }  
  
	@Override  
    public void writeToParcel(Parcel dest, int flags) {  
			// writeLong unboxes stats_time, so it must be non-null whenever the object is
			// parcelled.
			dest.writeLong(stats_time);  
            dest.writeDouble(kWh);  
    }     
    
    protected MeterStatisticsInfo(Parcel in){  
        // The reader always produces a non-null stats_time, since readLong returns a primitive
        // that is boxed on assignment.
        stats_time=in.readLong();
        kWh=in.readDouble();
	}  
	

	public Long getStats_time() {
		return stats_time;
	}

	public void setStats_time(Long stats_time) {
		this.stats_time = stats_time;
	}

	public double getkWh() {
		return kWh;
	}

	public void setkWh(double kWh) {
		this.kWh = kWh;
	}
	
	
}
