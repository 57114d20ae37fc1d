/*
 * Describes an area by id, name and integer type, with Lombok supplying accessors, builder and
 * constructors.
 */
package com.selrorex.ems.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GroupAreaModel {

    private long areaId = 0;

    //区域名称
    private String areaName;

    //仅当区域对应为分组时，此值为分组 id
    private long groupId = 0;

    private int areaType;
}
