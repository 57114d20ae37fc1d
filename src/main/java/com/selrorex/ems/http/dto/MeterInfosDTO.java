/*
 * Holds one meter's usage series: its identity, its load category and a list of Info points, each
 * giving kWh, CO2 and a time. The load category and the sub-meter flag have setters, so they can
 * change after reading; the other fields stay read-only.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

/**
 * 单项电能表用电信息
 */
public class MeterInfosDTO {
    private String deviceId;
    private String name;
    private String loadCategory;
    private List<Info> meterInfos;
    /**
     * The getter isSubMeter() returns this flag. subMeterType below has no accessor and is read as
     * a public field.
     */
    private boolean isSubMeter = false;
    public int subMeterType = 0;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getLoadCategory() {
        return loadCategory;
    }

    public void setLoadCategory(String category) {
        loadCategory = category;
    }

    public List<Info> getMeterInfos() {
        return meterInfos;
    }

    public boolean isSubMeter() {
        return isSubMeter;
    }

    public void setSubMeter(boolean sub) {
        isSubMeter = sub;
    }

    public class Info {
        /**
         * These are doubles, so summing many points can pick up tiny binary rounding errors: 0.1
         * plus 0.2 gives 0.30000000000000004.
         */
        private double kwh;
        private double co2;
        private long time;

        public double getKwh() {
            return kwh;
        }

        public double getCo2() {
            return co2;
        }

        public long getTime() {
            return time;
        }
    }
}
