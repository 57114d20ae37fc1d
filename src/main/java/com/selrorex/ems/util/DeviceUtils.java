/*
 * Resolves device extension-type codes to device categories, and picks display names and attribute
 * values for devices. DeviceExtType ties each code string to a DeviceCategory. Its static lookup
 * map is filled once when the enum class initializes and serves the exact-match lookups in
 * getCategory. DeviceCategory carries an upper-case and an alternate category spelling plus label
 * and icon resource ids, and its Gson annotations accept either spelling from JSON. getDeviceName
 * and getAttributeValue both read a list of DeviceDTO.Attribute entries keyed by a numeric
 * attribute code.
 */
package com.selrorex.ems.util;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and nested enums; no instance state is kept here.
 */
public class DeviceUtils {

    /**
     * Looks the code up in DeviceExtType.lookup by exact, case-sensitive string match, so "091"
     * gives OUTLET_I18N_GENERAL and then OUTLET, while "91" or "c1" find nothing. A null or
     * unmatched code falls through to UNKNOWN's category, DeviceCategory.UNKNOWN, because
     * HashMap.get accepts a null key and returns null for it.
     */
    @SuppressWarnings("unused")
    public static DeviceCategory getCategory(String deviceExtType) {
        DeviceExtType type = DeviceExtType.lookup.get(deviceExtType);
        if (type != null) {
            return type.getCategory();
        }

        return DeviceExtType.UNKNOWN.getCategory();
    }

    /**
     * Starts from the device's own name, falls back to its device id, and for power meters whose
     * id contains "|" lets attribute 552200 override both. The device info must be non-null, and
     * the device id must be non-null when the category matches. The attribute list is only walked
     * in the power-meter case. Example: name "", id "GW1|4", category "powerMeter", attributes
     * [552200 -> "Main", 552200 -> ""] gives "Main"; the same input with category "SENSOR" gives
     * "GW1|4".
     */
    public static String getDeviceName(DeviceInfoResponse deviceInfoResponse, List<DeviceDTO.Attribute> deviceAttrInfoList) {
        String deviceAddr = deviceInfoResponse.getDeviceInfo().getDeviceId();
        String deviceName = deviceInfoResponse.getDeviceInfo().getDeviceName();
        String deviceCategory = deviceInfoResponse.getDeviceInfo().getDeviceCategory();

        // TextUtils.isEmpty is true for both null and "", so either one switches to the device id.
        if (TextUtils.isEmpty(deviceName))
            deviceName = deviceAddr;

        // The category is compared case-insensitively, so "powerMeter" and "POWER_METER" both
        // match.
        if ((DeviceCategory.POWER_METER.toString().equalsIgnoreCase(deviceCategory)
                || DeviceCategory.POWER_METER.getCommCategory().equalsIgnoreCase(deviceCategory)) && deviceAddr.contains("|")) {
            // Every entry is visited with no break, so when several entries carry code 552200 with
            // accepted values, the last one wins. Values that StringUtils.isNotEmpty rejects leave
            // the current name alone. Each attribute's getValue() must be non-null.
            for (DeviceDTO.Attribute attribute : deviceAttrInfoList) {
                long attributeCode = attribute.getAttribute();
                String attributeValue = attribute.getValue().getValue();
                if (552200L == attributeCode && StringUtils.isNotEmpty(attributeValue)) {
                    deviceName = attributeValue;
                }
            }
        }
        return deviceName;
    }

    /**
     * Returns the value of the first attribute whose code, printed as a decimal long, equals key.
     * Later duplicates are ignored, and defaultValue comes back only when nothing matches,
     * including for an empty list. Because String.valueOf turns the code into text, key "552200"
     * matches code 552200 but "0552200" or " 552200" do not. A matched entry's value is returned
     * as is, even if it is null or empty.
     */
    public static String getAttributeValue(List<DeviceDTO.Attribute> deviceAttrInfoList, String key, String defaultValue) {
        for (DeviceDTO.Attribute attribute : deviceAttrInfoList) {
            if (String.valueOf(attribute.getAttribute()).equals(key)) {
                return attribute.getValue().getValue();
            }
        }

        return defaultValue;
    }

