/*
 * Plain serializable record of one control setting, keyed by device_id and ir_device_number and
 * carrying power, mode, fan and temperature as ints plus a numeric _id. Every field is public and
 * also exposed through a getter and setter pair, so either route reads or changes the same value.
 */
package com.selrorex.ems.data.dto;

import java.io.Serializable;

public class AirControlDto implements Serializable{

    /**
     * Stays 0 unless the seven-argument constructor or set_id assigns it, because the six-argument
     * constructor leaves it at its default.
     */
    public long _id;
    public String device_id;
    public int ir_device_number;
    public int power;
    public int mode;
    public int fan;
    public int temperature;


    /**
     * Leaves every field at its Java default: 0 for _id and the int settings, null for device_id.
     */
    public AirControlDto() {
    }
    /**
     * Sets everything except _id, which stays 0.
     */
    public AirControlDto(String device_id, int ir_device_number, int power, int mode, int fan, int temperature) {
        this.device_id = device_id;
        this.ir_device_number = ir_device_number;
        this.power = power;
        this.mode = mode;
        this.fan = fan;
        this.temperature = temperature;
    }
    /**
     * Full form, used when the record already has an id.
     */
    public AirControlDto(long _id, String device_id, int ir_device_number, int power, int mode, int fan, int temperature) {
        this._id = _id;
        this.device_id = device_id;
        this.ir_device_number = ir_device_number;
        this.power = power;
        this.mode = mode;
        this.fan = fan;
        this.temperature = temperature;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getIr_device_number() {
        return ir_device_number;
    }

    public void setIr_device_number(int ir_device_number) {
        this.ir_device_number = ir_device_number;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
