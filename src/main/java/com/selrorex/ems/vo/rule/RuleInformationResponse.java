/*
 * Holds a server reply carrying a single rule: a status string, an Err object and one RuleInfo.
 * The only way to build it here is from a Parcel through CREATOR. That path reads status, err and
 * rule_info in the same order that writeToParcel writes them.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;

public class RuleInformationResponse implements Serializable, Parcelable{
	private static final long serialVersionUID = 7631699822052231943L;

	protected RuleInformationResponse(Parcel in) {
		status = in.readString();
		err = in.readParcelable(Err.class.getClassLoader());
		// Reading rule_info with RuleInfo's class loader runs RuleInfo's own Parcel constructor,
		// so the full rule and its nested objects are restored in one step. A null rule_info comes
		// back as null.
		rule_info = in.readParcelable(RuleInfo.class.getClassLoader());
	}

	public static final Creator<RuleInformationResponse> CREATOR = new Creator<RuleInformationResponse>() {
		@Override
		public RuleInformationResponse createFromParcel(Parcel in) {
			return new RuleInformationResponse(in);
		}

		@Override
		public RuleInformationResponse[] newArray(int size) {
			return new RuleInformationResponse[size];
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
		dest.writeParcelable(rule_info, flags);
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
	public RuleInfo getRule_info() {
		return rule_info;
	}
	// setter
	public void setRule_info(RuleInfo rule_info) {
		this.rule_info = rule_info;
	}



	private String status;
	private Err err;
	private RuleInfo rule_info;
}
