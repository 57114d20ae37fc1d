package com.selrorex.ems.domain;

/**
 * API调用结果的公共部分：status 为 "ok" 表示调用成功，err 存储 Error Code 与 Error Message
 */
public class ApiResultVO {

    /** API调用状态 */
    private String status;
    /** API调用Error信息 */
    private ErrVO err;

    public String getStatus() {
        return status;
    }

    public ErrVO getErr() {
        return err;
    }
}
