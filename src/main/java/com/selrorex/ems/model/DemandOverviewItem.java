/*
 * Read-only summary of one day's electricity use: energy consumed, the maximum demand and the
 * minute it occurred, the average load rate and the load rate at maximum demand, exposed through
 * getters only.
 */
package com.selrorex.ems.model;

public class DemandOverviewItem {
    /**
     * 当日用电量
     */
    private float kwh;
    /**
     * 当日最大需量，单位千瓦
     */
    private float demand;
    /**
     * 最大需量所在分钟的时间戳
     */
    private long maxDemandTime;
    /**
     * 平均负载率
     */
    private float avgLoad;
    /**
     * 最大需量负载率
     */
    private float loadRate;

    public float getKwh() {
        return kwh;
    }

    public float getDemand() {
        return demand;
    }

    public long getMaxDemandTime() {
        return maxDemandTime;
    }

    public float getAvgLoad() {
        return avgLoad;
    }

    public float getLoadRate() {
        return loadRate;
    }
}
