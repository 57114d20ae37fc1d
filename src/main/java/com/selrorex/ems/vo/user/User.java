/*
 * Carries one user, an id and a name, through an Android Parcel and through Java serialization.
 * CREATOR rebuilds each instance from the Parcel constructor, and the getters only read.
 */
package com.selrorex.ems.vo.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One user of a legacy user list: id and display name.
 */
public class User implements Serializable, Parcelable {
    private static final long serialVersionUID = -6384409271505337108L;

    private String user_id;
    private String user_name;

    /**
     * Read order must match writeToParcel: user_id, then user_name.
     */
    protected User(Parcel in) {
        user_id = in.readString();
        // Both fields are strings, so swapping these two reads would give each field the other's
        // value without any error.
        user_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_name);
    }

    @Override
    public int describeContents() {
        // 0, because neither field is a file descriptor.
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
