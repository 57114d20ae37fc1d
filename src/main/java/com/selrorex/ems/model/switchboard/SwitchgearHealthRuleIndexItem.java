/*
 * Pairs an index value, title and color with a list of SwitchgearTRModel rows; Lombok supplies
 * accessors, builder and constructors.
 */
package com.selrorex.ems.model.switchboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SwitchgearHealthRuleIndexItem implements Serializable {

    private float index;
    private String tilte;
    private String color;
    /**
     * Gson maps this list to the JSON key switchGearTRs.
     */
    @SerializedName("switchGearTRs")
    private List<SwitchgearTRModel> dataList;
}
