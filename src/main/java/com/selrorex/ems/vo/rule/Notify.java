/*
 * Holds one notification entry returned for a rule: the rule_id, a notify_type string and the
 * target User. It is the element type of the list in NotificationContactListResponse. Its Parcel
 * form is an int, then a string, then a nested User written with writeParcelable.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.user.User;

import java.io.Serializable;

public class Notify implements Serializable, Parcelable{
	private static final long serialVersionUID = -4357399893819621147L;
	
	public Notify(){
		
	}
	
	protected Notify(Parcel in) {
		rule_id = in.readInt();
		notify_type = in.readString();
		// User is read with its own class loader and must be Parcelable; a null user comes back as
		// null. The read order rule_id, notify_type, user mirrors writeToParcel.
		user = in.readParcelable(User.class.getClassLoader());
	}
	
	public static final Creator<Notify> CREATOR = new Creator<Notify>() {
		@Override
		public Notify createFromParcel(Parcel in) {
			return new Notify(in);
		}

		@Override
		public Notify[] newArray(int size) {
			return new Notify[size];
		}
	};

	/*
	 * getter
	 * setter
	 */
	// getter
	public int getRule_id() {
		return rule_id;
	}
	// setter
	public void setRule_id(int rule_id) {
		this.rule_id = rule_id;
	}

	// getter
	public String getNotify_type() {
		return notify_type;
	}
	// setter
	public void setNotify_type(String notify_type) {
		this.notify_type = notify_type;
	}

	// getter
	public User getUser() {
		return user;
	}
	// setter
	public void setUser(User user) {
		this.user = user;
	}


	/*
	 * Parcelable Override
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rule_id);
		dest.writeString(notify_type);
		dest.writeParcelable(user, flags);
	}


	private int rule_id;
	private String notify_type;
	private User user;
}
