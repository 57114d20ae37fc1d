/*
 * Describes one lighting scenario by id, area and name, with a selected flag that starts false and
 * its cluster ids kept together as one String.
 */
package com.selrorex.ems.http.dto;

public class LightScenarioData {
    public long scenarioId = 0;
    public long areaId = 0;
    public String name;
    public boolean selected = false;

    public String clusterIds;
}
