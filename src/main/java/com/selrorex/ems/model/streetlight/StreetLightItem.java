package com.selrorex.ems.model.streetlight;

/**
 * One street light: its name, address and position. Fields are public, as in
 * StreetLightDispatchItem.
 */
public class StreetLightItem {
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public StreetLightItem(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
