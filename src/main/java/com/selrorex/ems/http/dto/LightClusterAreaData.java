/*
 * Groups the light clusters of one area, listing its LightClusterData entries in clusterVos beside
 * the area id and name.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

public class LightClusterAreaData {
    public long areaId = 0;
    public String areaName = null;

    public List<LightClusterData> clusterVos = null;
}
