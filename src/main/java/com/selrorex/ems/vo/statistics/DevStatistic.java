/*
 * Pairs one DeviceInfo with a list of Statistic entries so both can cross Android components in a
 * Parcel or go through Java serialization. writeToParcel emits the device and then the list, and
 * the Parcel constructor reads them back in that order, building each element through
 * Statistic.CREATOR.
 */
package com.selrorex.ems.vo.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.device.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevStatistic implements Serializable, Parcelable {
	private static final long serialVersionUID = 4752190696713663312L;
	
	private DeviceInfo device;
	private List<Statistic> statistic_list = new ArrayList<Statistic>();	
	
	public DevStatistic(){}
	
	public static final Parcelable.Creator<DevStatistic> CREATOR = new Parcelable.Creator<DevStatistic>() {  
        public DevStatistic createFromParcel(Parcel in) {  
        		return new DevStatistic(in);
        }  
  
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
            // A null list is written as a null marker, so the reader gets null back rather than an
            // empty list.
            dest.writeTypedList(statistic_list);  
    }     
    
    protected DevStatistic(Parcel in){  
        device = in.readParcelable(DeviceInfo.class.getClassLoader());
        statistic_list = in.createTypedArrayList(Statistic.CREATOR);  
	}  


	public DeviceInfo getDevice() {
		return device;
	}


	public void setDevice(DeviceInfo device) {
		this.device = device;
	}


	/**
	 * Returns the live list, not a copy, so edits by the caller change what is later parcelled.
	 */
	public List<Statistic> getStatistic_list() {
		return statistic_list;
	}


	public void setStatistic_list(List<Statistic> statistic_list) {
		this.statistic_list = statistic_list;
	}
	
	
}
