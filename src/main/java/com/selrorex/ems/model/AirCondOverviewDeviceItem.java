/*
 * Pairs a device with a checked flag, which starts unchecked.
 */
package com.selrorex.ems.model;

import com.selrorex.ems.http.dto.DeviceDTO;

public class AirCondOverviewDeviceItem {
    public DeviceDTO.Device device = null;
    public boolean isChecked = false;
}
