/*
 * Holds one maintenance check entry as a mutable bean; Lombok generates accessors, equals,
 * hashCode, toString, a builder and both constructors.
 */
package com.selrorex.ems.model.switchboard;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MaintenanceListItem {

    private long id;
    private String checkItem;
    private String checkCompon;
    private String checkPoint;
    private String checkFrequ;
    private String checkMethod;
    private String standard;
    private long inspection;
    private long nextInspection;
    /**
     * These -1 initial values apply both to items built with builder() and to the no-args
     * constructor.
     */
    @Builder.Default
    private int result = -1;
    /**
     * Like result, progress starts at -1 unless set; the all-args constructor stores whatever
     * value it is given.
     */
    @Builder.Default
    private int progress = -1;
    private long groupId;
    private long comdId;
    private String progressDay;
    private String abnormalIssue;
    private String comdName;
}
