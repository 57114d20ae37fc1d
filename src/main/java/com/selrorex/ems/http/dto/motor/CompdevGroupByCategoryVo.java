/*
 * Groups DeviceResultVo entries under one category name, comdId and comdType, forming one entry of
 * a per-category device list.
 */
package com.selrorex.ems.http.dto.motor;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 按品类统计设备清单
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CompdevGroupByCategoryVo implements Serializable {
    private String name;
    private Long comdId;
    private List<DeviceResultVo> devices;
    private String comdType;

}
