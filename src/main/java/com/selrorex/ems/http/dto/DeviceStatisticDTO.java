package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 设备统计数据
 */
public class DeviceStatisticDTO {

    /**
     * 某个统计时段的统计值：时段起点、合计与平均
     */
    public static class Value {
        @SerializedName("statsTime")
        private long statsTime = 0;

        /**
         * Boxed, so a value the server leaves out stays null rather than 0.
         */
        @SerializedName("sum")
        private Double sum = null;

        @SerializedName("avg")
        private Double avg = null;

        public long getStatsTime() {
            return statsTime;
        }

        public Double getSum() {
            return sum;
        }

        public Double getAvg() {
            return avg;
        }
    }
}
