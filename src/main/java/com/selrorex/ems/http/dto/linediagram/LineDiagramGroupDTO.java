/*
 * Carries a line-diagram group's id, name, load and diagram counts plus its diagram items; only
 * the item list has a getter.
 */
package com.selrorex.ems.http.dto.linediagram;

import java.util.List;

import lombok.Getter;

public class LineDiagramGroupDTO {

    private long groupId;
    private String groupName;
    private int mainLoadCount;
    private int subLoadCount;
    private int diagramCount;
    @Getter
    private List<LineDiagramItemDTO> diagramIdVos;

}
