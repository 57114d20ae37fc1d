/*
 * Groups the lighting scenarios of one area, listing them in scenarioVos beside the area's id and
 * name.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

public class LightScenarioAreaData {
    public long areaId = 0;
    public String areaName = null;
    public List<LightScenarioData> scenarioVos = null;
}
