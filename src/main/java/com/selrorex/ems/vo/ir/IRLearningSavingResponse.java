/*
 * A value object with six fields (status, err, dev_id, ir_id, ir_name and result) that can cross
 * component boundaries as a Parcelable and be stored as a Serializable. CREATOR feeds each Parcel
 * to the protected constructor, which must read the fields in the same sequence writeToParcel
 * writes them. The setters store any value without validation, including null.
 */
package com.selrorex.ems.vo.ir;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;

/**
 * 保存学习到的红外代码
 */
public class IRLearningSavingResponse implements Serializable, Parcelable {
    private static final long serialVersionUID = 7413190292351109996L;
    public static final Creator<IRLearningSavingResponse> CREATOR = new Creator<IRLearningSavingResponse>() {
        @Override
        public IRLearningSavingResponse createFromParcel(Parcel in) {
            return new IRLearningSavingResponse(in);
        }

        @Override
        public IRLearningSavingResponse[] newArray(int size) {
            return new IRLearningSavingResponse[size];
        }
    };

    private String status;
    private Err err;
    private String dev_id;
    private String ir_id;
    private String ir_name;
    private String result;

    protected IRLearningSavingResponse(Parcel in) {
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        dev_id = in.readString();
        ir_id = in.readString();
        // ir_name sits between ir_id and result in both the read and the write sequence; moving it
        // in only one of the two methods would swap the name into result and result into the name.
        ir_name = in.readString();
        result = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // writeParcelable records Err's class name before its data, so the constructor passes a
        // class loader when it reads Err back.
        dest.writeParcelable(err, flags);
        dest.writeString(dev_id);
        dest.writeString(ir_id);
        dest.writeString(ir_name);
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

    public String getIr_name() {
        return ir_name;
    }

    public void setIr_name(String ir_name) {
        this.ir_name = ir_name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
