/*
 * Holds the text of a rule's notification: an int content type plus separate event and control
 * content strings. The only way to build it here is from a Parcel, through CREATOR. writeToParcel
 * writes the int first and then the two strings, in the order the Parcel constructor reads them.
 * RuleInfo nests it as notification_content.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NotificationContent implements Serializable, Parcelable{
	private static final long serialVersionUID = 6755296081813198043L;

	/**
	 * This protected constructor is the only one. Code outside the package and its subclasses
	 * therefore gets instances from CREATOR.createFromParcel or from Java deserialization.
	 */
	protected NotificationContent(Parcel in) {
		mobile_content_type = in.readInt();
		mobile_event_content = in.readString();
		mobile_control_content = in.readString();
	}

	public static final Creator<NotificationContent> CREATOR = new Creator<NotificationContent>() {
		@Override
		public NotificationContent createFromParcel(Parcel in) {
			return new NotificationContent(in);
		}

		@Override
		public NotificationContent[] newArray(int size) {
			return new NotificationContent[size];
		}
	};

	/*
	 * Getter
	 * Setter
	 */
	// getter
	public int getMobile_content_type() {
		return mobile_content_type;
	}
	// setter
	public void setMobile_content_type(int mobile_content_type) {
		this.mobile_content_type = mobile_content_type;
	}

	// getter
	public String getMobile_event_content() {
		return mobile_event_content;
	}
	// setter
	public void setMobile_event_content(String mobile_event_content) {
		this.mobile_event_content = mobile_event_content;
	}

	// getter
	public String getMobile_control_content() {
		return mobile_control_content;
	}
	// setter
	public void setMobile_control_content(String mobile_control_content) {
		this.mobile_control_content = mobile_control_content;
	}


	/*
	 * Parcelable Override
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor: the int, then the event string, then
	 * the control string. Swapping the two strings would not fail; it would exchange their
	 * contents.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mobile_content_type);
		dest.writeString(mobile_event_content);
		dest.writeString(mobile_control_content);
	}


	private int mobile_content_type;
	private String mobile_event_content;
	private String mobile_control_content;
}
