/*
 * Result object for energy statistics over a time span. The outer fields give the start time, end
 * time and statistics type. Each MeterStatistic pairs one device with its list of Statistic
 * samples. A caller reaches a single figure as
 * getDev_statistic_list().get(i).getStatistic_list().get(j). Quantities are BigDecimal and times
 * are boxed Long, so any absent figure is null rather than zero.
 */
package com.selrorex.ems.domain;

import java.math.BigDecimal;
import java.util.List;

/**
 * API调用后用于存储发电量、耗电量等信息的对象
 */
public class MeterStatisticsVO extends ApiResultVO {

    /** 时间段开始时间 */
    private Long start_time;
    /** 时间段结束时间 */
    private Long end_time;
    /** 统计类型 */
    private StatisticsParameter.STATISTICS_TYPE stats_type;
    /** 设备列表中每个设备的监测信息 */
    private List<MeterStatistic> dev_statistic_list;

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    /**
     * No check ties end_time to start_time, so an end before the start is stored as given.
     */
    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public StatisticsParameter.STATISTICS_TYPE getStats_type() {
        return stats_type;
    }

    public void setStats_type(StatisticsParameter.STATISTICS_TYPE stats_type) {
        this.stats_type = stats_type;
    }

    /**
     * The list may be null when unset; an empty list and a null list are both possible and are not
     * normalized here.
     */
    public List<MeterStatistic> getDev_statistic_list() {
        return dev_statistic_list;
    }

    public void setDev_statistic_list(List<MeterStatistic> dev_statistic_list) {
        this.dev_statistic_list = dev_statistic_list;
    }

    /**
     * 设备的监测信息
     */
    public class MeterStatistic{

        /** 设备信息*/
        private DeviceInfoVO.Device device;
        /** 某个设备的能耗监测信息列表*/
        private List<Statistic> statistic_list;

        /**
         * MeterStatistic and Statistic are non-static inner classes, so each instance is tied to a
         * MeterStatisticsVO; Statistic is a sibling type, not nested inside MeterStatistic.
         */
        public DeviceInfoVO.Device getDevice() {
            return device;
        }

        public void setDevice(DeviceInfoVO.Device device) {
            this.device = device;
        }

        public List<Statistic> getStatistic_list() {
            return statistic_list;
        }

        public void setStatistic_list(List<Statistic> statistic_list) {
            this.statistic_list = statistic_list;
        }
    }

    /**
     * 能耗监测信息
     */
    public class Statistic{
        /** 监测时间 */
        private Long stats_time;
        /** 累积发电量, 累积耗电量 */
        private BigDecimal total_energy;
        /** 最大功率 */
        private BigDecimal max_power;
        /** 平均功率 */
        private BigDecimal avg_power;
        /** 需求功率 */
        private BigDecimal demand;
        /** 最大需求功率时间 */
        private Long max_demand_time;
        /** 功率因数 */
        private BigDecimal power_rate;
        /** 累积碳排量 */
        private BigDecimal co2;
        /** 累积耗电量的过程中, kWh指数最小值 */
        private BigDecimal min_kWh;
        /** 累积耗电量的过程中, kWh指数最大值 */
        private BigDecimal max_kWh;
        /** 更新时间 */
        private Long update_time;

        /**
         * Every figure in Statistic is boxed, so code doing arithmetic must handle null before
         * calling BigDecimal methods or unboxing a Long; otherwise it gets a NullPointerException.
         */
        public Long getStats_time() {
            return stats_time;
        }

        public void setStats_time(Long stats_time) {
            this.stats_time = stats_time;
        }

        public BigDecimal getTotal_energy() {
            return total_energy;
        }

        public void setTotal_energy(BigDecimal total_energy) {
            this.total_energy = total_energy;
        }

        public BigDecimal getMax_power() {
            return max_power;
        }

        public void setMax_power(BigDecimal max_power) {
            this.max_power = max_power;
        }

        public BigDecimal getAvg_power() {
            return avg_power;
        }

        public void setAvg_power(BigDecimal avg_power) {
            this.avg_power = avg_power;
        }

        public BigDecimal getDemand() {
            return demand;
        }

        public void setDemand(BigDecimal demand) {
            this.demand = demand;
        }

        public Long getMax_demand_time() {
            return max_demand_time;
        }

        public void setMax_demand_time(Long max_demand_time) {
            this.max_demand_time = max_demand_time;
        }

        /**
         * power_rate keeps the scale it was set with, like the other BigDecimal figures; compare
         * values with compareTo rather than equals, because equals also compares scale and treats
         * 1.0 and 1.00 as different.
         */
        public BigDecimal getPower_rate() {
            return power_rate;
        }

        public void setPower_rate(BigDecimal power_rate) {
            this.power_rate = power_rate;
        }

        public BigDecimal getCo2() {
            return co2;
        }

        public void setCo2(BigDecimal co2) {
            this.co2 = co2;
        }

        /**
         * No code here checks that min_kWh is at most max_kWh or derives total_energy from them;
         * each value is stored exactly as set.
         */
        public BigDecimal getMin_kWh() {
            return min_kWh;
        }

        public void setMin_kWh(BigDecimal min_kWh) {
            this.min_kWh = min_kWh;
        }

        public BigDecimal getMax_kWh() {
            return max_kWh;
        }

        public void setMax_kWh(BigDecimal max_kWh) {
            this.max_kWh = max_kWh;
        }

        public Long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(Long update_time) {
            this.update_time = update_time;
        }
    }
}
