/*
 * Result object giving a device's electricity pricing settings: a DeviceInfoVO.Device plus an
 * inner ElectricPriceMode that holds the price model and a customized price, both as strings.
 */
package com.selrorex.ems.domain;

public class ElectricPriceModeVO extends ApiResultVO{


    private DeviceInfoVO.Device device;

    private ElectricPriceMode electric_price;

    public DeviceInfoVO.Device getDevice() {
        return device;
    }

    public void setDevice(DeviceInfoVO.Device device) {
        this.device = device;
    }

    public ElectricPriceMode getElectric_price() {
        return electric_price;
    }

    public void setElectric_price(ElectricPriceMode electric_price) {
        this.electric_price = electric_price;
    }

    /**
     * Non-static inner class, so each ElectricPriceMode is tied to an ElectricPriceModeVO
     * instance; customized_price stays a String, so no numeric parsing or rounding happens here.
     */
    public class ElectricPriceMode{

        private String price_model;

        private String customized_price;

        public String getCustomized_price() {
            return customized_price;
        }

        public void setCustomized_price(String customized_price) {
            this.customized_price = customized_price;
        }

        public String getPrice_model() {
            return price_model;
        }

        public void setPrice_model(String price_model) {
            this.price_model = price_model;
        }
    }
}
