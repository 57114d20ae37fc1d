package com.selrorex.ems.domain;

/**
 * API调用后用于存储规则告警人员清单的对象
 */
public class NotifyListVO extends ApiResultVO {
}
