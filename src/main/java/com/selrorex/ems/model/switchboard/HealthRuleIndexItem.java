/*
 * Lombok data record pairing a float index with title and color strings, built by builder or
 * constructor.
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
public class HealthRuleIndexItem {
    private float index;
    private String title;
    private String color;
}
