/*
 * The outer class only holds the three-value enum.
 */
package com.selrorex.ems.domain;

/**
 * 统计查询的参数
 */
public class StatisticsParameter {

    /** 统计类型：日、周、月 */
    public enum STATISTICS_TYPE {
        DAY,
        WEEK,
        MONTH
    }
}
