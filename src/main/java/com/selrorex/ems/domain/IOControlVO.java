/*
 * Result object for an I/O control call: it holds the target unit id, I/O type, value and pin
 * number, plus a result string. Every field is a String, so values such as the pin number are
 * neither parsed nor range-checked here, and unset fields stay null.
 */
package com.selrorex.ems.domain;

public class IOControlVO extends ApiResultVO {

    /** 设备单元ID */
    private String dev_id;
    /** IO类型 */
    private String io_type;
    /** IO值 */
    private String io_value;
    /** IO Pin No */
    private String io_pin_no;
    /** 调用API结果 */
    private String result;

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getIo_type() {
        return io_type;
    }

    public void setIo_type(String io_type) {
        this.io_type = io_type;
    }

    public String getIo_value() {
        return io_value;
    }

    public void setIo_value(String io_value) {
        this.io_value = io_value;
    }

    public String getIo_pin_no() {
        return io_pin_no;
    }

    public void setIo_pin_no(String io_pin_no) {
        this.io_pin_no = io_pin_no;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
