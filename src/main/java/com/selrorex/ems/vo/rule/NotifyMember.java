/*
 * Holds one recipient for a rule's notification setup, as a notify_type and user_id pair. It is
 * the element type of the list in EventManageNotifyMember. Both fields travel through a Parcel as
 * two strings, notify_type first.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * notify_type(문자열) : 전송 타입. <br>
 * user_id(문자열) : 전송 대상의 사용자 ID.
 * */
public class NotifyMember implements Serializable, Parcelable{

	public NotifyMember(String notify_type, String user_id){
		this.notify_type = notify_type;
		this.user_id = user_id;
	}

	/**
	 * The read order must stay notify_type then user_id, matching writeToParcel. Because both
	 * fields are strings, a mismatch would not fail; it would silently swap them.
	 */
	protected NotifyMember(Parcel in) {
		notify_type = in.readString();
		user_id = in.readString();
	}

	public static final Creator<NotifyMember> CREATOR = new Creator<NotifyMember>() {
		@Override
		public NotifyMember createFromParcel(Parcel in) {
			return new NotifyMember(in);
		}

		@Override
		public NotifyMember[] newArray(int size) {
			return new NotifyMember[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(notify_type);
		dest.writeString(user_id);
	}

	/*
	 *Get
	 *Set
	 */
	// getter
	public String getNotify_Type() {
		return notify_type;
	}
	// setter
	public void setNotify_Type(String notify_type) {
		this.notify_type = notify_type;
	}

	// getter
	public String getUser_Id() {
		return user_id;
	}
	// setter
	public void setUser_Id(String user_id) {
		this.user_id = user_id;
	}


	private String notify_type;
	private String user_id;

	/**
	 * Equivalent to calling the public constructor with the same two values; each call returns a
	 * new object.
	 */
	public static NotifyMember valueof(String notify_type, String user_id){
		return new NotifyMember(notify_type, user_id);
	}
}
