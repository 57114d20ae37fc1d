/*
 * Read-only pair of diagram id and name, exposed through Lombok getters.
 */
package com.selrorex.ems.http.dto.linediagram;

import lombok.Getter;

@Getter
public class LineDiagramItemDTO {
    private long diagramId;
    private String name;
}
