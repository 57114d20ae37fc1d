package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server answer: "code" is "0" on success; otherwise "error" tells why.
 */
public class BaseResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("error")
    private Error error;

    /** The server's message on success (e.g. of a command), if it gives one. */
    @SerializedName("message")
    public String message;

    public String getCode() {
        return code;
    }

    public Error getError() {
        if (error == null) {
            error = new Error(0, null);
        }
        return error;
    }

    public static class Error {

        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }
    }
}
