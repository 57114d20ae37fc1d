/*
 * Has no setters or constructor, so the two strings stay null unless a reflective JSON reader
 * fills them.
 */
package com.selrorex.ems.domain;

/**
 * 控制器状态属性（501100300）的值：一段 JSON，给出开、关两种状态的显示文字
 */
public class ControllerStatusValueVO {

    /** 开启状态的显示文字 */
    private String open;
    /** 关闭状态的显示文字 */
    private String close;

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }
}
