/*
 * Pairs a category-grouped motor entry with an integer status; Lombok supplies its accessors,
 * builder and constructors, and the class is Serializable.
 */
package com.selrorex.ems.http.dto.motor;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MotorStatusVo implements Serializable {
    private CompdevGroupByCategoryVo motor;
    private Integer status;
}
