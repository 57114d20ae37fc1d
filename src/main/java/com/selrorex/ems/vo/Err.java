package com.selrorex.ems.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The "err" object of the legacy API replies: an error code ("0" on success) and its message.
 * Serializable as well, since the Serializable responses hold it.
 */
public class Err implements Serializable, Parcelable {

    private static final long serialVersionUID = 2873415829032317406L;

    private String code;
    private String msg;

    public static final Parcelable.Creator<Err> CREATOR = new Parcelable.Creator<Err>() {
        @Override
        public Err createFromParcel(Parcel in) {
            return new Err(in);
        }

        @Override
        public Err[] newArray(int size) {
            return new Err[size];
        }
    };

    /**
     * Private so that callers outside this class go through newInstance.
     */
    private Err() {
        super();
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Err(Parcel in) {
        code = in.readString();
        msg = in.readString();
    }

    public static Err newInstance() {
        return new Err();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
