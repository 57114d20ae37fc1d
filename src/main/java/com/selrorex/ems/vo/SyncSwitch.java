package com.selrorex.ems.vo;

/**
 * Reply of the legacy sync_switch command: status is "ok" on success, err carries the error code
 * and message, value is the switch value the device now has.
 */
public class SyncSwitch {

    private String status;
    private Err err;
    private String value;

    public String getStatus() {
        return status;
    }

    public Err getErr() {
        return err;
    }

    public String getValue() {
        return value;
    }
}