    /**
     * Each constant ties a code string to a DeviceCategory. Codes are compared as whole strings,
     * so "09", "091" and "0910" are unrelated keys and no prefix grouping happens at lookup time.
     * Codes must stay unique: lookup is filled with put in declaration order, so a repeated code
     * would map to the later constant.
     */
    public enum DeviceExtType {
        UNKNOWN("", DeviceCategory.UNKNOWN),
        GATEWAY_RF("01", DeviceCategory.GATEWAY),
        OUTLET_110V("02", DeviceCategory.OUTLET),
        OUTLET_DOUBLE_CT("03", DeviceCategory.OUTLET),
        OUTLET_SINGLE_CT("04", DeviceCategory.OUTLET),
        OUTLET_STRIP("06", DeviceCategory.OUTLET),
        OUTLET_220V("07", DeviceCategory.OUTLET),
        OUTLET_BREAKER("08", DeviceCategory.OUTLET),
        OUTLET_I18N("09", DeviceCategory.OUTLET),
        OUTLET_I18N_GENERAL("091", DeviceCategory.OUTLET),
        OUTLET_I18N_FS_PCB("092", DeviceCategory.OUTLET),
        OUTLET_I18N_FS_CUBE("093", DeviceCategory.OUTLET),
        OUTLET_I18N_FS_MULTI("094", DeviceCategory.OUTLET),
        OUTLET_I18N_B_TYPE("095", DeviceCategory.OUTLET),
        OUTLET_I18N_T_TYPE("096", DeviceCategory.OUTLET),
        OUTLET_I18N_DOUBLE_OUT("097", DeviceCategory.OUTLET),
        OUTLET_I18N_SINGLE_CT("098", DeviceCategory.OUTLET),
        OUTLET_I18N_DOUBLE_CT("099", DeviceCategory.OUTLET),
        OUTLET_I18N_0910("0910", DeviceCategory.OUTLET),
        METER_AC_1P2W("10", DeviceCategory.POWER_METER),
        METER_AC_110V_OUTLET_TYPE("102", DeviceCategory.POWER_METER),
        METER_AC_220V_OUTLET_TYPE("107", DeviceCategory.POWER_METER),
        METER_AC_BREAKER_OUTLET_TYPE("108", DeviceCategory.POWER_METER),
        METER_AC_B_OUTLET_TYPE("1095", DeviceCategory.POWER_METER),
        METER_AC_T_OUTLET_TYPE("1096", DeviceCategory.POWER_METER),
        METER_AC_TWO_LINE_OUTLET_TYPE("1097", DeviceCategory.POWER_METER),
        METER_AC_SINGLE_CT_OUTLET_TYPE("1098", DeviceCategory.POWER_METER),
        METER_AC_DOUBLE_CT_OUTLET_TYPE("1099", DeviceCategory.POWER_METER),
        METER_AC_3P2W("11", DeviceCategory.POWER_METER),
        METER_AC_3P_OUTLET_TYPE("111", DeviceCategory.POWER_METER),
        METER_AC_MULTI("12", DeviceCategory.POWER_METER),
        METER_AC_MULTI_121("121", DeviceCategory.POWER_METER),
        METER_AC_STRIP_OUTLET_TYPE("126", DeviceCategory.POWER_METER),
        METER_DC("13", DeviceCategory.POWER_METER),
        METER_DC_131("131", DeviceCategory.POWER_METER),
        METER_AC_1P3W("14", DeviceCategory.POWER_METER),
        DEMAND_CONTROLLER("15", DeviceCategory.POWER_METER),
        SOLAR_PTM("20", DeviceCategory.SENSOR),
        SENSOR_GENERAL("21", DeviceCategory.SENSOR),
        SENSOR_TH_HY_IL("211", DeviceCategory.SENSOR),
        SENSOR_TH_HY("212", DeviceCategory.SENSOR),
        SENSOR_MULTI_TH("213", DeviceCategory.SENSOR),
        SMOKE_DETECTOR_CLIMAX("214", DeviceCategory.SENSOR),
        CO_DETECTOR_CLIMAX("215", DeviceCategory.SENSOR),
        SENSOR_T_H_CS("216", DeviceCategory.SENSOR),
        SENSOR_L_CS("217", DeviceCategory.SENSOR),
        SENSOR_T_H_GI("218", DeviceCategory.SENSOR),
        SENSOR_COLOR_BUTTON("219", DeviceCategory.SENSOR),
        SENSOR_NH_GAS("2110", DeviceCategory.SENSOR),
        SENSOR_2111("2111", DeviceCategory.SENSOR),
        SENSOR_2112("2112", DeviceCategory.SENSOR),
        SENSOR_2113("2113", DeviceCategory.SENSOR),
        SENSOR_2114("2114", DeviceCategory.SENSOR),
        SENSOR_2115("2115", DeviceCategory.SENSOR),
        SENSOR_PIR("22", DeviceCategory.SENSOR),
        AIRCON_SLAVE("23", DeviceCategory.AIR_CONDITIONER),
        AIRCON("24", DeviceCategory.AIR_CONDITIONER),
        AIRCON_HT("241", DeviceCategory.AIR_CONDITIONER),
        CHILLER("242", DeviceCategory.AIR_CONDITIONER),
        CHILLER_LD("2421", DeviceCategory.AIR_CONDITIONER),
        WATER_PUMP("243", DeviceCategory.AIR_CONDITIONER),
        AHU("244", DeviceCategory.AIR_CONDITIONER),
        CHILLED_WATER_RETURN("245", DeviceCategory.AIR_CONDITIONER),
        COOLING_TOWER("246", DeviceCategory.AIR_CONDITIONER),
        CONTROLLER_CURTAIN("26", DeviceCategory.CONTROLLER),
        CONTROLLER_CURTAIN_ATLAS("261", DeviceCategory.CONTROLLER),
        ENERGY_STORAGE_GENERAL("27", DeviceCategory.ENERGY_STORAGE),
        ENERGY_STORAGE_FSP("271", DeviceCategory.ENERGY_STORAGE),
        TEXTILE_GENERAL("28", DeviceCategory.TEXTILE),
        TEXTILE_TENSOSCAN("281", DeviceCategory.TEXTILE),
        TEXTILE_WARPING("282", DeviceCategory.TEXTILE),
        TEXTILE_SIZING("283", DeviceCategory.TEXTILE),
        TEXTILE_BEAMING("284", DeviceCategory.TEXTILE),
        TEXTILE_WEAVING("285", DeviceCategory.TEXTILE),
        CONTROLLER_GENERAL("29", DeviceCategory.CONTROLLER),
        CONTROLLER_NH_GAS_BLOCKER("291", DeviceCategory.CONTROLLER),
        LIGHT_GENERAL("32", DeviceCategory.LIGHT),
        SOLAR_DC_STRING("33", DeviceCategory.PV_STRING_METER),
        STRING_METER_SINGLE("331", DeviceCategory.PV_STRING_METER),
        STRING_METER_QUAD("334", DeviceCategory.PV_STRING_METER),
        STRING_METER_DODECA("3312", DeviceCategory.PV_STRING_METER),
        INVERTER_GENERAL("34", DeviceCategory.INVERTER),
        PLC("35", DeviceCategory.CONTROLLER),
        IR_TRANSCEIVER_GENERAL("36", DeviceCategory.IR_TRANSCEIVER),
        IR_TRANSCEIVER_ES("361", DeviceCategory.IR_TRANSCEIVER),
        IREMOTE("362", DeviceCategory.IR_TRANSCEIVER),
        SIREN("37", DeviceCategory.OTHER),
        FRIDGE("41", DeviceCategory.OTHER),
        HEATER("42", DeviceCategory.OTHER),
        GATEWAY_ZIGBEE("90", DeviceCategory.GATEWAY),
        GATEWAY_SG600("900", DeviceCategory.GATEWAY),
        GATEWAY_SG6200("901", DeviceCategory.GATEWAY),
        GATEWAY_RSG3000("902", DeviceCategory.GATEWAY),
        GATEWAY_PLC("93", DeviceCategory.GATEWAY),
        GATEWAY_GENERAL("99", DeviceCategory.GATEWAY),
        GATEWAY_COMPOSITE("C1", DeviceCategory.GATEWAY),//SG6200,ZB,PLC
        GATEWAY_ILON100("C2", DeviceCategory.GATEWAY),//SG3000,SG5200
        GATEWAY_COMPOSITE_V2("C3", DeviceCategory.GATEWAY),//RSG3000,SG3000,SG5200
        GATEWAY_VIRTUAL("C4", DeviceCategory.GATEWAY),//需要自行新增的網關
        STREET_LIGHT_COMPOSITE("L1", DeviceCategory.STREET_LIGHT),
        STREET_LIGHT_COMPOSITE_METER("L4", DeviceCategory.STREET_LIGHT),
        LIGHT_MULTI_CONTROL("L5", DeviceCategory.LIGHT),
        LIGHT_BN_SG200("L51", DeviceCategory.LIGHT),
        LIGHT_SINGLE_CONTROL("L6", DeviceCategory.LIGHT),
        THERMOMETER("S1", DeviceCategory.SENSOR),//溫度感測器
        HYGROMETER("S2", DeviceCategory.SENSOR),//濕度感測器
        ILLUMINOMETER("S3", DeviceCategory.SENSOR),//照度感測器
        SUN_PHOTOMETER("S4", DeviceCategory.SENSOR),//日射強度計
        DUST_SENSOR("S5", DeviceCategory.SENSOR),//揚塵感測器
        CO2_METER("S6", DeviceCategory.SENSOR),//CO2計
        CO_METER("S7", DeviceCategory.SENSOR),//污染計
        COUNTER("S8", DeviceCategory.SENSOR),//計數器
        COUNTER_ATLAS("S81", DeviceCategory.SENSOR),//計數器(ATLAS)
        TIMER("S9", DeviceCategory.SENSOR),//計時器
        FLOWMETER("SA", DeviceCategory.SENSOR),//流量計
        MANOMETER("SB", DeviceCategory.SENSOR),
        ANEMOSCOPE("SC", DeviceCategory.SENSOR),
        ANEMOMETER("SD", DeviceCategory.SENSOR),
        PLC_16("16", DeviceCategory.CONTROLLER),
        PLC_161("161", DeviceCategory.CONTROLLER),
        PLC_17("17", DeviceCategory.CONTROLLER),
        PLC_171("171", DeviceCategory.CONTROLLER),
        PLC_172("172", DeviceCategory.CONTROLLER),
        PLC_173("173", DeviceCategory.CONTROLLER),
        PLC_174("174", DeviceCategory.CONTROLLER),
        PLC_1031("1031", DeviceCategory.POWER_METER),
        PLC_1041("1041", DeviceCategory.POWER_METER),
        PLC_21111("21111", DeviceCategory.SENSOR),
        PLC_211４1("21141", DeviceCategory.SENSOR),
        PLC_21341("21341", DeviceCategory.SENSOR),
        PLC_21351("21351", DeviceCategory.SENSOR),
        PLC_21381("21381", DeviceCategory.SENSOR);

