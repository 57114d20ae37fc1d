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
     * Lombok's builder ignores these -1 initial values, so items built with builder() start at 0
     * while the no-args constructor gives -1.
     */
    private int result = -1;
    private int progress = -1;
    private long groupId;
    private long comdId;
    private String progressDay;
    private String abnormalIssue;
    private String comdName;
}
