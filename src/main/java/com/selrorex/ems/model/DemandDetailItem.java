/*
 * Carries a day's total energy together with per-hour maximum demand entries, each giving the
 * energy, the timestamp of the demand minute, the demand in kilowatts and its hour.
 */
package com.selrorex.ems.model;

import java.util.List;

public class DemandDetailItem {
    private float totalKwh;
    private List<Demand> demands;

    /**
     * Nothing in the class assigns these fields, so a default instance returns 0 and a null list.
     */
    public float getTotalKwh() {
        return totalKwh;
    }

    public List<Demand> getDemands() {
        return demands;
    }

    public class Demand {
        /**
         * 当日小时制最大需量对应的用电量
         */
        private float kwh;
        /**
         * 需量所在分钟的时间戳
         */
        private long time;
        /**
         * 需量，单位千瓦
         */
        private float demand;
        /**
         * 具体到小时的最大需量
         */
        private int hour;

        public float getKwh() {
            return kwh;
        }

        public long getTime() {
            return time;
        }

        public int getHour() {
            return hour;
        }

        public float getDemand() {
            return demand;
        }
    }
}
