/*
 * Lombok data record for one diagnosis entry: device and attribute names, condition text and a
 * long reportTime.
 */
package com.selrorex.ems.model.switchboard;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DiagnosisInfoListItem {
    private String deviceName;
    private String attrName;
    private String condition;
    private long reportTime;
}
