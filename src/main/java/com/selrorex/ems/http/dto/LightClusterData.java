/*
 * Describes one light cluster by id, owning area and name, with a selected flag that starts false.
 */
package com.selrorex.ems.http.dto;

public class LightClusterData {
    public long clusterId = 0;
    public long areaId = 0;

    public String name;

    public boolean selected = false;
}
