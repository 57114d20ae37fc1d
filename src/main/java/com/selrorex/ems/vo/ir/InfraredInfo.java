/*
 * One infrared code entry, an int id and a name, that can be parceled or serialized; CREATOR
 * passes each Parcel to the constructor, which reads the id and then the name in the order
 * writeToParcel writes them.
 */
package com.selrorex.ems.vo.ir;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InfraredInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = -1826403446850568066L;
    public static final Creator<InfraredInfo> CREATOR = new Creator<InfraredInfo>() {
        @Override
        public InfraredInfo createFromParcel(Parcel in) {
            return new InfraredInfo(in);
        }

        @Override
        public InfraredInfo[] newArray(int size) {
            return new InfraredInfo[size];
        }
    };
    /**
     * ir_id is an int and goes through readInt and writeInt, so it always has a value after
     * unparceling, while ir_name can come back null.
     */
    private int ir_id;
    private String ir_name;

    protected InfraredInfo(Parcel in) {
        ir_id = in.readInt();
        ir_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ir_id);
        dest.writeString(ir_name);
    }

    public int getIr_id() {
        return ir_id;
    }

    public void setIr_id(int ir_id) {
        this.ir_id = ir_id;
    }

    public String getIr_name() {
        return ir_name;
    }

    public void setIr_name(String ir_name) {
        this.ir_name = ir_name;
    }
}
