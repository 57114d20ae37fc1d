/*
 * Serializable attribute value with its id and two timestamps; Lombok @Data generates accessors,
 * equals and hashCode.
 */
package com.selrorex.ems.http.dto.motor;

import java.io.Serializable;

import lombok.Data;

@Data
public class AttributeVo implements Serializable {
    private long attrId;
    private String value;
    private long reportTime;
    private long updateTime;

}
