/*
 * Describes one kind of device: its category, an extension type, a numeric attribute value, four
 * lists of attribute names and a statistic type. Lombok generates the accessors, equals, hashCode,
 * toString, a builder and both constructors. The three hand-written getters join a list into one
 * comma-separated string for callers that need a single text value.
 */
package com.selrorex.ems.data;

import com.selrorex.ems.util.Constants;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DefineDeviceModel {
    private Constants.DEVICE_CATEGORY deviceCategory;
    private String deviceExtType;
    private long attributeOnly;
    /**
     * Builder.Default keeps these empty-list initializers when the builder is used; without it,
     * builder-made objects would have null lists and the string getters would throw.
     */
    @Builder.Default
    private List<String> detailAttributeList = new ArrayList<>();
    @Builder.Default
    private List<String> deviceAttributeList = new ArrayList<>();
    @Builder.Default
    private List<String> controlAttributeList = new ArrayList<>();
    @Builder.Default
    private List<String> statisticAttributeList = new ArrayList<>();
    private Constants.DEVICE_STATISTIC_TYPE statisticType;


    /**
     * Joins with commas and no spaces, so ["power", "mode"] gives "power,mode" and an empty list
     * gives "". A comma is added only once the builder holds text, so a leading empty element
     * drops a separator: ["", "b"] gives "b".
     */
    public String getDetailAttributeString() {
        StringBuilder result = new StringBuilder();
        for (String attr : detailAttributeList) {
            if (result.length() == 0)
                result.append(attr);
            else {
                result.append(",");
                result.append(attr);
            }
        }

        return result.toString();
    }

    /**
     * Same joining as getDetailAttributeString, over deviceAttributeList.
     */
    public String getDeviceAttributeString() {
        StringBuilder result = new StringBuilder();
        for (String attr : deviceAttributeList) {
            if (result.length() == 0)
                result.append(attr);
            else {
                result.append(",");
                result.append(attr);
            }
        }

        return result.toString();
    }

    /**
     * Same joining as getDetailAttributeString, over controlAttributeList.
     */
    public String getControlAttributeString() {
        StringBuilder result = new StringBuilder();
        for (String attr : controlAttributeList) {
            if (result.length() == 0)
                result.append(attr);
            else {
                result.append(",");
                result.append(attr);
            }
        }

        return result.toString();
    }
}
