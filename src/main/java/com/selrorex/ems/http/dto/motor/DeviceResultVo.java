/*
 * Value object grouping a list of cascade devices under one device category and sub-category;
 * Lombok generates its accessors, equals/hashCode, toString, a builder and both constructors.
 */
package com.selrorex.ems.http.dto.motor;

import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceUtils;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DeviceResultVo implements Serializable {
    private DeviceUtils.DeviceCategory category;
    private Constants.DEVICE_SUB_CATEGORY subCategory;
    private List<CascadeDeviceVo> devices;
}