        /**
         * Maps each code to its constant, for every constant except UNKNOWN. It is declared before
         * the static block, so the map already exists when that block fills it. Enum constructors
         * run before both, so a constructor must not touch it.
         */
        public static final Map<String, DeviceExtType> lookup = new HashMap<>();
        private final String code;
        private final DeviceCategory category;

        static {
            DeviceExtType[] lookupList = DeviceUtils.DeviceExtType.values();
            for (DeviceExtType requestType : lookupList) {
                // UNKNOWN's code is "", so leaving it out means an empty code is not found.
                // getCategory then reaches its fallback, which gives the same
                // DeviceCategory.UNKNOWN.
                if (!UNKNOWN.equals(requestType)) {
                    lookup.put(requestType.getCode(), requestType);
                }
            }
        }

        DeviceExtType(String code, DeviceCategory category) {
            this.code = code;
            this.category = category;
        }

        public String getCode() {
            return this.code;
        }

        public DeviceCategory getCategory() {
            return this.category;
        }

    }

    public enum DeviceCategory {

        @SerializedName(value = "GATEWAY", alternate = "gateway")
        GATEWAY("GATEWAY", "gateway", R.string.device_gateway, R.drawable.d_c_gateway),

        @SerializedName(value = "POWER_METER", alternate = "powerMeter")
        POWER_METER("POWER_METER", "powerMeter", R.string.device_meter, R.drawable.d_c_power_meter),

