package com.selrorex.ems.vo.device;

/**
 * 电表功率统计查询
 */

public class statisticsMeterResponse {

}
