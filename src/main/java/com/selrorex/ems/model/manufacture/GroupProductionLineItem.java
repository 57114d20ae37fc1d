/*
 * Lombok-based holder that pairs a group with its line records; the generated equality and
 * toString cover every field, including the nested list.
 */
package com.selrorex.ems.model.manufacture;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 生产线数据项
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
@EqualsAndHashCode
public class GroupProductionLineItem {
    private long groupId;
    private String groupName;
    private List<ProductionLineItem> productionLines;

    /**
     * This is a non-static inner class, so each instance needs an enclosing
     * GroupProductionLineItem, as in group.new ProductionLineItem(), and keeps a reference to it.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    @ToString
    @EqualsAndHashCode
    public class ProductionLineItem {
        private long lineId;
        /**
         * This is stored separately from the enclosing instance's groupId, and nothing here keeps
         * the two equal.
         */
        private long groupId;
        private String lineName;
        private long target;
        private long inHourly;
        private long inActual;
        private long inDiff;
        private long outHourly;
        private long outActual;
        private long outDiff;
        private float fpy;
    }
}