        @SerializedName(value = "SENSOR", alternate = "sensor")
        SENSOR("SENSOR", "sensor", R.string.device_sensor, R.drawable.d_c_sensor),

        /**
         * WATER_METER and AIR_QUALITY reuse SENSOR's two strings, so getCategory() and
         * getCommCategory() cannot tell them apart from SENSOR. Only the constant itself and its
         * label or icon differ.
         */
        @SuppressWarnings("unused")
        WATER_METER("SENSOR", "sensor", R.string.device_category_water_meter, R.drawable.d_c_water_meter),
        @SuppressWarnings("unused")
        AIR_QUALITY("SENSOR", "sensor", R.string.device_sensor, R.drawable.d_c_sensor),

        @SerializedName(value = "AIR_CONDITIONER", alternate = "airConditioner")
        AIR_CONDITIONER("AIR_CONDITIONER", "airConditioner", R.string.device_air_conditioner, R.drawable.d_c_air_conditioner),

        @SerializedName(value = "LIGHT", alternate = "light")
        LIGHT("LIGHT", "light", R.string.device_light, R.drawable.d_c_light),
        @SerializedName(value = "CONTROLLER", alternate = "controller")
        CONTROLLER("CONTROLLER", "controller", R.string.device_control, R.drawable.d_c_controller),

