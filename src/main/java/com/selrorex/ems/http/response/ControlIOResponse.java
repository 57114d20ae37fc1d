/*
 * Command reply for an I/O control that adds the I/O type, value and pin number, all as strings,
 * to the device id, value and result inherited from BaseCommandResponse.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

public class ControlIOResponse extends BaseCommandResponse {

    @SerializedName("io_type")
    private String ioType = null;

    @SerializedName("io_value")
    private String ioValue = null;

    @SerializedName("io_pin_no")
    private String ioPinNo = null;

    public String getIoType() {
        return ioType;
    }

    public String getIoValue() {
        return ioValue;
    }

    public String getIoPinNo() {
        return ioPinNo;
    }

}
