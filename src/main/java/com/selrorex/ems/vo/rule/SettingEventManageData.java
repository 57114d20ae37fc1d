/*
 * Holds one event rule's settings: owner, system, rule id, name, group, importance, an hour window
 * (SettingEventTime), polling and notification timing, an enable flag and a list of SettingRule
 * conditions. The default constructor fills in defaults for a new rule, while valueof copies every
 * field as given; both produce objects that can go through a Parcel or Java serialization. Nested
 * SettingEventTime and SettingRule objects are written and read by their own parcel code, so all
 * three classes must keep matching field orders. setPolling_Interval also rewrites rule_type, so
 * the order of setter calls matters.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.util.Preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingEventManageData implements Serializable, Parcelable {
    private static final long serialVersionUID = 6974286634344403710L;

    private String user_id;
    private String apsystem;
    private int rule_id;
    private String rule_name;
    private int group_id;
    private int importance;
    private SettingEventTime execute_interval;
    private int rule_type;
    private int polling_interval;
    private int repeat_type;
    private int after_trigger_type;
    private int not_notify_interval;
    private String enable_status;
    private int notify_type;
    private int notify_times;
    private int notify_interval;
    /**
     * Starts empty in the default constructor; after unparceling it is the list built by
     * createTypedArrayList, not the instance that was written.
     */
    private List<SettingRule> rule_condition;


    /**
     * Sets defaults for a new rule: user_id from the stored "account" preference with "" as
     * fallback, apsystem "ECA", an empty condition list, polling and not-notify intervals of 900,
     * one notification at interval 10, and enable_status "1". Fields are assigned directly, so
     * setPolling_Interval's rule does not run here: a fresh object has rule_type 1 next to
     * polling_interval 900. rule_id, group_id, importance and notify_type stay 0, and rule_name
     * and execute_interval stay null.
     */
    public SettingEventManageData() {
        this.user_id = Preference.preferences.getString("account", "");
        this.apsystem = "ECA";
        rule_condition = new ArrayList<>();
        this.rule_type = 1;
        this.polling_interval = 900;
        this.notify_times = 1;
        this.notify_interval =10;
        this.repeat_type = 1;
        this.after_trigger_type = 0;
        this.not_notify_interval = 900;
        this.enable_status = "1";
    }


    /**
     * Stores each argument as given with no checks, including rule_type, which is not derived from
     * polling_interval here; the list is kept by reference.
     */
    private SettingEventManageData(String user_id, String apsystem, int rule_id, String rule_name, int group_id,
                              int importance, SettingEventTime execute_interval, int rule_type, int polling_interval,
                              int repeat_type, int after_trigger_type, int not_notify_interval,
                              String enable_status, int notify_type, int notify_times, int notify_interval,
                              List<SettingRule> rule_condition) {
        super();
        this.user_id = user_id;
        this.apsystem = apsystem;
        this.rule_id = rule_id;
        this.rule_name = rule_name;
        this.group_id = group_id;
        this.importance = importance;
        this.execute_interval = execute_interval;
        this.rule_type = rule_type;
        this.polling_interval = polling_interval;
        this.repeat_type = repeat_type;
        this.after_trigger_type = after_trigger_type;
        this.not_notify_interval = not_notify_interval;
        this.enable_status = enable_status;
        this.notify_type = notify_type;
        this.notify_times = notify_times;
        this.notify_interval = notify_interval;
        this.rule_condition = rule_condition;
    }

    /**
     * Reads in the same order writeToParcel writes; a mismatch in either method misaligns every
     * field after it. The nested time window is rebuilt with SettingEventTime's class loader and
     * the conditions with SettingRule.CREATOR.
     */
    protected SettingEventManageData(Parcel in) {
        user_id = in.readString();
        apsystem = in.readString();
        rule_id = in.readInt();
        rule_name = in.readString();
        group_id = in.readInt();
        importance = in.readInt();
        execute_interval = in.readParcelable(SettingEventTime.class.getClassLoader());
        rule_type = in.readInt();
        polling_interval = in.readInt();
        repeat_type = in.readInt();
        after_trigger_type = in.readInt();
        not_notify_interval = in.readInt();
        enable_status = in.readString();
        notify_type = in.readInt();
        notify_times = in.readInt();
        notify_interval = in.readInt();
        rule_condition = in.createTypedArrayList(SettingRule.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(apsystem);
        dest.writeInt(rule_id);
        dest.writeString(rule_name);
        dest.writeInt(group_id);
        dest.writeInt(importance);
        // writeParcelable records the class name before the object's own fields, which is what
        // lets readParcelable restore a SettingEventTime; a null window is written as null and
        // read back as null.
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
        // writeTypedList writes the element count and each SettingRule's fields without class
        // names, so the reader must use SettingRule.CREATOR, as the Parcel constructor does.
        dest.writeTypedList(rule_condition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay public, static and named CREATOR so Android can rebuild the object, including when
     * SettingEventManageDataResponse restores its rule_info with readParcelable.
     */
    public static final Creator<SettingEventManageData> CREATOR = new Creator<SettingEventManageData>() {
        @Override
        public SettingEventManageData createFromParcel(Parcel in) {
            return new SettingEventManageData(in);
        }

        @Override
        public SettingEventManageData[] newArray(int size) {
            return new SettingEventManageData[size];
        }
    };

    public String getUser_Id() {
        return user_id;
    }

    public void setUser_Id(String user_id) {
        this.user_id = user_id;
    }

    public String getApsystem() {
        return apsystem;
    }

    public void setApsystem(String apsystem) {
        this.apsystem = apsystem;
    }

    public int getRule_Id() {
        return rule_id;
    }

    public void setRule_Id(int rule_id) {
        this.rule_id = rule_id;
    }

    public String getRule_Name() {
        return rule_name;
    }

    public void setRule_Name(String rule_name) {
        this.rule_name = rule_name;
    }

    public int getGroup_Id() {
        return group_id;
    }

    public void setGroup_Id(int group_id) {
        this.group_id = group_id;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public SettingEventTime getExecute_Interval() {
        return execute_interval;
    }

    public void setExecute_Interval(SettingEventTime execute_interval) {
        this.execute_interval = execute_interval;
    }

    public int getRule_Type() {
        return rule_type;
    }

    public void setRule_Type(int rule_type) {
        this.rule_type = rule_type;
    }

    public int getPolling_Interval() {
        return polling_interval;
    }

    public void setPolling_Interval(int polling_interval) {
        this.polling_interval = polling_interval;

        // Derives rule_type from the interval: a value of 0 or below, e.g. 0 or -5, gives
        // rule_type 1, and any positive value, e.g. 900, gives 0. A later setRule_Type call
        // overrides this, and a later setPolling_Interval call overwrites an explicitly set
        // rule_type.
        if(polling_interval <= 0)
            this.rule_type = 1;
        else
            this.rule_type = 0;
    }

    public int getRepeat_Type() {
        return repeat_type;
    }

    public void setRepeat_Type(int repeat_type) {
        this.repeat_type = repeat_type;
    }

    public int getAfter_Trigger_Type() {
        return after_trigger_type;
    }

    public void setAfter_Trigger_Type(int after_trigger_type) {
        this.after_trigger_type = after_trigger_type;
    }

    public int getNot_Notify_Interval() {
        return not_notify_interval;
    }

    public void setNot_Notify_Interval(int not_notify_interval) {
        this.not_notify_interval = not_notify_interval;
    }

    public String getEnable_Status() {
        return enable_status;
    }

    public void setEnable_Status(String enable_status) {
        this.enable_status = enable_status;
    }

    public int getNotify_Type() {
        return notify_type;
    }

    public void setNotify_Type(int notify_type) {
        this.notify_type = notify_type;
    }

    public int getNotify_Times() {
        return notify_times;
    }

    public void setNotify_Times(int notify_times) {
        this.notify_times = notify_times;
    }

    public int getNotify_Interval() {
        return notify_interval;
    }

    public void setNotify_Interval(int notify_interval) {
        this.notify_interval = notify_interval;
    }

    /**
     * Returns the live list, so adding or removing conditions through it changes this object.
     */
    public List<SettingRule> getRule_Condition() {
        return rule_condition;
    }

    public void setRule_Condition(List<SettingRule> rule_condition) {
        this.rule_condition = rule_condition;
    }

    /**
     * Thin wrapper over the private constructor; arguments pass through unchanged in the same
     * order.
     */
    public static SettingEventManageData valueof(String user_id, String apsystem, int rule_id, String rule_name,
                                                int group_id, int importance, SettingEventTime execute_interval,
                                                int rule_type, int polling_interval, int repeat_type,
                                                int after_trigger_type, int not_notify_interval,
                                                String enable_status, int notify_type, int notify_times,
                                                int notify_interval, List<SettingRule> rule_condition) {
        return new SettingEventManageData(user_id, apsystem, rule_id, rule_name, group_id, importance, execute_interval,
                rule_type, polling_interval, repeat_type, after_trigger_type, not_notify_interval,
                enable_status, notify_type, notify_times, notify_interval, rule_condition);
    }
}
