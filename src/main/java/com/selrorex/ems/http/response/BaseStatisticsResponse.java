package com.selrorex.ems.http.response;

/**
 * Common base of the statistics responses (device and meter statistics).
 */
public class BaseStatisticsResponse extends BaseResponse {
}
