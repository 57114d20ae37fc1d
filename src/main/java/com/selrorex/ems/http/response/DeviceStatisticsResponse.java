/*
 * Device statistics reply in two shapes: a top-level "dev_statistic_list", or a nested data block
 * bounded by start and end times. Each DeviceStatistic carries either a device with its statistic
 * list, or a name, unit, attribute id and list of values.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;

import java.util.List;

public class DeviceStatisticsResponse extends BaseStatisticsResponse {

    public static class Data {
        public long startTime;
        public long endTime;
        public List<DeviceStatistic> devicesStatistics;

    }
    /**
     * Unannotated, so under Gson's default naming it is read from the "data" key, and it stays
     * null when that key is absent.
     */
    public Data data;
    @SerializedName("dev_statistic_list")
    protected List<DeviceStatistic> deviceStatisticList = null;

    public List<DeviceStatistic> getDeviceStatisticList() {
        return deviceStatisticList;
    }

    public void setDeviceStatisticList(List<DeviceStatistic> deviceStatisticList) {
        this.deviceStatisticList = deviceStatisticList;
    }

    /**
     * Static nested, so it can be built without an enclosing response; the annotated fields are
     * private with accessors, and the rest are public.
     */
    public static class DeviceStatistic {

        @SerializedName("device")
        private DeviceDTO device = null;

        @SerializedName("statistic_list")
        private List<DeviceStatisticDTO> statisticList = null;

        public String name;
        public String unit;
        public String attrId;
        public List<DeviceStatisticDTO.Value> statisticsValues = null;

        public DeviceDTO getDevice() {
            return device;
        }

        public void setDevice(DeviceDTO device) {
            this.device = device;
        }

        public List<DeviceStatisticDTO> getStatisticList() {
            return statisticList;
        }

        public void setStatisticList(List<DeviceStatisticDTO> statisticList) {
            this.statisticList = statisticList;
        }

    }

}