        @SerializedName(value = "OUTLET", alternate = "outlet")
        OUTLET("OUTLET", "outlet", R.string.device_outlet, R.drawable.d_c_outlet),

        /**
         * From here on, several constants pass the same upper-case text for both spellings, so
         * getCommCategory() returns, e.g., "STREET_LIGHT" rather than a camel-case form.
         */
        IR_TRANSCEIVER("IR_TRANSCEIVER", "IR_TRANSCEIVER", R.string.device_meter, R.drawable.d_c_ir_transceiver),//紅外線發射器
        STREET_LIGHT("STREET_LIGHT", "STREET_LIGHT", R.string.device_stree_light, R.drawable.d_c_street_light),
        PV_STRING_METER("PV_STRING_METER", "PV_STRING_METER", R.string.device_meter, R.drawable.d_c_other),

        @SerializedName(value = "INVERTER", alternate = "inverter")
        INVERTER("INVERTER", "inverter", R.string.device_inverter, R.drawable.d_c_inverter),

        @SerializedName(value = "ENERGY_STORAGE", alternate = "energyStorage")
        ENERGY_STORAGE("ENERGY_STORAGE", "energyStorage", R.string.device_energyStorage, R.drawable.d_c_energy_storage),

        @SuppressWarnings("unused")
        @SerializedName(value = "TEXTILE", alternate = "textile")
        TEXTILE("TEXTILE", "textile", R.string.device_category_textile, R.drawable.d_c_other),

        /**
         * CAMERA's Gson alternate is "camera", but its getCommCategory() returns "CAMERA". Only
         * the annotation affects JSON reading.
         */
        @SerializedName(value = "CAMERA", alternate = "camera")
        CAMERA("CAMERA", "CAMERA", R.string.device_camera, R.drawable.d_c_camera),

        OTHER("OTHER", "OTHER", R.string.device_meter, R.drawable.d_c_other),//其他

        UNKNOWN("UNKNOWN", "UNKNOWN", R.string.device_unknown, R.drawable.d_c_other),//未知裝置

        /**
         * Both category strings are empty, so string comparisons against DEFAULT's getters match
         * only an empty category.
         */
        DEFAULT("", "", R.string.device_showAll, R.drawable.d_c_other);//全部裝置(依樓層顯示用)

        private int textResId = 0;
        private int iconResId = R.mipmap.ic_launcher;

        private String strCategory;
        private int mTextResId = 0;
        private int mIconResId = R.mipmap.ic_launcher;

        private String mCategory;//GATEWAY
        private String mCommCategory;//gateway

        /**
         * Every constant supplies all four values, so the field initializers of mTextResId and
         * mIconResId are always replaced here.
         */
        DeviceCategory(String category, String comm_category, int textResId, int iconResId) {
            this.mCategory = category;
            this.mCommCategory = comm_category;
            this.mTextResId = textResId;
            this.mIconResId = iconResId;
        }

        public String getCategory() {
            return mCategory;
        }

        /**
         * Gives the alternate form, e.g. "powerMeter" for POWER_METER, and the same text as
         * getCategory() for constants built with one spelling.
         */
        public String getCommCategory() {
            return mCommCategory;
        }

        public int getTextResId() {
            return mTextResId;
        }

        public int getIconResId() {
            return mIconResId;
        }
    }

}
