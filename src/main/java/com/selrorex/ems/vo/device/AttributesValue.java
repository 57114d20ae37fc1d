/*
 * Holds the same text value and long report time as AttributeValue, but adds a public no-argument
 * constructor, which Attribute uses when it needs an empty value. The parcel form is the value
 * string followed by the report time.
 */
package com.selrorex.ems.vo.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttributesValue implements Serializable, Parcelable {
	private static final long serialVersionUID = 5536729791863574700L;

	// Field
	private String value;
	private long report_time;

	/**
	 * Leaves value null and report_time at 0 until the setters or a parcel fill them.
	 */
	public AttributesValue() {
	}

	/**
	 * Must read in the same order writeToParcel writes, or report_time picks up the wrong bytes.
	 */
	protected AttributesValue(Parcel in) {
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

	public static final Creator<AttributesValue> CREATOR = new Creator<AttributesValue>() {
		@Override
		public AttributesValue createFromParcel(Parcel in) {
			return new AttributesValue(in);
		}

		@Override
		public AttributesValue[] newArray(int size) {
			return new AttributesValue[size];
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
		return "AttributesValue{" +
				"value='" + value + '\'' +
				", report_time=" + report_time +
				'}';
	}
}
