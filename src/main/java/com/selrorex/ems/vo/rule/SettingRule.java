/*
 * Describes one rule condition as a device id, an int attribute, an operator string and a value
 * string, kept as a list inside SettingEventManageData. It can go through a Parcel or Java
 * serialization, and valueof builds one directly from the four fields.
 */
package com.selrorex.ems.vo.rule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SettingRule implements Serializable, Parcelable {
    private static final long serialVersionUID = 4997668346154034693L;

    private String dev_id;
    private int attribute;
    private String operator;
    private String value;


    public SettingRule(String dev_id, int attribute, String operator, String value) {
        super();
        this.dev_id = dev_id;
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    /**
     * Public, unlike the Parcel constructors of the other rule classes; it reads dev_id,
     * attribute, operator and value in the same order writeToParcel writes them.
     */
    public SettingRule(Parcel in) {
        dev_id = in.readString();
        attribute = in.readInt();
        operator = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dev_id);
        dest.writeInt(attribute);
        dest.writeString(operator);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * SettingEventManageData passes this CREATOR to createTypedArrayList, which calls
     * createFromParcel once per list element.
     */
    public static final Creator<SettingRule> CREATOR = new Creator<SettingRule>() {
        @Override
        public SettingRule createFromParcel(Parcel in) {
            return new SettingRule(in);
        }

        @Override
        public SettingRule[] newArray(int size) {
            return new SettingRule[size];
        }
    };

    public String getDev_Id() {
        return dev_id;
    }

    public void setDev_Id(String dev_id) {
        this.dev_id = dev_id;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores the value string as given; nothing here checks it against operator or attribute.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public static SettingRule valueof(String dev_id, int attribute, String operator, String value) {
        return new SettingRule(dev_id, attribute, operator, value);
    }
}
