/*
 * Result object for one page of rules: paging counts sit beside a list of RuleInfoVO.RuleInfo
 * entries. The counts are boxed Long values kept as set, so nothing here derives total_pages from
 * total_count and limit (45 rules at 20 per page would round up to 3 pages).
 */
package com.selrorex.ems.domain;

import java.util.List;

/**
 * API调用后用于存储规则信息列表的对象
 */
public class RuleListVO extends ApiResultVO {

    /** 已设置规则数量 */
    private Long total_count;
    /** 每页规则数量 */
    private Long limit;
    /** 现有规则页面数量 */
    private Long total_pages;
    /** 当前页面 */
    private Long current_pages;
    /** 规则信息列表 */
    private List<RuleInfoVO.RuleInfo> rule_list;

    public Long getTotal_count() {
        return total_count;
    }

    public void setTotal_count(Long total_count) {
        this.total_count = total_count;
    }

    public Long getLimit() {
        return limit;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public Long getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(Long total_pages) {
        this.total_pages = total_pages;
    }

    public List<RuleInfoVO.RuleInfo> getRule_list() {
        return rule_list;
    }

    public void setRule_list(List<RuleInfoVO.RuleInfo> rule_list) {
        this.rule_list = rule_list;
    }

    /**
     * current_pages is a plain stored value; nothing here bounds it by total_pages.
     */
    public Long getCurrent_pages() {
        return current_pages;
    }

    public void setCurrent_pages(Long current_pages) {
        this.current_pages = current_pages;
    }
}
