/*
 * Resolves display strings for device attributes by building Android string-resource names from
 * attribute ids, names and values and looking them up at runtime with getIdentifier. Most lookups
 * try a specific name first and fall back to shorter ones. When nothing matches they return the
 * empty string, or in one case the raw value. Every lookup writes the static fields id and
 * lowerCountryCode, so after any call they hold the last name tried and its resource id.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.text.TextUtils;

import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.List;

public class UtilText {

    /**
     * Scratch state shared by all lookups; id is 0 when the last name tried had no string
     * resource.
     */
    public static int id;
    public static String lowerCountryCode;
    
    public static String getAttributeUnit(Context context, String attrId, long value) {
        return getAttributeUnit(context, attrId, String.valueOf(value));
    }

    /**
     * Tries the value-then-id name first, then the value alone. For example, value "kw" with id
     * "12" tries devices_attribute_unit_kw_12, then devices_attribute_unit_kw, and returns "" if
     * neither exists.
     */
    public static String getAttributeUnit(Context context, String attrId, String attrValue) {
        lowerCountryCode = String.format("devices_attribute_unit_%s_%s", String.valueOf(attrValue), attrId);
        id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
        if (id == 0) {
            lowerCountryCode = String.format("devices_attribute_unit_%s", String.valueOf(attrValue));
            id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
            if (id == 0) return "";
            else return context.getString(id);
        } else {
            return context.getString(id);
        }
    }

    /**
     * The numeric overloads treat the number itself as the attribute name and use the single-name
     * lookup below.
     */
    public static String getAttributeUnitSymbol(Context context, int value) {
        return getAttributeUnitSymbol(context, String.valueOf(value));
    }

    public static String getAttributeUnitSymbol(Context context, long value) {
        return getAttributeUnitSymbol(context, String.valueOf(value));
    }
    
    /**
     * Unlike getAttributeUnit, the specific name puts the id before the value
     * (devices_attribute_unit_symbol_<id>_<value>), and the fallback is
     * devices_attribute_unit_symbol_<value>.
     */
    public static String getAttributeUnitSymbol(Context context, String attrId, String attrValue) {
        lowerCountryCode = String.format("devices_attribute_unit_symbol_%s_%s", attrId, String.valueOf(attrValue));
        id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
        if (id == 0) {
            lowerCountryCode = String.format("devices_attribute_unit_symbol_%s", String.valueOf(attrValue));
            id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
            if (id == 0) return "";
            else return context.getString(id);
        } else {
            return context.getString(id);
        }
    }
    
    public static String getAttributeUnitSymbol(Context context, String attrName) {
        lowerCountryCode = String.format("devices_attribute_unit_symbol_%s", attrName);
        id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
        if (id == 0) {
            return "";
        } else {
            return context.getString(id);
        }
    }
    
    public static String getString(Context context, String attrName) {
        id = context.getResources().getIdentifier(attrName, "string", context.getPackageName());
        if (id == 0) {
            return "";
        } else {
            return context.getString(id);
        }
    }

    /**
     * Tries id, name and value together, then id with value, then id with name. If none exists,
     * the raw value is returned rather than an empty string, so unmapped values still display.
     */
    public static String getAttributeValueText(Context context, String attrName, String attrId, String value) {
        lowerCountryCode = String.format("device_attribute_value_%s_%s_%s", attrId, attrName, value);
        id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
        if (id == 0) {
            lowerCountryCode = String.format("device_attribute_value_%s_%s", attrId, value);
            id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
            if (id == 0) {
                lowerCountryCode = String.format("device_attribute_value_%s_%s", attrId, attrName);
                id = context.getResources().getIdentifier(lowerCountryCode, "string", context.getPackageName());
                if (id == 0) return value;
                else return context.getString(id);
            } else {
                return context.getString(id);
            }
        } else {
            return context.getString(id);
        }
    }
    
    /**
     * Scans every attribute. For ids longer than six characters that contain aid, the attribute's
     * value becomes the unit, and a later match overwrites an earlier one, even with "" when its
     * value is empty. If no non-empty value is found, the symbol resource for aid is used.
     */
    public static String findAttributeUnit(Context context, List<DeviceDTO.Attribute> attrList,  String aid) {
        String attr_unit = "";
        for(DeviceDTO.Attribute attr : attrList) {
            String attrId = String.valueOf(attr.getAttribute());
            String attrPower = attr.getValue().getValue();
            
            if(attrId.length() > 6) {
                if(attrId.contains(aid)) {
                    attr_unit = TextUtils.isEmpty(attrPower) ? "" : attrPower;
                }
            }
        }
        return attr_unit.isEmpty() ? UtilText.getAttributeUnitSymbol(context, aid) : attr_unit;
    }
}
