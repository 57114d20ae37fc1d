/*
 * Serializable record of a cascaded device, built through Lombok's builder or constructors, with
 * its category, a string-keyed map of attribute values and a diagnostic score and description.
 */
package com.selrorex.ems.http.dto.motor;

import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CascadeDeviceVo implements Serializable {
    private String deviceName;
    private String deviceId;
    private String gatewayId;
    private String deviceType;
    private String connectionStatus;

    private Long listId;
    private String manuCode;
    private Long reportTime;
    /**
     * A device may hold several comdId values, unlike the single Long in CompdevGroupByCategoryVo.
     */
    private List<Long> comdId;
    private DeviceUtils.DeviceCategory category;//品类
    private Constants.DEVICE_SUB_CATEGORY subCategory;//子品类
    private Map<String, AttributeVo> attrbutes;

    /**
     * 以下是设备诊断属性
     */
    private int diagnosticScore;//诊断评分
    private String diagnosticDescription;//诊断描述

    /**
     * For a boolean named isConnected, Lombok generates isConnected() and setConnected(), not
     * isIsConnected().
     */
    private boolean isConnected = false;
}
