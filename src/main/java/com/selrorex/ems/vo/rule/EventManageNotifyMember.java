/*
 * Holds the request data that assigns notification recipients to one rule: the requesting user's
 * ID, a fixed "ECA" system value, the rule_id and a list of NotifyMember entries. Instances come
 * either from the public constructor, which takes the user ID from stored preferences, or from
 * valueof, which takes every field explicitly. The Parcel constructor and writeToParcel carry the
 * same four fields in the same order, so the object can pass between Android components.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.util.Preference;

import java.io.Serializable;
import java.util.List;

/**
 * user_id(문자열) : 사용자 ID (어떤 사용자가 규칙을 설정하고 있는지 확인용). <br>
 * apsystem(문자열) : “ECA”. <br>
 * rule_id(정수) : 설정하고자 하는 Event Manage의 rule_id. <br>
 * notify_list(리스트) : 전송 대상 정보 리스트. <br>
 * notify_type(문자열) : 전송 타입. <br>
 * user_id(문자열) : 전송 대상의 사용자 ID.
 * */
public class EventManageNotifyMember implements Serializable, Parcelable{
	private static final long serialVersionUID = -5649232776835557497L;

	public EventManageNotifyMember(int rule_id, List<NotifyMember> notify_list){
		// Reads the user ID stored under "account" once, at construction, with an empty string as
		// the default. A later change to that preference does not update this object.
		this.user_id = Preference.preferences.getString("account", "");
		this.apsystem = "ECA";
		this.rule_id = rule_id;
		this.notify_list = notify_list;
	}

	/**
	 * Callers outside the class reach this constructor only through valueof, which passes all four
	 * values unchanged.
	 */
	private EventManageNotifyMember(String user_id, String apsystem, int rule_id, List<NotifyMember> notify_list){
		this.user_id = user_id;
		this.apsystem = apsystem;
		this.rule_id = rule_id;
		this.notify_list = notify_list;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
	 * shifts every later value. The recipient list is rebuilt with NotifyMember.CREATOR.
	 */
	protected EventManageNotifyMember(Parcel in) {
		user_id = in.readString();
		apsystem = in.readString();
		rule_id = in.readInt();
		notify_list = in.createTypedArrayList(NotifyMember.CREATOR);
	}

	public static final Creator<EventManageNotifyMember> CREATOR = new Creator<EventManageNotifyMember>() {
		@Override
		public EventManageNotifyMember createFromParcel(Parcel in) {
			return new EventManageNotifyMember(in);
		}

		@Override
		public EventManageNotifyMember[] newArray(int size) {
			return new EventManageNotifyMember[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_id);
		dest.writeString(apsystem);
		dest.writeInt(rule_id);
		dest.writeTypedList(notify_list);
	}

	/*
	 *Get
	 *Set
	 */
	// getter
	public String getUser_Id() {
		return user_id;
	}
	// setter
	public void setUser_Id(String user_id) {
		this.user_id = user_id;
	}

	// getter
	public String getApsystem() {
		return apsystem;
	}
	// setter
	public void setApsystem(String apsystem) {
		this.apsystem = apsystem;
	}
	
	// getter
	public int getRule_Id() {
		return rule_id;
	}
	// setter
	public void setRule_Id(int rule_id) {
		this.rule_id = rule_id;
	}

	// getter
	public List<NotifyMember> getNotify_List(){
		return notify_list;
	}
	// setter
	public void setNotify_List(List<NotifyMember> notify_list) {
		this.notify_list = notify_list;
	}



	private String user_id;
	private String apsystem;
	private int rule_id;
	private List<NotifyMember> notify_list;

	public static EventManageNotifyMember valueof(String user_id, String apsystem, int rule_id, List<NotifyMember> notify_list){
		return new EventManageNotifyMember(user_id, apsystem, rule_id, notify_list);
	}


}
