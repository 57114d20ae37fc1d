/*
 * Carries a schedule's action through an Android Parcel and through Java serialization.
 * writeToParcel writes the six fields in a fixed order, and the Parcel constructor reads them back
 * in that same order. CREATOR builds instances only through that constructor, and the getters just
 * return the fields.
 */
package com.selrorex.ems.vo.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * What a schedule does when it fires: the controller DI/DO status, the IR codes to send, or the
 * air conditioner settings (power, mode, fan speed, temperature), all as strings.
 */
public class Action implements Serializable, Parcelable {
    /**
     * Serialized Action objects stay readable only while this value stays the same.
     */
    private static final long serialVersionUID = 7153290461837260591L;

    private String di_do_status;
    private List<String> ir_id_List;
    private String power_switch;
    private String mode;
    private String fan_speed;
    private String temp;

    /**
     * Read order must match writeToParcel.
     */
    protected Action(Parcel in) {
        di_do_status = in.readString();
        // createStringArrayList is the counterpart of writeStringList below, so a null list
        // written there comes back as null, not as an empty list.
        ir_id_List = in.createStringArrayList();
        power_switch = in.readString();
        mode = in.readString();
        fan_speed = in.readString();
        temp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(di_do_status);
        dest.writeStringList(ir_id_List);
        dest.writeString(power_switch);
        dest.writeString(mode);
        dest.writeString(fan_speed);
        dest.writeString(temp);
    }

    @Override
    public int describeContents() {
        // 0, because none of the fields holds a file descriptor.
        return 0;
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            // The array's slots start as null, for the Parcel to fill.
            return new Action[size];
        }
    };

    public String getDi_do_status() {
        return di_do_status;
    }

    public List<String> getIr_id_List() {
        return ir_id_List;
    }

    public String getPower_switch() {
        return power_switch;
    }

    public String getMode() {
        return mode;
    }

    public String getFan_speed() {
        return fan_speed;
    }

    public String getTemp() {
        return temp;
    }
}
