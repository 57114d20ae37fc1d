package com.selrorex.ems.util;

import android.content.Context;
import android.text.TextUtils;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.List;

/**
 * Display text of attributes whose meaning depends on the device: the PLC controllers' mode and
 * run-state codes, and the generic sensor channels whose unit is sent by the device itself.
 */
public class WidgetInfoUtils {

    private static final String EMPTY_VALUE = "-";

    /**
     * A device sends the unit of attribute X as the value of attribute "101000" + X (for example
     * 101000100300 holds the unit of 100300), as "unit" or "sourceUnit|displayUnit".
     */
    private static final String UNIT_ATTRIBUTE_PREFIX = "101000";

    /**
     * Label of a PLC controller's mode (102900) or run state (103000) code. The codes differ by ext
     * type: 161/171 count the mode from 1 (1 manual, 2 auto), 172-174 from 0; 99 is an exception.
     * Any other attribute, ext type or code (null included) gives the value back as it is.
     */
    public static String getWidgetInfoValue(Context context, String extType, String attrId, String value) {
        int resId = 0;
        switch (attrId) {
            case "102900":
                switch (String.valueOf(extType)) {
                    case "161":
                    case "171":
                        resId = getModeResId(value, "1", "2");
                        break;
                    case "172":
                    case "173":
                    case "174":
                        resId = getModeResId(value, "0", "1");
                        break;
                }
                break;
            case "103000":
                switch (String.valueOf(extType)) {
                    case "161":
                        switch (String.valueOf(value)) {
                            case "1":
                                resId = R.string.devices_attribute_unit_symbol_103000_running;
                                break;
                            case "2":
                                resId = R.string.devices_attribute_unit_symbol_103000_overload;
                                break;
                            case "3":
                                resId = R.string.devices_attribute_unit_symbol_103000_error;
                                break;
                            case "99":
                                resId = R.string.devices_attribute_unit_symbol_103000_exception;
                                break;
                        }
                        break;
                    case "171":
                    case "174":
                        switch (String.valueOf(value)) {
                            case "0":
                                resId = R.string.devices_attribute_unit_symbol_103000_stop;
                                break;
                            case "1":
                                resId = R.string.devices_attribute_unit_symbol_103000_running;
                                break;
                            case "2":
                                resId = R.string.devices_attribute_unit_symbol_103000_overload;
                                break;
                            case "99":
                                resId = R.string.devices_attribute_unit_symbol_103000_exception;
                                break;
                        }
                        break;
                    case "172":
                    case "173":
                        switch (String.valueOf(value)) {
                            case "1":
                                resId = R.string.devices_attribute_unit_symbol_103000_running;
                                break;
                            case "2":
                                resId = R.string.devices_attribute_unit_symbol_103000_stop;
                                break;
                            case "99":
                                resId = R.string.devices_attribute_unit_symbol_103000_exception;
                                break;
                        }
                        break;
                }
                break;
        }
        return resId != 0 ? context.getString(resId) : value;
    }

    /**
     * Value of the attribute followed by its unit: the device's own unit when it sends one
     * (converted through NumberUtils.transformValueUnit), else the given symbol. A missing, empty
     * or "null" value gives "-".
     */
    public static String getAttributeValue(List<DeviceDTO.Attribute> attributeList, long attribute, String symbol) {
        for (DeviceDTO.Attribute attr : attributeList) {
            if (attr.getAttribute() == attribute) {
                String value = attr.getValue().getValue();
                if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
                    return EMPTY_VALUE;
                }
                String unit = getAttributeUnit(attributeList, String.valueOf(attribute));
                if (!unit.isEmpty()) {
                    return NumberUtils.transformValueUnit(value, unit);
                }
                return String.format("%s %s", value, symbol).trim();
            }
        }
        return EMPTY_VALUE;
    }

    /**
     * Unit the device sends for the attribute, or "" when it sends none.
     */
    public static String getAttributeUnit(List<DeviceDTO.Attribute> attributeList, String attrId) {
        String unitAttrId = UNIT_ATTRIBUTE_PREFIX + attrId;
        for (DeviceDTO.Attribute attr : attributeList) {
            if (unitAttrId.equals(String.valueOf(attr.getAttribute()))) {
                String unit = attr.getValue().getValue();
                return TextUtils.isEmpty(unit) ? "" : unit;
            }
        }
        return "";
    }

    private static int getModeResId(String value, String manualCode, String autoCode) {
        if (manualCode.equals(value)) {
            return R.string.devices_attribute_unit_symbol_102900_manual;
        }
        if (autoCode.equals(value)) {
            return R.string.devices_attribute_unit_symbol_102900_auto;
        }
        if ("99".equals(value)) {
            return R.string.devices_attribute_unit_symbol_102900_exception;
        }
        return 0;
    }
}
