/*
 * Describes one meter in a line diagram with its readings and connection status; getters exist
 * only for id, name and the child list.
 */
package com.selrorex.ems.http.dto.linediagram;

import java.util.List;

import lombok.Getter;

public class LineDiagramMeterDTO {

    @Getter
    private String deviceId;
    @Getter
    private String deviceName;
    private double kwh;
    private double voltage;
    private double current;
    private int connectionStatus;
    /**
     * Children are this same class, so meters nest into a tree of any depth.
     */
    @Getter
    private List<LineDiagramMeterDTO> lineDiagramVos;

    /**
     * 是否子电表，默认非子电表。
     */
    public boolean isSubMeter = false;
    /**
     * 子电表类型，默认为 0。
     */
    public int subMeterType = 0;


}
