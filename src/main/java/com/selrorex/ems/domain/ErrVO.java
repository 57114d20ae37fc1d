/*
 * Holds an API call's result code and message, with the code kept as an enum.
 */
package com.selrorex.ems.domain;

import com.google.gson.annotations.SerializedName;

/**
 * API调用后用于存储Error Code与Error Message的对象
 */
public class ErrVO {

    /** API调用Code */
    private ErrCode code;
    /** API调用Message */
    private String msg = "";

    public ErrCode getCode() {
        // A null code, for instance one never set, reads as DEFAULT, so callers need no null
        // check.
        return code == null ? ErrCode.DEFAULT : code;
    }

    public void setCode(ErrCode code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public enum ErrCode {
        /**
         * Gson maps the JSON value 0 to SUCCESS through this annotation.
         */
        @SerializedName("0")
        SUCCESS("0"),
        DEFAULT("");

        private String code;

        ErrCode(String code) {
            this.code = code;
        }

        public String getCode(){
            return this.code;
        }
    }
}
