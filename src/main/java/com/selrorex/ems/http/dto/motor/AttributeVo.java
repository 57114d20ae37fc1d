package com.selrorex.ems.http.dto.motor;

import lombok.Data;

@Data
public class AttributeVo {
    private long attrId;
    private String value;
    private long reportTime;
    private long updateTime;

}
