/*
 * Holds a server reply carrying one page of rules: a status string, an Err object, five paging
 * counters and a list of RuleInfo. The default constructor starts the list empty. The Parcel
 * constructor and writeToParcel move the eight fields in one fixed order. Because the five
 * counters are consecutive ints, a mismatch among them would not fail but would mix up their
 * values.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleInformationListResponse implements Serializable, Parcelable{
	private static final long serialVersionUID = -6309052722821610195L;

	public RuleInformationListResponse(){
		// Starting with an empty list means getRule_list returns a list rather than null on a
		// freshly built object. An object built from a Parcel gets whatever was written, which may
		// be null.
		rule_list = new ArrayList<RuleInfo>();
	}

	protected RuleInformationListResponse(Parcel in) {
		status = in.readString();
		err = in.readParcelable(Err.class.getClassLoader());
		total_count = in.readInt();
		limit = in.readInt();
		total_pages = in.readInt();
		current_page = in.readInt();
		log_count = in.readInt();
		// Each rule is rebuilt with RuleInfo.CREATOR, so every nested record, including its
		// conditions, execute interval and notification content, is restored here.
		rule_list = in.createTypedArrayList(RuleInfo.CREATOR);
	}

	public static final Creator<RuleInformationListResponse> CREATOR = new Creator<RuleInformationListResponse>() {
		@Override
		public RuleInformationListResponse createFromParcel(Parcel in) {
			return new RuleInformationListResponse(in);
		}

		@Override
		public RuleInformationListResponse[] newArray(int size) {
			return new RuleInformationListResponse[size];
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
		dest.writeInt(total_count);
		dest.writeInt(limit);
		dest.writeInt(total_pages);
		dest.writeInt(current_page);
		dest.writeInt(log_count);
		dest.writeTypedList(rule_list);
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
	public int getTotal_count() {
		return total_count;
	}
	// setter
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	// getter
	public int getLimit() {
		return limit;
	}
	// setter
	public void setLimit(int limit) {
		this.limit = limit;
	}

	// getter
	public int getTotal_pages() {
		return total_pages;
	}
	// setter
	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}

	// getter
	public int getCurrent_page() {
		return current_page;
	}
	// setter
	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}

	// getter
	public int getLog_count() {
		return log_count;
	}
	// setter
	public void setLog_count(int log_count) {
		this.log_count = log_count;
	}

	// getter
	public List<RuleInfo> getRule_list() {
		return rule_list;
	}
	// setter
	public void setRule_list(List<RuleInfo> rule_list) {
		this.rule_list = rule_list;
	}




	private String status;
	private Err err;
	/**
	 * All five counters are stored as given. None of them is derived from another or from the size
	 * of rule_list.
	 */
	private int total_count; // 전체 개수
	private int limit;  // 한 페이지에 표시하고자 하는 개수
	private int total_pages; // 총 페이지 수
	private int current_page; // 현재 페이지
	private int log_count; // 리턴되는 Log개수
	private List<RuleInfo> rule_list;
}
