/*
 * Binds one device statistics record through Gson, with one snake_case key per field and no
 * alternates. Energy, power, demand, rate, CO2 and the kWh bounds are BigDecimal, so decimal
 * readings keep exact values: 0.1 plus 0.2 gives exactly 0.3, where double gives
 * 0.30000000000000004. Every field has a getter and a setter.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * 设备统计数据
 */
public class MeterStatisticDTO {
    @SerializedName(value = "stats_time")
    private long statsTime = 0;

    /**
     * The BigDecimal fields start at BigDecimal.ZERO, so a key missing from the JSON reads back as
     * zero rather than null when the no-argument constructor runs. A setter passed null still
     * stores null.
     */
    @SerializedName(value = "total_energy")
    private BigDecimal totalEnergy = BigDecimal.ZERO;

    @SerializedName(value = "max_power")
    private BigDecimal maxPower = BigDecimal.ZERO;

    @SerializedName(value = "avg_power")
    private BigDecimal avgPower = BigDecimal.ZERO;

    @SerializedName(value = "demand")
    private BigDecimal demand = BigDecimal.ZERO;    // 需求功率

    @SerializedName(value = "max_demand_time")
    private long maxDemandTime = 0;

    @SerializedName(value = "power_rate")
    private BigDecimal powerRate = BigDecimal.ZERO; // 用电费率

    @SerializedName(value = "co2")
    private BigDecimal co2 = BigDecimal.ZERO;       // CO2

    /**
     * The key is matched exactly, including the capital W in "min_kWh" and "max_kWh"; a payload
     * sending "min_kwh" leaves the field at zero.
     */
    @SerializedName(value = "min_kWh")
    private BigDecimal minkWh = BigDecimal.ZERO;    // 最小电度

    @SerializedName(value = "max_kWh")
    private BigDecimal maxkWh = BigDecimal.ZERO;    // 最大电度

    /**
     * Both time fields are longs that stay 0 when absent, so 0 means not reported.
     */
    @SerializedName(value = "update_time")
    private long updateTime = 0;                    // 更新时间

    public long getStatsTime() {
        return statsTime;
    }

    public void setStatsTime(long statsTime) {
        this.statsTime = statsTime;
    }

    public BigDecimal getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalEnergy(BigDecimal totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public BigDecimal getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(BigDecimal maxPower) {
        this.maxPower = maxPower;
    }

    public BigDecimal getAvgPower() {
        return avgPower;
    }

    public void setAvgPower(BigDecimal avgPower) {
        this.avgPower = avgPower;
    }

    public BigDecimal getDemand() {
        return demand;
    }

    public void setDemand(BigDecimal demand) {
        this.demand = demand;
    }

    public long getMaxDemandTime() {
        return maxDemandTime;
    }

    public void setMaxDemandTime(long maxDemandTime) {
        this.maxDemandTime = maxDemandTime;
    }

    public BigDecimal getPowerRate() {
        return powerRate;
    }

    public void setPowerRate(BigDecimal powerRate) {
        this.powerRate = powerRate;
    }

    public BigDecimal getCo2() {
        return co2;
    }

    public void setCo2(BigDecimal co2) {
        this.co2 = co2;
    }

    public BigDecimal getMinkWh() {
        return minkWh;
    }

    public void setMinkWh(BigDecimal minkWh) {
        this.minkWh = minkWh;
    }

    public BigDecimal getMaxkWh() {
        return maxkWh;
    }

    public void setMaxkWh(BigDecimal maxkWh) {
        this.maxkWh = maxkWh;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
