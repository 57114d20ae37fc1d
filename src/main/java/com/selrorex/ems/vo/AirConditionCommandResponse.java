package com.selrorex.ems.vo;

/**
 * Reply of the legacy air-conditioner commands (power, mode, fan speed, temperature): status is
 * "ok" on success, err carries the error code and message.
 */
public class AirConditionCommandResponse {

    private String status;
    private Err err;

    public String getStatus() {
        return status;
    }

    public Err getErr() {
        return err;
    }
}
