/*
 * Result object pairing a DeviceInfoVO.Device with a single electricity price held as a
 * BigDecimal, so decimal values keep their exact scale instead of being rounded to binary floating
 * point.
 */
package com.selrorex.ems.domain;

import java.math.BigDecimal;

public class ElectricPriceVO extends ApiResultVO{

    private DeviceInfoVO.Device device;

    private BigDecimal electric_price;

    public DeviceInfoVO.Device getDevice() {
        return device;
    }

    public void setDevice(DeviceInfoVO.Device device) {
        this.device = device;
    }

    public BigDecimal getElectric_price() {
        return electric_price;
    }

    public void setElectric_price(BigDecimal electric_price) {
        this.electric_price = electric_price;
    }
}
