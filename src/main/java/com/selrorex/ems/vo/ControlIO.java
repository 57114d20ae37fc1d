/*
 * Holds six values (status, err, dev_id, io_type, io_value, result) with getters and setters, and
 * can be passed by Java serialization or as an Android Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order, so any new field must be added at the same
 * position in both.
 */
package com.selrorex.ems.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ControlIO implements Serializable, Parcelable {

	/**
	 * Changing this value stops instances that were serialized earlier from being read back.
	 */
	private static final long serialVersionUID = -8924699231241665133L;

	private String status;	
	private Err err;
	private String dev_id;
	private int io_type;
	private String io_value;
	private String result;

	/**
	 * Android needs this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ControlIO> CREATOR = new Parcelable.Creator<ControlIO>() {

		@Override
		public ControlIO createFromParcel(Parcel source) {
			return new ControlIO(source);
		}

		@Override
		public ControlIO[] newArray(int size) {
			return new ControlIO[size];
		}
	};

	protected ControlIO(Parcel in) {
		this.status = in.readString();
		// err is nested as a Parcelable and read with Err's class loader, so Err must implement
		// Parcelable.
		this.err = in.readParcelable(Err.class.getClassLoader());
		this.dev_id = in.readString();
		this.io_type = in.readInt();
		this.io_value = in.readString();
		this.result = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.status);
		dest.writeParcelable(this.err, flags);
		dest.writeString(this.dev_id);
		dest.writeInt(this.io_type);
		dest.writeString(this.io_value);
		dest.writeString(this.result);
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

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public int getIo_type() {
		return io_type;
	}

	public void setIo_type(int io_type) {
		this.io_type = io_type;
	}

	public String getIo_value() {
		return io_value;
	}

	public void setIo_value(String io_value) {
		this.io_value = io_value;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
