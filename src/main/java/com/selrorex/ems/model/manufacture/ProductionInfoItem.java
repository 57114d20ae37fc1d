/*
 * Holds one production line's figures (ids, name and fpy) plus a list of per-station counters.
 * Lombok generates the accessors, equals/hashCode, toString, a builder and both constructors.
 */
package com.selrorex.ems.model.manufacture;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ProductionInfoItem {
    private long lineId;
    private long groupId;
    private String lineName;
    private float fpy;
    private List<StationItem> stationKanbanVos;

    /**
     * As a non-static inner class, each StationItem can only be constructed through an enclosing
     * ProductionInfoItem instance, and it gets no Lombok builder.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public class StationItem {
        private long stationId;
        private long groupId;
        private String stationName;
        private long target;
        private long inHourly;
        private long inActual;
        private long inDiff;
        private long outHourly;
        private long outActual;
        private long outDiff;
        private int countingStatus;
        private int seq;
        private float fty;
        private float fpy;
    }

}
