package com.selrorex.ems.model;

/**
 * Public fields with no defaults beyond 0, so an unfilled page reads as page 0 of 0.
 */
public class PaginationModel {
    //当前页码
    public int page;
    //每页数量
    public int limit;
    //总页数
    public int total;
}
