/*
 * Wraps a single Data object. Data inherits the index fields from HealthRuleIndexItem and adds the
 * history list. Either getter returns null when its field was never filled.
 */
package com.selrorex.ems.domain;

import com.selrorex.ems.model.switchboard.HealthRuleIndexItem;

import java.util.List;

/**
 * 健康值接口（healthruleindex / healthruleinfo）返回的对象
 */
public class HealthValueVO {

    /** 健康值与异常记录 */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * 健康指数（index、title、color，见 HealthRuleIndexItem）及异常记录列表
     */
    public static class Data extends HealthRuleIndexItem {

        /** 异常记录列表 */
        private List<HistoryVO> history;

        public List<HistoryVO> getHistory() {
            return history;
        }
    }
}
