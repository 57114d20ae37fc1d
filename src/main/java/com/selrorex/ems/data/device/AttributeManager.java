package com.selrorex.ems.data.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up device attribute IDs.
 */

public class AttributeManager {

    /**
     * Returns the usage statistics attribute IDs for a product code and device type.
     * @param productCode product code of the device
     * @param dev_type_id device type id
     * @return attribute IDs, empty when the product code is not supported
     */
    public static List<String> getStatisticsAttributeIds(String productCode, String dev_type_id) {
        // Each call builds a new list, so callers may modify the result without affecting later
        // calls.
        List<String> attributeList = new ArrayList<>();

        // Switching on a null productCode throws NullPointerException. Unknown codes leave the
        // list empty.
        switch (productCode) {
            case "POWER_METER":
                attributeList.addAll(getPowerMeterStatisticsAttributeIds(dev_type_id));
                break;
            default:
                break;
        }

        return attributeList;
    }

    /**
     * Returns the usage statistics attribute IDs for a power meter device type.
     * @param dev_type_id device type id
     * @return attribute IDs, empty when the device type is not supported
     */
    public static List<String> getPowerMeterStatisticsAttributeIds(String dev_type_id) {
        List<String> attributeList = new ArrayList<>();

        // Switching on a null dev_type_id throws NullPointerException. Unknown types return an
        // empty list.
        switch (dev_type_id) {
            case "115":
            case "118":
            case "119":
            case "121":
            case "1110":
            case "1111":
            case "1112":
            case "1114":
            case "1116":
                attributeList.add("500800");
                attributeList.add("500900");
                attributeList.add("501200");
                attributeList.add("501800");
                attributeList.add("501900");
                break;

            // These types share five IDs with the group above, add "500500", and list them in a
            // different order. Callers that depend on position must allow for this.
            case "1117":
            case "1118":
                attributeList.add("500500");
                attributeList.add("501800");
                attributeList.add("501900");
                attributeList.add("500900");
                attributeList.add("500800");
                attributeList.add("501200");
                break;

            default:
                break;
        }
        return attributeList;
    }
}
