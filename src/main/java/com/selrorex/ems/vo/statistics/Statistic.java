/*
 * Pairs an int attribute with a list of Value entries and parcels the int first, then the list,
 * each Value being rebuilt through Value.CREATOR; DevStatistic holds a list of these.
 */
package com.selrorex.ems.vo.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Statistic implements Serializable, Parcelable {
	private static final long serialVersionUID = -4669290529524767673L;
	
	private int attribute;
	private List<Value> value_list = new ArrayList<Value>();
	
	public Statistic(){}
	
	public static final Parcelable.Creator<Statistic> CREATOR = new Parcelable.Creator<Statistic>() {  
        public Statistic createFromParcel(Parcel in) {  
        		return new Statistic(in);
        }  
  
        public Statistic[] newArray(int size) {  
                return new Statistic[size];  
        }  
	}; 
	
	
    @Override  
    public int describeContents() {  
            return 0;  
    }  
  
	@Override  
    public void writeToParcel(Parcel dest, int flags) {  
			dest.writeInt(attribute);  
            dest.writeTypedList(value_list);  
    }     
    
    protected Statistic(Parcel in){  
        attribute=in.readInt();
        value_list = in.createTypedArrayList(Value.CREATOR);  
	}  
	
	/**
	 * Returns the attribute field, which is the int written first in the parcel.
	 */
	public int getAttr_id() {
		return attribute;
	}


	public void setAttr_id(int attribute) {
		this.attribute = attribute;
	}


	/**
	 * Returns the live list, so additions by the caller are included the next time the object is
	 * parcelled.
	 */
	public List<Value> getValue_list() {
		return value_list;
	}


	public void setValue_list(List<Value> value_list) {
		this.value_list = value_list;
	}
	
	
}
