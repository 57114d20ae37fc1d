/*
 * Holds a value as text together with a report time as a long, and moves through a Parcel as the
 * string followed by the long. The only constructor takes a Parcel, so instances are built through
 * CREATOR.
 */
package com.selrorex.ems.vo.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttributeValue implements Serializable, Parcelable {
	private static final long serialVersionUID = 5536729791863574700L;

	// Field
	private String value;
	private long report_time;

	/**
	 * Must read in the same order writeToParcel writes: value first, then report_time.
	 */
	protected AttributeValue(Parcel in) {
		value = in.readString();
		report_time = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
		dest.writeLong(report_time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AttributeValue> CREATOR = new Creator<AttributeValue>() {
		@Override
		public AttributeValue createFromParcel(Parcel in) {
			return new AttributeValue(in);
		}

		@Override
		public AttributeValue[] newArray(int size) {
			return new AttributeValue[size];
		}
	};

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getReport_time() {
		return report_time;
	}

	public void setReport_time(long report_time) {
		this.report_time = report_time;
	}

	@Override
	public String toString() {
		return "AttributeValue{" +
				"value='" + value + '\'' +
				", report_time=" + report_time +
				'}';
	}
}
