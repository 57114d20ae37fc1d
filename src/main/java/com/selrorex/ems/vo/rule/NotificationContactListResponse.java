/*
 * Holds a server reply listing notification contacts: a status string, an Err object and a list of
 * Notify entries. The default constructor starts the list empty. The Parcel constructor and
 * writeToParcel move the three fields in the same order, and the list is rebuilt through
 * Notify.CREATOR.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotificationContactListResponse implements Serializable, Parcelable{
	private static final long serialVersionUID = 5454275872815766414L;

	public NotificationContactListResponse(){
		// Starting with an empty list means getNotify_list returns a list rather than null on a
		// freshly built object. An object built from a Parcel gets whatever list was written
		// instead.
		notify_list = new ArrayList<Notify>();
	}

	protected NotificationContactListResponse(Parcel in) {
		status = in.readString();
		// Err is read with its own class loader and so must itself be Parcelable. A null err
		// written by writeParcelable comes back as null.
		err = in.readParcelable(Err.class.getClassLoader());
		notify_list = in.createTypedArrayList(Notify.CREATOR);
	}

	public static final Creator<NotificationContactListResponse> CREATOR = new Creator<NotificationContactListResponse>() {
		@Override
		public NotificationContactListResponse createFromParcel(Parcel in) {
			return new NotificationContactListResponse(in);
		}

		@Override
		public NotificationContactListResponse[] newArray(int size) {
			return new NotificationContactListResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeParcelable(err, flags);
		dest.writeTypedList(notify_list);
	}

	/*
	 * Getter
	 * Setter
	 */
	// getter
	public String getStatus() {
		return status;
	}
	// setter
	public void setStatus(String status) {
		this.status = status;
	}

	// getter
	public Err getErr() {
		return err;
	}
	// setter
	public void setErr(Err err) {
		this.err = err;
	}

	// getter
	public List<Notify> getNotify_list() {
		return notify_list;
	}
	// setter
	public void setNotify_list(List<Notify> notify_list) {
		this.notify_list = notify_list;
	}


	private String status;
	private Err err;
	private List<Notify> notify_list;
}
