/*
 * Serializable record pairing a device type string with its attribute ids packed into one
 * "|"-separated string, plus an optional numeric _id. Nothing here splits or checks
 * attribute_list, so callers split it themselves.
 */
package com.selrorex.ems.data.dto;

import java.io.Serializable;

public class AttributesDto implements Serializable{

    public long _id;
    public String dev_type;
    public String attribute_list;         // attribute ids separated by "|"

    public AttributesDto() {
    }

    public AttributesDto(long _id, String dev_type, String attribute_list) {
        this._id = _id;
        this.dev_type = dev_type;
        this.attribute_list = attribute_list;
    }

    /**
     * Delegates with _id 0, the same value the no-argument constructor leaves in place.
     */
    public AttributesDto(String dev_type, String attribute_list) {
        this(0, dev_type, attribute_list);
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public String getAttribute_list() {
        return attribute_list;
    }

    public void setAttribute_list(String attribute_list) {
        this.attribute_list = attribute_list;
    }
}
