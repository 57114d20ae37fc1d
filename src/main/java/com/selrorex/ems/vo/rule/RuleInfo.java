/*
 * Holds one rule as a single record: its identity and name, group, device type, importance, an
 * ExecuteInterval, timing and repeat settings, notification settings, a list of RuleCondition and
 * a NotificationContent. Two setters also set a second field: setPolling_interval sets rule_type
 * and setNotify_times sets after_trigger_type, so the order in which setters run decides the final
 * values. The Parcel constructor and writeToParcel move all seventeen fields in one fixed order,
 * with nested objects going through their own CREATOR or class loader.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleInfo implements Serializable, Parcelable{
	private static final long serialVersionUID = -5572970511216433615L;

	public RuleInfo(){
		// Only rule_condition is initialised here; execute_interval and notification_content stay
		// null and every int stays 0 until set.
		rule_condition = new ArrayList<RuleCondition>();
	}

	/**
	 * Fields are assigned directly, not through the setters. As a result, rule_type and
	 * after_trigger_type come back exactly as written rather than being derived again from
	 * polling_interval and notify_times. The read order must match writeToParcel field for field,
	 * because adding a field on one side only shifts every later value.
	 */
	protected RuleInfo(Parcel in) {
		rule_id = in.readInt();
		rule_name = in.readString();
		group_id = in.readInt();
		dev_ext_type = in.readString();
		importance = in.readInt();
		execute_interval = in.readParcelable(ExecuteInterval.class.getClassLoader());
		rule_type = in.readInt();
		polling_interval = in.readInt();
		repeat_type = in.readInt();
		after_trigger_type = in.readInt();
		not_notify_interval = in.readInt();
		enable_status = in.readString();
		notify_type = in.readInt();
		notify_times = in.readInt();
		notify_interval = in.readInt();
		// A null list written by writeTypedList is read back as null. A RuleInfo built from a
		// Parcel may therefore lack the empty list that the no-argument constructor provides.
		rule_condition = in.createTypedArrayList(RuleCondition.CREATOR);
		notification_content = in.readParcelable(NotificationContent.class.getClassLoader());
	}

	public static final Creator<RuleInfo> CREATOR = new Creator<RuleInfo>() {
		@Override
		public RuleInfo createFromParcel(Parcel in) {
			return new RuleInfo(in);
		}

		@Override
		public RuleInfo[] newArray(int size) {
			return new RuleInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this order identical to the Parcel constructor; any new field needs a write here and a
	 * read at the same position there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rule_id);
		dest.writeString(rule_name);
		dest.writeInt(group_id);
		dest.writeString(dev_ext_type);
		dest.writeInt(importance);
		dest.writeParcelable(execute_interval, flags);
		dest.writeInt(rule_type);
		dest.writeInt(polling_interval);
		dest.writeInt(repeat_type);
		dest.writeInt(after_trigger_type);
		dest.writeInt(not_notify_interval);
		dest.writeString(enable_status);
		dest.writeInt(notify_type);
		dest.writeInt(notify_times);
		dest.writeInt(notify_interval);
		dest.writeTypedList(rule_condition);
		dest.writeParcelable(notification_content, flags);
	}

	/*
	 * Getter
	 * Setter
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
	public String getRule_name() {
		return rule_name;
	}
	// setter
	public void setRule_name(String rule_name) {
		this.rule_name = rule_name;
	}

	// getter
	public int getGroup_id() {
		return group_id;
	}
	// setter
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	// getter
	public String getDev_ext_type() {
		return dev_ext_type;
	}
	// setter
	public void setDev_ext_type(String dev_ext_type) {
		this.dev_ext_type = dev_ext_type;
	}

	// getter
	public int getImportance() {
		return importance;
	}
	// setter
	public void setImportance(int importance) {
		this.importance = importance;
	}

	// getter
	public ExecuteInterval getExecute_interval() {
		return execute_interval;
	}
	// setter
	public void setExecute_interval(ExecuteInterval execute_interval) {
		this.execute_interval = execute_interval;
	}

	// getter
	public int getRule_type() {
		return rule_type;
	}
	// setter
	public void setRule_type(int rule_type) {
		this.rule_type = rule_type;
	}

	// getter
	public int getPolling_interval() {
		return polling_interval;
	}
	// setter, also derives rule_type: 1 without polling interval, 0 otherwise
	public void setPolling_interval(int polling_interval) {
		// This overwrites any earlier setRule_type call, and a later setRule_type call overrides
		// it. Example: 0 or -5 gives rule_type 1, while 30 gives rule_type 0.
		this.polling_interval = polling_interval;
		if(polling_interval <= 0){
			rule_type = 1;
		}else{
			rule_type = 0;
		}
	}

	// getter
	public int getRepeat_type() {
		return repeat_type;
	}
	// setter
	public void setRepeat_type(int repeat_type) {
		this.repeat_type = repeat_type;
	}

	// getter
	public int getAfter_trigger_type() {
		return after_trigger_type;
	}
	// setter
	public void setAfter_trigger_type(int after_trigger_type) {
		this.after_trigger_type = after_trigger_type;
	}

	// getter
	public int getNot_notify_interval() {
		return not_notify_interval;
	}
	// setter
	public void setNot_notify_interval(int not_notify_interval) {
		this.not_notify_interval = not_notify_interval;
	}

	// getter
	public String getEnable_status() {
		return enable_status;
	}
	// setter
	public void setEnable_status(String enable_status) {
		this.enable_status = enable_status;
	}

	// getter
	public int getNotify_type() {
		return notify_type;
	}
	// setter
	public void setNotify_type(int notify_type) {
		this.notify_type = notify_type;
	}

	// getter
	public int getNotify_times() {
		return notify_times;
	}
	// setter, also derives after_trigger_type: 0 for at most one notification, 1 otherwise
	public void setNotify_times(int notify_times) {
		// Example: 0, 1 or any negative count gives after_trigger_type 0, while 3 gives 1. A later
		// setAfter_trigger_type call overrides the derived value, and calling this method after
		// that overwrites it again.
		this.notify_times = notify_times;
		if(notify_times <= 1){
			after_trigger_type = 0;
		}else{
			after_trigger_type = 1;
		}
	}

	// getter
	public int getNotify_interval() {
		return notify_interval;
	}
	// setter
	public void setNotify_interval(int notify_interval) {
		this.notify_interval = notify_interval;
	}

	// getter
	public List<RuleCondition> getRule_condition() {
		return rule_condition;
	}
	// setter
	public void setRule_condition(List<RuleCondition> rule_condition) {
		this.rule_condition = rule_condition;
	}

	// getter
	public NotificationContent getNotification_content() {
		return notification_content;
	}
	// setter
	public void setNotification_content(NotificationContent notification_content) {
		this.notification_content = notification_content;
	}




	/**
	 * Builds a one-line text of all seventeen fields, with strings in single quotes.
	 * ExecuteInterval, RuleCondition and NotificationContent appear in their default
	 * class-and-hash form, since none of them overrides toString.
	 */
	@Override
	public String toString() {
		return "RuleInfo{" +
				"rule_id=" + rule_id +
				", rule_name='" + rule_name + '\'' +
				", group_id=" + group_id +
				", dev_ext_type='" + dev_ext_type + '\'' +
				", importance=" + importance +
				", execute_interval=" + execute_interval +
				", rule_type=" + rule_type +
				", polling_interval=" + polling_interval +
				", repeat_type=" + repeat_type +
				", after_trigger_type=" + after_trigger_type +
				", not_notify_interval=" + not_notify_interval +
				", enable_status='" + enable_status + '\'' +
				", notify_type=" + notify_type +
				", notify_times=" + notify_times +
				", notify_interval=" + notify_interval +
				", rule_condition=" + rule_condition +
				", notification_content=" + notification_content +
				'}';
	}


	private int rule_id;
	private String rule_name;
	private int group_id;
	private String dev_ext_type;
	private int importance;
	private ExecuteInterval execute_interval;
	/**
	 * Holds whichever ran last: a direct setRule_type call or the side effect of
	 * setPolling_interval.
	 */
	private int rule_type;
	private int polling_interval;
	private int repeat_type;
	/**
	 * Holds whichever ran last: a direct setAfter_trigger_type call or the side effect of
	 * setNotify_times.
	 */
	private int after_trigger_type;
	private int not_notify_interval;
	private String enable_status;
	private int notify_type;
	private int notify_times;
	private int notify_interval;
	private List<RuleCondition> rule_condition;
	private NotificationContent notification_content;
}
