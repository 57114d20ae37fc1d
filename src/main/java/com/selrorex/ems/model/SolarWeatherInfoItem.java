/*
 * Lombok-based holder for one weather reading at a latitude and longitude, with generated
 * accessors, equality, toString, both constructors and a builder.
 */
package com.selrorex.ems.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 太阳能气象信息
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SolarWeatherInfoItem {
    private double latitude;
    private double longitude;
    private String timezone;
    private long time;
    private float temperature;
    private float uvIndex;
    private float irradiance;
}
