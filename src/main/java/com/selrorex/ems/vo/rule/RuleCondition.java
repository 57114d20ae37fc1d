/*
 * Holds one condition of a rule: a DeviceInfo, an int attribute, an operator string and a value
 * string. RuleInfo keeps a list of these. Each one crosses a Parcel as the nested device first,
 * followed by the three plain fields.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.device.DeviceInfo;

import java.io.Serializable;

public class RuleCondition implements Serializable, Parcelable{
	private static final long serialVersionUID = 7349384123870895009L;

	/**
	 * Leaves device, operator and value null and attribute at 0 until the setters fill them.
	 */
	public RuleCondition(){

	}

	protected RuleCondition(Parcel in) {
		// Reads the nested DeviceInfo first, with its own class loader, because writeToParcel
		// writes it first. A null device comes back as null. Operator and value are read after
		// attribute, in the same order as the writes.
		device = in.readParcelable(DeviceInfo.class.getClassLoader());
		attribute = in.readInt();
		operator = in.readString();
		value = in.readString();
	}

	public static final Creator<RuleCondition> CREATOR = new Creator<RuleCondition>() {
		@Override
		public RuleCondition createFromParcel(Parcel in) {
			return new RuleCondition(in);
		}

		@Override
		public RuleCondition[] newArray(int size) {
			return new RuleCondition[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(device, flags);
		dest.writeInt(attribute);
		dest.writeString(operator);
		dest.writeString(value);
	}

	/*
	 *Get
	 *Set
	 */
	// getter
	public DeviceInfo getDevice() {
		return device;
	}
	// setter
	public void setDevice(DeviceInfo device) {
		this.device = device;
	}

	// getter
	public int getAttribute() {
		return attribute;
	}
	// setter
	public void setAttribute(int attribute) {
		this.attribute = attribute;
	}

	// getter
	public String getOperator() {
		return operator;
	}
	// setter
	public void setOperator(String operator) {
		this.operator = operator;
	}

	// getter
	public String getValue() {
		return value;
	}
	// setter
	public void setValue(String value) {
		this.value = value;
	}



	private DeviceInfo device;
	private int attribute;
	private String operator;
	private String value;
}
