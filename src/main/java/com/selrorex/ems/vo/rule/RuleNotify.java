/*
 * Carries a user id, an apsystem string, an array of group ids and paging values (limit,
 * page_number) as one object that can be passed through an Android Parcel or Java serialization.
 * Instances come from valueof or from CREATOR, and the private constructor is reachable only
 * through valueof.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RuleNotify implements Serializable, Parcelable {
    private static final long serialVersionUID = 8211817140022702281L;

    private String user_id;
    private String apsystem;
    private int[] group_ids;
    private int limit;
    private int page_number;


    private RuleNotify(String user_id, String apsystem, int[] group_ids, int limit, int page_number) {
        super();
        this.user_id = user_id;
        this.apsystem = apsystem;
        this.group_ids = group_ids;
        this.limit = limit;
        this.page_number = page_number;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order or type on
     * one side without the other shifts every later value.
     */
    protected RuleNotify(Parcel in) {
        user_id = in.readString();
        apsystem = in.readString();
        group_ids = in.createIntArray();
        limit = in.readInt();
        page_number = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(apsystem);
        dest.writeIntArray(group_ids);
        dest.writeInt(limit);
        dest.writeInt(page_number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<RuleNotify> CREATOR = new Creator<RuleNotify>() {
        @Override
        public RuleNotify createFromParcel(Parcel in) {
            return new RuleNotify(in);
        }

        @Override
        public RuleNotify[] newArray(int size) {
            return new RuleNotify[size];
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

    /**
     * Returns the stored array itself, not a copy, so changes made through the result show up in
     * this object.
     */
    public int[] getGroup_Ids() {
        return group_ids;
    }

    public void setGroup_Ids(int[] group_ids) {
        this.group_ids = group_ids;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPage_Number() {
        return page_number;
    }

    public void setPage_Number(int page_number) {
        this.page_number = page_number;
    }

    public static RuleNotify valueof(String user_id, String apsystem, int[] group_ids, int limit, int page_number) {
        return new RuleNotify(user_id, apsystem, group_ids, limit, page_number);
    }

}
