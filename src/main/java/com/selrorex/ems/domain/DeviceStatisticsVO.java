/*
 * The outer class has no members of its own. Its nested type's two doubles read as 0 when the data
 * leaves them out.
 */
package com.selrorex.ems.domain;

/**
 * 设备监测信息的统计数据
 */
public class DeviceStatisticsVO {

    /**
     * 某个统计时段内属性值的统计结果
     */
    public static class AttributeValue {

        /** 最大值 */
        private double max;
        /** 平均值 */
        private double avg;

        public double getMax() {
            return max;
        }

        public double getAvg() {
            return avg;
        }
    }
}
