/*
 * Pairs a numeric attribute id with its reported value and an optional unit string, and supports
 * Parcelable transfer. Only the id and the value are written to a parcel, in that order.
 */
package com.selrorex.ems.vo.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Attribute implements Serializable, Parcelable {
	private static final long serialVersionUID = -6459967878922774688L;

	// Field
	private long attribute;
	private AttributesValue attribute_value;
	/**
	 * The unit text is kept in memory only. writeToParcel does not write it and toString does not
	 * show it, so a copy rebuilt from a parcel has a null unit.
	 */
	private String mUnitString = null;

	public Attribute() {
	}

	protected Attribute(Parcel in) {
		attribute = in.readLong();
		attribute_value = in.readParcelable(AttributesValue.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(attribute);
		dest.writeParcelable(attribute_value, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
		@Override
		public Attribute createFromParcel(Parcel in) {
			return new Attribute(in);
		}

		@Override
		public Attribute[] newArray(int size) {
			return new Attribute[size];
		}
	};

	public long getAttr_id() {
		return attribute;
	}

	public void setAttr_id(long attribute) {
		this.attribute = attribute;
	}

	/**
	 * Creates an empty AttributesValue on first access when none is set, so callers never get
	 * null. Later calls return that same object.
	 */
	public AttributesValue getAttributesValue() {
		if (attribute_value == null) {
			attribute_value = new AttributesValue();
		}
		return attribute_value;
	}

	public void setAttributesValue(AttributesValue attribute_value) {
		this.attribute_value = attribute_value;
	}

	public String getUnit() {
		return mUnitString;
	}

	public void setUnit(String unitString) {
		mUnitString = unitString;
	}

	@Override
	public String toString() {
		return "Attribute{" +
				"attribute=" + attribute +
				", attributesValue=" + attribute_value +
				'}';
	}
}
