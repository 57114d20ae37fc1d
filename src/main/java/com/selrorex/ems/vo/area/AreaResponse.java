/*
 * Carries one area (group) record, with its id, name, device list, daily, weekly and monthly
 * statistic values and maxima, and a nested Value. It can move between Android components either
 * by Java serialization or as a Parcelable. On the Parcel path, writeToParcel and the Parcel
 * constructor handle the same ten fields in the same order, and CREATOR rebuilds instances by
 * delegating to that constructor.
 */
package com.selrorex.ems.vo.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.statistics.Value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Purpose : 指定區域回應物件
 * 
 */
public class AreaResponse implements Serializable, Parcelable {

	// Field
	private int group_id;
	private String group_name;
	/**
	 * Device records for the group. The no-argument constructor starts it empty, while the
	 * three-argument constructor stores whatever list it is given, including null.
	 */
	private List<DeviceInfo> dev_id_list;
	private float stats_daily_value;
	private float stats_weekly_value;
	private float stats_monthly_value;
	private int stats_daily_max;
	private int stats_weekly_max;
	private int stats_monthly_max;
	private Value value;
	
	// Constructor
	public AreaResponse() {
		this.dev_id_list = new ArrayList<DeviceInfo>();
	}

	/**
	 * Sets only the id, name and device list, so the statistic fields stay at zero and value stays
	 * null.
	 */
	public AreaResponse(int group_id, String group_name, List<DeviceInfo> dev_id_list) {
		this.group_id = group_id;
		this.group_name = group_name;
		this.dev_id_list = dev_id_list;
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them, because reading one out
	 * of place shifts every later value. A null device list written by writeTypedList comes back
	 * as null here.
	 */
	protected AreaResponse(Parcel in) {
		group_id = in.readInt();
		group_name = in.readString();
		dev_id_list = in.createTypedArrayList(DeviceInfo.CREATOR);
		stats_daily_value = in.readFloat();
		stats_weekly_value = in.readFloat();
		stats_monthly_value = in.readFloat();
		stats_daily_max = in.readInt();
		stats_weekly_max = in.readInt();
		stats_monthly_max = in.readInt();
		// Value's class loader lets the nested parcelable class be resolved, and a null value
		// round-trips as null.
		value = in.readParcelable(Value.class.getClassLoader());
	}

	public static final Creator<AreaResponse> CREATOR = new Creator<AreaResponse>() {
		@Override
		public AreaResponse createFromParcel(Parcel in) {
			return new AreaResponse(in);
		}

		@Override
		public AreaResponse[] newArray(int size) {
			return new AreaResponse[size];
		}
	};

	/**
	 * Any new field must be added at the same position here and in the Parcel constructor. The
	 * flags are passed on to the nested Value.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(group_id);
		parcel.writeString(group_name);
		parcel.writeTypedList(dev_id_list);
		parcel.writeFloat(stats_daily_value);
		parcel.writeFloat(stats_weekly_value);
		parcel.writeFloat(stats_monthly_value);
		parcel.writeInt(stats_daily_max);
		parcel.writeInt(stats_weekly_max);
		parcel.writeInt(stats_monthly_max);
		parcel.writeParcelable(value, i);
	}
	
	/* Getter/ setter */
	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public List<DeviceInfo> getDev_id_list() {
		return dev_id_list;
	}

	public void setDev_id_list(List<DeviceInfo> dev_id_list) {
		this.dev_id_list = dev_id_list;
	}

	public float getStats_daily_value() {
		return stats_daily_value;
	}

	public void setStats_daily_value(float stats_daily_value) {
		this.stats_daily_value = stats_daily_value;
	}

	public float getStats_weekly_value() {
		return stats_weekly_value;
	}

	public void setStats_weekly_value(float stats_weekly_value) {
		this.stats_weekly_value = stats_weekly_value;
	}

	public float getStats_monthly_value() {
		return stats_monthly_value;
	}

	public void setStats_monthly_value(float stats_monthly_value) {
		this.stats_monthly_value = stats_monthly_value;
	}

	public int getStats_daily_max() {
		return stats_daily_max;
	}

	public void setStats_daily_max(int stats_daily_max) {
		this.stats_daily_max = stats_daily_max;
	}

	public int getStats_weekly_max() {
		return stats_weekly_max;
	}

	public void setStats_weekly_max(int stats_weekly_max) {
		this.stats_weekly_max = stats_weekly_max;
	}

	public int getStats_monthly_max() {
		return stats_monthly_max;
	}

	public void setStats_monthly_max(int stats_monthly_max) {
		this.stats_monthly_max = stats_monthly_max;
	}
	
	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
