/*
 * Carries one light cluster command made of a cluster id, an attribute id and an int value, built
 * either empty or through the three-argument constructor.
 */
package com.selrorex.ems.http.dto;

public class LightClusterCommandData {
    public long clusterId = 0;
    public long attrId = 0;
    public int value = 0;

    public LightClusterCommandData(){}
    public LightClusterCommandData(long clusterId, long attrId, int value) {
        this.clusterId = clusterId;
        this.attrId = attrId;
        this.value = value;
    }
}
