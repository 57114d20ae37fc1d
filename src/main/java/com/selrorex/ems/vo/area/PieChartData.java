/*
 * Describes one pie-chart slice, made up of a burden key, a color int, a display name and a kWh
 * figure kept as text, and moves between Android components as a Parcelable. Instances come from
 * valueOf or from a parcel, and the private constructor blocks any other way of creating them.
 */
package com.selrorex.ems.vo.area;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PieChartData implements Serializable, Parcelable {

	private String burden;
	private int color;
	private String burden_name;
	private String kWh;
	
	private PieChartData() {
		super();
	}
	
	/**
	 * Reads the four fields in the order writeToParcel writes them, so the two methods must stay
	 * in step.
	 */
	protected PieChartData(Parcel in) {
		burden = in.readString();
		color = in.readInt();
		burden_name = in.readString();
		kWh = in.readString();
	}

	public static final Creator<PieChartData> CREATOR = new Creator<PieChartData>() {
		@Override
		public PieChartData createFromParcel(Parcel in) {
			return new PieChartData(in);
		}

		@Override
		public PieChartData[] newArray(int size) {
			return new PieChartData[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(burden);
		parcel.writeInt(color);
		parcel.writeString(burden_name);
		parcel.writeString(kWh);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getBurden() {
		return burden;
	}

	public void setBurden(String burden) {
		this.burden = burden;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getBurden_name() {
		return burden_name;
	}

	public void setBurden_name(String burden_name) {
		this.burden_name = burden_name;
	}

	public String getkWh() {
		return kWh;
	}

	public void setkWh(String kWh) {
		this.kWh = kWh;
	}
	
	/**
	 * Fills all four fields directly on a fresh object, so each call returns a separate instance.
	 */
	public static PieChartData valueOf(String burden, int color, String burden_name, String kWh) {
		PieChartData data = new PieChartData();
		data.burden = burden;
		data.color = color;
		data.burden_name = burden_name;
		data.kWh = kWh;
		return data;
	}

}
