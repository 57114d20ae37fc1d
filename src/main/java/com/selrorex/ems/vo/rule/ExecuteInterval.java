/*
 * Holds a start hour and an end hour, which RuleInfo carries as its execute_interval. Both hours
 * travel through a Parcel as two ints, start first.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ExecuteInterval implements Serializable, Parcelable{

	/**
	 * Leaves both hours at 0 until the setters are called.
	 */
	public ExecuteInterval(){

	}

	/**
	 * Must read start_hour before end_hour, matching writeToParcel. Swapping either side silently
	 * swaps the two hours, since both are ints.
	 */
	protected ExecuteInterval(Parcel in) {
		start_hour = in.readInt();
		end_hour = in.readInt();
	}

	public static final Creator<ExecuteInterval> CREATOR = new Creator<ExecuteInterval>() {
		@Override
		public ExecuteInterval createFromParcel(Parcel in) {
			return new ExecuteInterval(in);
		}

		@Override
		public ExecuteInterval[] newArray(int size) {
			return new ExecuteInterval[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(start_hour);
		dest.writeInt(end_hour);
	}

	/*
	 *Get
	 *Set
	 */
	// getter
	public int getStart_hour() {
		return start_hour;
	}
	// setter
	public void setStart_hour(int start_hour) {
		this.start_hour = start_hour;
	}

	// getter
	public int getEnd_hour() {
		return end_hour;
	}
	// setter
	public void setEnd_hour(int end_hour) {
		this.end_hour = end_hour;
	}


	private int start_hour; // exe_interval의 시작시간
	private int end_hour; // exe_interval의 종료시간
}
