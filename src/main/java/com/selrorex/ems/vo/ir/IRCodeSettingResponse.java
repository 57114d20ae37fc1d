/*
 * A Parcelable and Serializable value object with five fields: status, err, dev_id, ir_id and
 * result. CREATOR hands each incoming Parcel to the protected constructor, which restores the
 * fields in the order writeToParcel writes them. That constructor is the class's only one, and the
 * setters take any value, including null.
 */
package com.selrorex.ems.vo.ir;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;

public class IRCodeSettingResponse implements Serializable, Parcelable {
    private static final long serialVersionUID = 2211549558217747782L;
    public static final Creator<IRCodeSettingResponse> CREATOR = new Creator<IRCodeSettingResponse>() {
        @Override
        public IRCodeSettingResponse createFromParcel(Parcel in) {
            return new IRCodeSettingResponse(in);
        }

        @Override
        public IRCodeSettingResponse[] newArray(int size) {
            return new IRCodeSettingResponse[size];
        }
    };

    private String status;
    private Err err;
    private String dev_id;
    private String ir_id;
    private String result;

    protected IRCodeSettingResponse(Parcel in) {
        status = in.readString();
        // readParcelable needs a class loader to resolve the Err class name that writeParcelable
        // stored; a null err is written as a marker and read back as null.
        err = in.readParcelable(Err.class.getClassLoader());
        dev_id = in.readString();
        ir_id = in.readString();
        result = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the Parcel format the constructor expects, so a new field has to be
     * added to both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeString(dev_id);
        dest.writeString(ir_id);
        dest.writeString(result);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Err getErr() {
        return err;
    }

    public void setErr(Err err) {
        this.err = err;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getIr_id() {
        return ir_id;
    }

    public void setIr_id(String ir_id) {
        this.ir_id = ir_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
