/*
 * Gson target for statistics replies: the "dev_statistic_list" array becomes a list of
 * DeviceStatistic entries, and each entry pairs one device with its own list of meter statistic
 * records. The accessors only read and replace the list; nothing is computed here.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.MeterStatisticDTO;

import java.util.List;

public class MeterStatisticsResponse extends BaseStatisticsResponse {
    /**
     * Stays null when the reply has no such key, so callers must check before iterating.
     */
    @SerializedName("dev_statistic_list")
    protected List<DeviceStatistic> deviceStatisticList = null;

    public MeterStatisticsResponse() {
        super();
    }

    public List<DeviceStatistic> getDeviceStatisticList() {
        return deviceStatisticList;
    }

    public void setDeviceStatisticList(List<DeviceStatistic> deviceStatisticList) {
        this.deviceStatisticList = deviceStatisticList;
    }

    /**
     * Inner (non-static) class; each element groups a "device" object with the "statistic_list"
     * array that belongs to it.
     */
    public class DeviceStatistic {
        @SerializedName("device")
        private DeviceDTO device = null;

        @SerializedName("statistic_list")
        private List<MeterStatisticDTO> statisticList = null;

        public DeviceDTO getDevice() {
            return device;
        }

        public void setDevice(DeviceDTO device) {
            this.device = device;
        }

        public List<MeterStatisticDTO> getStatisticList() {
            return statisticList;
        }

        public void setStatisticList(List<MeterStatisticDTO> statisticList) {
            this.statisticList = statisticList;
        }
    }

}
