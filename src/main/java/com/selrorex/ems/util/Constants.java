/*
 * Holds the app-wide constants: activity and permission request codes, backend base URLs and path
 * segments, request parameter keys and values, attribute and device-type codes, chart and
 * air-quality colours, lookup maps, fixed street-light lists and the enums other classes share.
 * All values are set once when the class is first initialized, and the static blocks run in file
 * order. Several collections use double-brace initialization, which creates anonymous subclasses
 * of HashMap, LinkedHashMap or ArrayList. Final on these fields fixes only the reference, not the
 * entries. Lists from Arrays.asList are fixed-size: set works, but add and remove throw
 * UnsupportedOperationException.
 */
package com.selrorex.ems.util;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.R;
import com.selrorex.ems.model.streetlight.StreetLightDispatchItem;
import com.selrorex.ems.model.streetlight.StreetLightItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members are declared, so callers read every value as Constants.NAME without creating
 * an instance.
 */
public class Constants {

    /**
     * name() returns the identifier exactly as written, for example "zh_TW", so renaming a
     * constant changes that string for every caller that relies on it.
     */
    public enum API_LANGUAGE { zh_TW, zh_CN, en, jp, vn }

    /**
     * Shares the value 2 with REQUEST_CODE_BARCODE_SCAN. Permission results arrive in
     * onRequestPermissionsResult and activity results in onActivityResult, so the two only stay
     * apart while each is checked in its own callback.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 2;
    // 拍照用的Request Code
    public static final int REQUEST_CODE_IMAGE_CAPTURE = 1;

    // 掃描QRCODE用的Request Code
    public static final int REQUEST_CODE_BARCODE_SCAN = 2;

    // 選取圖片用的Request Code
    public static final int REQUEST_CODE_PICK_PICTURE = 3;

    public static final int API_ERROR_CODE_TIMEOUT = 7306;
    public static final int API_ERROR_CODE_ECONNREFUSED = 7305;
    public static final int API_ERROR_CODE_TOKEN_IS_INCORRECT = 7104;

    /**
     * Path segments kept apart from the base URLs below, which carry the host only; nothing in
     * this class joins the two.
     */
    public static final String URL_BACKEND_PATH     = "infactory-backend";
    public static final String URL_COMMON_AUTH_PATH = "auth";
    public static final String URL_EC_AUTH_PATH     = "ecauth";
    public static final String URL_ISAS_PATH        = "isasapi";

    /**
     * BuildConfig is generated by the Gradle build for each build variant, and the four bases
     * below simply alias this one, so changing the backend host for a variant moves every API base
     * at once.
     */
    public static final String BASE_URL_BACKEND_API = BuildConfig.BACKEND_API_BASE_URL;
    public static final String BASE_URL_COMMON_API  = BASE_URL_BACKEND_API;
    public static final String BASE_URL_COMMON_AUTH = BASE_URL_BACKEND_API;
    public static final String BASE_URL_EC_AUTH     = BASE_URL_BACKEND_API;
    public static final String BASE_URL_ISAS        = BASE_URL_BACKEND_API;

    public static final int QUERY_DEVICE_LIST_LIMIT = 100;
    /**
     * Lower- and upper-case spellings of the same three frequencies; a received value must be
     * compared against the matching set, or with equalsIgnoreCase.
     */
    public static final String SCHED_FREQ_ONCE = "once";
    public static final String SCHED_FREQ_DAILY = "daily";
    public static final String SCHED_FREQ_WEEKLY = "weekly";
    public static final String SCHED_FREQ_ONCE_UPPPER_CASE = "ONCE";
    public static final String SCHED_FREQ_DAILY_UPPPER_CASE = "DAILY";
    public static final String SCHED_FREQ_WEEKLY_UPPPER_CASE = "WEEKLY";
    /**
     * STATISTIC_TYPE_WEEKLY and STATISTIC_TYPE_MONTHLY both hold "D", so a received value cannot
     * tell them apart, and using both as case labels in one String switch fails to compile as
     * duplicate labels.
     */
    public static final String STATISTIC_TYPE_DAILY = "H";
    public static final String STATISTIC_TYPE_WEEKLY = "D";
    public static final String STATISTIC_TYPE_MONTHLY = "D";
    public static final String RECORD_LAST_DAY = "LAST_DAY";
    public static final String RECORD_DAILY = "DAILY";
    public static final String RECORD_WEEKLY = "WEEKLY";
    public static final String RECORD_MONTHLY = "MONTHLY";
    public static final String RECORD_LAST_MONHT = "LAST_MONHT";

    /**
     * Fan limits and temperature limits are plain ints with no check here; any clamping is left to
     * the code that reads them.
     */
    public static final int MIN_FAN_SPEED = 1;
    public static final int MAX_FAN_SPEED = 4;
    public static final int MIN_TOTAL_HEAT_FAN = 1;
    public static final int MAX_TOTAL_HEAT_FAN = 3;

    /**
     * The IRC range 20 to 28 has the same keys as TEMPERATURE_ATTRIBUTE_MAP, and both defaults lie
     * inside their own ranges (26 in 20..28, 25 in 16..34).
     */
    public static final int TEMPERATURE_VRV_MIN = 16;
    public static final int TEMPERATURE_VRV_MAX = 34;
    public static final int TEMPERATURE_IRC_MIN = 20;
    public static final int TEMPERATURE_IRC_MAX = 28;
    public static final int TEMPERATURE_IRC_DEFAULT = 26;
    public static final int TEMPERATURE_VRV_DEFAULT = 25;

    /**
     * Parameter names must match the server spelling exactly. Several look alike but differ, such
     * as groupids and group_ids, deviceid and dev_id, or statstype, statestype and stats_type, so
     * choose the one the target request uses.
     */
    public static final String API_KEY_LANGUAGETYPE = "languageType";
    public static final String API_KEY_GROUPIDS = "groupids";
    public static final String API_KEY_EVENT_STATUS_LIST = "event_status_list";
    public static final String API_KEY_ENABLE_STATUS = "enable_status";
    public static final String API_KEY_DEV_CATEGORY = "dev_category";
    public static final String API_KEY_RULE_IDS = "rule_ids";

    public static final String API_KEY_DEVICEIDS = "deviceids";
    public static final String API_KEY_ATTRIBUTES = "attributes";
    public static final String API_KEY_CHANNELS = "channels";
    public static final String API_KEY_START_TIME = "start_time";
    public static final String API_KEY_END_TIME = "end_time";
    public static final String API_KEY_TIME_ZONE = "timezone";
    public static final String API_KEY_STATS_TYPE = "stats_type";
    public static final String API_VALUE_CHANNELS = "4";
    public static final String API_VALUE_GROUP = "group";
    public static final String API_KEY_USERID = "userid";
    public static final String API_KEY_RULE_ID = "rule_id";
    public static final String API_KEY_FROM = "from";
    public static final String API_KEY_TO = "to";
    public static final String API_KEY_LIMIT = "limit";
    public static final String API_KEY_STATESTYPE = "statestype";

    public static final String API_KEY_EVENT_STATUS = "event_status";
    public static final String API_KEY_PAGE_NUMBER = "page_number";
    public static final String API_KEY_SEARCH_BY = "search_by";
    public static final String API_KEY_GROUPID = "groupid";
    public static final String API_KEY_DEVICEID = "deviceid";
    public static final String API_KEY_METERID = "meterid";
    public static final String API_KEY_STATSTYPE = "statstype";
    public static final String API_KEY_APSYSTEM = "apsystem";
    public static final String API_KEY_APCATEGORY = "apcategory";

    public static final String API_VALUE_APSYSTEM = "ECA";
    public static final String API_VALUE_APCATEGORY = "E";

    public static final String API_KEY_IS_LEVEEL = "isLevel";
    public static final String API_KEY_LANGUAGE = "language";
    public static final String API_KEY_GRANT_TYPE = "grant_type";
    public static final String API_KEY_CLIENT_ALIAS = "client_alias";
    public static final String API_KEY_CLIENT_SECRET = "client_secret";
    public static final String API_KEY_CLIENT_ID = "client_id";
    public static final String API_KEY_USER_ID = "user_id";
    public static final String API_KEY_MOBILE_TOKEN = "mobile_token";
    public static final String API_KEY_IR_ID = "ir_id";

    public static final String API_KEY_EVENT_ID = "event_id";
    public static final String API_KEY_DEVICE_ID = "dev_id";
    public static final String API_KEY_GROUP_ID = "group_id";
    public static final String API_KEY_USERNAME = "username";
    public static final String API_KEY_PASSWORD = "password";
    public static final String API_KEY_REFRESH_TOKEN = "refresh_token";
    public static final String API_KEY_ATTR_IDS = "attr_ids";
    public static final String API_KEY_GROUP_IDS = "group_ids";
    public static final String API_KEY_VALUE = "value";
    public static final String API_KEY_ATTRIBUTE = "attribute";

    public static final String API_KEY_THIS_APSYSTEM = "this_apsystem";
    public static final String API_KEY_THIS_USER_ID = "this_user_id";

    public static final String API_KEY_IO_PIN_NO        = "io_pin_no";
    public static final String API_KEY_IO_VALUE         = "io_value";
    public static final String API_KEY_IO_TYPE          = "io_type";
    public static final String ATTR_ID_IO_PIN_NO        = "100100";
    public static final String ATTR_ID_IO_VALUE         = "100300";
    public static final String ATTR_ID_IO_TYPE          = "100200";

    /**
     * Two of these ids, "100700" and "103803", also appear in ATTRIBUTE_DISPLAY_TYPE_A_LIST, so
     * renumbering one here means updating that list too.
     */
    public static final String ATTR_ID_VRV_POWER_STATUS         = "100700";
    public static final String ATTR_ID_VRV_OPERATION_MODE       = "701400";
    public static final String ATTR_ID_VRV_FAN_SPEED_MODE       = "701500";
    public static final String ATTR_ID_VRV_ROOM_TEMPERATURE     = "702100";
    public static final String ATTR_ID_VRV_SETTING_TEMPERATURE  = "702200";
    public static final String ATTR_ID_VRV_HEAT_MODE            = "103803";
    public static final String ATTR_ID_VRV_HEAT_FAN_MODE        = "103804";

    // ATTRIBUTE SEARCH ID(232)
    public static final String ATTRIBUTE_ID_232_POWER_ON  = "602401";
    /**
     * The 232 in this group's heading matches the single code in AIR_COND_IRC_LIST. Mode A is
     * 602404 and mode B is 602403, so the letters do not follow numeric order.
     * TEMPERATURE_ATTRIBUTE_MAP continues the sequence from 602406.
     */
    public static final String ATTRIBUTE_ID_232_POWER_OFF = "602402";
    public static final String ATTRIBUTE_ID_232_MODE_A = "602404";
    public static final String ATTRIBUTE_ID_232_MODE_B = "602403";
    public static final String ATTRIBUTE_ID_232_MODE_C = "602405";


    // API Path
    public static final String API_PATH_CORE                    = "core";
    public static final String API_PATH_ECA                     = "eca";
    public static final String API_PATH_IFA                     = "ifa";
    public static final String API_PATH_COMPOSITEDEVICE         = "compositedevice";
    /**
     * The version segments differ in form, "1" without a prefix and "v2" with one.
     * API_URL_PATH_MOBILE_TOKEN joins API_PATH_CORE and "1" into api/core/1/user/mobile_token at
     * class initialization. String.format is not a constant expression, so that path cannot go
     * where a compile-time constant is required, such as an annotation value.
     */
    public static final String API_PATH_VERSION_1               = "1";
    public static final String API_PATH_VERSION_V2              = "v2";

    // API URL PATH
    public static final String API_URL_PATH_MOBILE_TOKEN = String.format("api/%s/%s/user/mobile_token", API_PATH_CORE, API_PATH_VERSION_1);

    // API HEADER
    public static final String API_HEADER_KEY_AUTH = "Authorization";
    /**
     * "password" and "refresh_token" are the OAuth 2.0 grant types sent under API_KEY_GRANT_TYPE.
     * The first is for a login with username and password, the second for renewing with
     * API_KEY_REFRESH_TOKEN.
     */
    public static final String API_VALUE_GRANT_TYPE = "password";
    public static final String API_VALUE_GRANT_TYPE_REFRESH = "refresh_token";
    public static final String API_VALUE_CLIENT_ALIAS = "ECAPP";
    public static final String API_VALUE_USER_ROLE = "user_role";

    /**
     * These codes from 9311 to 9323 are all distinct, so one onActivityResult can tell which
     * screen returned by this number alone.
     */
    public static final int DEVICE_NAME_LIST_REQUEST_CODE = 9311;
    public static final int SETTING_IR_CONTROL_MODE_REQUEST_CODE = 9314;
    public static final int SETTING_IR_CONTROL_SELECT_LIST_REQUEST_CODE = 9315;
    public static final int SETTING_AIR_CONTROL_MODE_REQUEST_CODE = 9316;
    public static final int AREA_HISTORY_RECORD_SEARCH_REQUEST_CODE = 9317;
    public static final int EVENT_MANAGE_SETTING_RULE_REQUEST_CODE = 9321;
    public static final int EVENT_MANAGE_SETTING_RULE_DEVICENAME_REQUEST_CODE = 9322;
    public static final int EVENT_MANAGE_RULE_NOTIFY_REQUEST_CODE = 9323;
    /**
     * Shares the value 1 with REQUEST_CODE_IMAGE_CAPTURE, which is harmless only because
     * permission and activity results come through different callbacks.
     */
    public static final int REQUEST_ACCESS_FINE_LOCATION_PERMISSION = 1;

    /**
     * Each string equals the name() of a DEVICE_CATEGORY constant, so DEVICE_CATEGORY.valueOf
     * works on any of them. The enum also has OTHER and DEFAULT, which have no string here.
     */
    public static final String DEV_CATEGORY_SENSOR = "SENSOR";
    public static final String DEV_CATEGORY_AIR_CONDITIONER = "AIR_CONDITIONER";
    public static final String DEV_CATEGORY_IR_TRANSCEIVER = "IR_TRANSCEIVER";
    public static final String DEV_CATEGORY_OUTLET = "OUTLET";
    public static final String DEV_CATEGORY_LIGHT = "LIGHT";
    public static final String DEV_CATEGORY_POWER_METER = "POWER_METER";
    public static final String DEV_CATEGORY_STREET_LIGHT = "STREET_LIGHT";
    public static final String DEV_CATEGORY_GATEWAY = "GATEWAY";
    public static final String DEV_CATEGORY_CONTROLLER = "CONTROLLER";
    public static final String DEV_CATEGORY_PV_STRING_METER = "PV_STRING_METER";
    public static final String DEV_CATEGORY_INVERTER = "INVERTER";
    public static final String DEV_CATEGORY_TEXTILE = "TEXTILE";
    public static final String DEV_CATEGORY_CAMERA = "CAMERA";
    public static final String DEV_CATEGORY_ENERGY_STORAGE = "ENERGY_STORAGE";
    public static final String DEV_CATEGORY_UNKNOWN = "UNKNOWN";

    /**
     * Declared as HashMap but built as a LinkedHashMap, which extends it, so iteration follows
     * insertion order "0" to "4". A plain HashMap would give no such ordering.
     */
    public static final HashMap<String, String> GROUP_CATEGORIES = new LinkedHashMap<String, String>(){{
        put("0", "EC");
        put("1", "單機");
        put("2", "太陽能");
        put("3", "氣象站");
        put("4", "變電站");
    }};

    /**
     * Values are string resource ids to pass to getString. Keys are two-digit strings, so a lookup
     * with "2" misses where "02" hits. There is no "01" key, so get("01") returns null.
     */
    public static final HashMap<String, Integer> LOAD_CATEGORY = new LinkedHashMap<String, Integer>(){{
        put("00", R.string.electric_load_category_00);
        put("02", R.string.electric_load_category_02);
        put("03", R.string.electric_load_category_03);
        put("04", R.string.electric_load_category_04);
        put("05", R.string.electric_load_category_05);
        put("06", R.string.electric_load_category_06);
        put("07", R.string.electric_load_category_07);
        put("08", R.string.electric_load_category_08);
        put("09", R.string.electric_load_category_09);
        put("10", R.string.electric_load_category_10);
        put("11", R.string.electric_load_category_11);
        put("12", R.string.electric_load_category_12);
        put("13", R.string.electric_load_category_13);
        put("14", R.string.electric_load_category_14);
        put("15", R.string.electric_load_category_15);
        put("16", R.string.electric_load_category_16);
        put("17", R.string.electric_load_category_17);
        put("18", R.string.electric_load_category_18);
        put("19", R.string.electric_load_category_19);
        put("20", R.string.electric_load_category_20);
        put("21", R.string.electric_load_category_21);
        put("22", R.string.electric_load_category_22);
        put("23", R.string.electric_load_category_23);
        put("24", R.string.electric_load_category_24);
    }};

    /**
     * Color.parseColor turns each "#rrggbb" into an opaque ARGB int. The list has ten entries, so
     * an eleventh series needs the index wrapped: series 12 with 12 % 10 takes entry 2.
     */
    public static final List<Integer> CHART_COLOR_LIST = new ArrayList<Integer>(){{
        add(Color.parseColor("#ff7217"));
        add(Color.parseColor("#d50f0f"));
        add(Color.parseColor("#6c8bc4"));
        add(Color.parseColor("#f4af24"));
        add(Color.parseColor("#54b062"));
        add(Color.parseColor("#c86800"));
        add(Color.parseColor("#2c76fe"));
        add(Color.parseColor("#fb3a3a"));
        add(Color.parseColor("#c88f02"));
        add(Color.parseColor("#04d3bc"));
    }};
    /**
     * Color.rgb gives a fully opaque int, the same form as the entries of CHART_COLOR_LIST.
     */
    public static final int lineChartColor = Color.rgb(157, 218, 222);

    /**
     * Maps each whole IRC temperature to an attribute id: get(26) returns "602412", while get(19)
     * or get(29) returns null. A plain HashMap does not guarantee key order when iterated.
     */
    public static final HashMap<Integer, String> TEMPERATURE_ATTRIBUTE_MAP = new HashMap<Integer, String>(){{
        put(20, "602406");
        put(21, "602407");
        put(22, "602408");
        put(23, "602409");
        put(24, "602410");
        put(25, "602411");
        put(26, "602412");
        put(27, "602413");
        put(28, "602414");
    }};

    /**
     * Six fixed-size lists picked by position 0 to 5. An index outside that range throws
     * IndexOutOfBoundsException. The lists at positions 4 and 5 hold the same ids.
     */
    public static final List<List<String>> POWER_METER_TYPE_ATTR_LIST = Arrays.asList(
            Arrays.asList("500500", "500600", "500900", "501200")
            , Arrays.asList("500500", "500600", "500800", "500900", "501200")
            , Arrays.asList("500500", "500800", "500900", "501200", "501900")
            , Arrays.asList("500800", "500900", "501100", "501200", "501800", "501900", "502400", "502500")
            , Arrays.asList("500500", "500800", "500900", "501100", "501200", "501800", "501900", "502400", "502500")
            , Arrays.asList("500500", "500800", "500900", "501100", "501200", "501800", "501900", "502400", "502500"));

    /**
     * Membership is tested by string equality, so an id must match one of these three texts
     * exactly.
     */
    public static final List<String> ATTRIBUTE_DISPLAY_TYPE_A_LIST =
            Arrays.asList("100600","100700","103803");

    /**
     * Ten attribute ids, held as a fixed-size list like the other Arrays.asList fields.
     */
    public static final List<String> AIR_QUALITY_OVERVIEW_ATTRIBUTES = Arrays.asList(
            "400100", "400200", "400600", "400700", "401500", "401800", "401900", "402000", "403900", "404100");

    /**
     * Six hex colour strings; each needs Color.parseColor before a view can use it. Any index into
     * this array, or into TYPE2, must stay within 0 to 5.
     */
    public static final String[] AIR_QUALITY_COLORS_TYPE1 = new String[]{ "#00cc00", "#d6bc03", "#ff7e00", "#ff0000", "#8f3f97", "#7e0023" };

    public static final String[] AIR_QUALITY_COLORS_TYPE2 = new String[]{ "#0041a1", "#0865d4", "#018be0", "#00cc00", "#ff7e00", "#ff0000" };

    /**
     * These device-type code arrays are final references, but their elements can still be
     * reassigned. Each holds a single code apart from the water array below.
     */
    public static final String[] AIR_QUALITY_SENSOR_LIST = new String[]{"21882"};

    public static final String[] AIR_COND_IRC_LIST = new String[]{"232"};

    public static final String[] AIR_COND_VRV_LIST = new String[]{"2401"};

    public static final String[] AIR_COND_VRV_HEAT_LIST = new String[]{"24011"};

    /**
     * Ten codes that, together with the three in WATER_METER_LIST, make up exactly the thirteen in
     * WATER_SENSOR_LIST.
     */
    public static final String[] WATER_OVERVIEW_SENSOR_LIST = new String[]{"2134", "2135", "2136", "2137", "2138", "21111", "21141", "21341", "21351", "21381"};

    public static final List<String> WATER_METER_LIST = Arrays.asList("2114", "2116", "21161");
    /**
     * Union of WATER_METER_LIST and WATER_OVERVIEW_SENSOR_LIST, so a code added to either of them
     * belongs here too.
     */
    public static final List<String> WATER_SENSOR_LIST = Arrays.asList("2114", "2116", "2134", "2135", "2136", "2137", "2138", "21111", "21141", "21161", "21341", "21351", "21381");

    /**
     * All six footer menu ids in their full order.
     */
    public static final List<String> FOOTER_MENU_LIST = Arrays.asList("FM001", "FM002", "FM003", "FM004", "FM005", "FM006");
    /**
     * Both ids here also appear in the lists above and below, so a menu id that must stay fixed
     * must appear in the full list as well.
     */
    public static final List<String> FOOTER_MENU_CAN_NOT_MOVE_LIST = Arrays.asList("FM001", "FM005");
    /**
     * Five ids with FM004 left out and FM006 placed before FM005, so this order differs from
     * FOOTER_MENU_LIST.
     */
    public static final List<String> FOOTER_MENU_DEF_RESIDENT_LIST = Arrays.asList("FM001", "FM002", "FM003", "FM006", "FM005");

    /**
     * Neither final nor assigned here; the static block below gives it a value during class
     * initialization, and any code can replace it afterwards.
     */
    public static List<StreetLightItem> STREET_LIGHT_LIST;

    static {
        // Fifteen entries, each with a name, a text location, then latitude and longitude as
        // doubles. The list is fixed-size.
        STREET_LIGHT_LIST = Arrays.asList(
        new StreetLightItem("山下009", "804台灣高雄市鼓山區萬壽路104號", 22.62793, 120.278)
        , new StreetLightItem("山下010", "804台灣高雄市鼓山區萬壽路104號", 22.62751, 120.27776)
        , new StreetLightItem("山下011", "804台灣高雄市鼓山區萬壽路104號", 22.62921, 120.27761)
        , new StreetLightItem("山下012", "804台灣高雄市鼓山區萬壽路104號", 22.62935, 120.27757)
        , new StreetLightItem("山下013", "804台灣高雄市鼓山區萬壽路104號", 22.62942, 120.27757)
        , new StreetLightItem("中山073", "803台灣高雄市鹽埕區大公路92巷16號", 22.62842, 120.282986)
        , new StreetLightItem("中原040", "803台灣高雄市鹽埕區富野路", 22.628195, 120.283774)
        , new StreetLightItem("中原043", "803台灣高雄市鹽埕區富野路", 22.627751, 120.283507)
        , new StreetLightItem("中原045", "803台灣高雄市鹽埕區富野路88巷8號", 22.627547, 120.283421)
        , new StreetLightItem("中原049", "803台灣高雄市鹽埕區七賢三路166號", 22.62714, 120.28301)
        , new StreetLightItem("人和001", "中山二路495號", 22.61971, 120.30214)
        , new StreetLightItem("人和003", "中山二路", 22.61939, 120.30226)
        , new StreetLightItem("人和005", "中山二路481號", 22.61912, 120.30236)
        , new StreetLightItem("人和007", "中山二路", 22.61883, 120.30247)
        , new StreetLightItem("人和009", "中山二路", 22.61859, 120.30257)
        );
    }

    /**
     * Non-final like STREET_LIGHT_LIST and filled by the static block below.
     */
    public static List<StreetLightDispatchItem> STREET_LIGHT_DISPATCH_LIST;

    // dispatch times spaced 10 minutes apart
    static {
        // Times are taken when the class is initialized and never refreshed. Item n sits (n - 1) *
        // 10 minutes later: 10 * 60 * 1000 = 600,000 ms, so item 10 is 5,400,000 ms (90 minutes)
        // ahead. The products fit in int before they are added to the long. Each entry calls
        // currentTimeMillis separately, so the bases can differ by a few milliseconds.
        STREET_LIGHT_DISPATCH_LIST = Arrays.asList(
            new StreetLightDispatchItem(1, System.currentTimeMillis())
            , new StreetLightDispatchItem(2, System.currentTimeMillis() + 10 * 60 * 1000)
            , new StreetLightDispatchItem(3, System.currentTimeMillis() + 20 * 60 * 1000)
            , new StreetLightDispatchItem(4, System.currentTimeMillis() + 30 * 60 * 1000)
            , new StreetLightDispatchItem(5, System.currentTimeMillis() + 40 * 60 * 1000)
            , new StreetLightDispatchItem(6, System.currentTimeMillis() + 50 * 60 * 1000)
            , new StreetLightDispatchItem(7, System.currentTimeMillis() + 60 * 60 * 1000)
            , new StreetLightDispatchItem(8, System.currentTimeMillis() + 70 * 60 * 1000)
            , new StreetLightDispatchItem(9, System.currentTimeMillis() + 80 * 60 * 1000)
            , new StreetLightDispatchItem(10, System.currentTimeMillis() + 90 * 60 * 1000)
    );
    }

    /**
     * Mutable HashMap behind a non-final field. Key n maps to suffix 3 + (n - 1) / 4 and channel
     * (n - 1) % 4 + 1: key 06 gives (5 / 4) + 3 = 4 and (5 % 4) + 1 = 2, so "-04|02". Because
     * String.split takes a regex, splitting on the bar needs "\\|".
     */
    public static Map<String, String> LIGHT_CONTROLLER_HASH_MAP = new HashMap<String, String>(){{
        put("INL5-40BD3205FC88-01", "IN35-40BD3205FC88-03|01");
        put("INL5-40BD3205FC88-02", "IN35-40BD3205FC88-03|02");
        put("INL5-40BD3205FC88-03", "IN35-40BD3205FC88-03|03");
        put("INL5-40BD3205FC88-04", "IN35-40BD3205FC88-03|04");
        put("INL5-40BD3205FC88-05", "IN35-40BD3205FC88-04|01");
        put("INL5-40BD3205FC88-06", "IN35-40BD3205FC88-04|02");
        put("INL5-40BD3205FC88-07", "IN35-40BD3205FC88-04|03");
        put("INL5-40BD3205FC88-08", "IN35-40BD3205FC88-04|04");
        put("INL5-40BD3205FC88-09", "IN35-40BD3205FC88-05|01");
        put("INL5-40BD3205FC88-10", "IN35-40BD3205FC88-05|02");
        put("INL5-40BD3205FC88-11", "IN35-40BD3205FC88-05|03");
        put("INL5-40BD3205FC88-12", "IN35-40BD3205FC88-05|04");
    }};

    public static final int LIGHT_DIMMING_SCALE = 10;

    /**
     * Intent action string whose value equals its name; sender and receiver must both use this
     * same text.
     */
    public static final String RECEIVER_ACTION_UPDATE_FOOTER_MENU = "RECEIVER_ACTION_UPDATE_FOOTER_MENU";

    public enum DEVICE_CATEGORY {
        @SerializedName(value = "AIR_CONDITIONER", alternate = "airConditioner") AIR_CONDITIONER("air_conditioner"),
        CONTROLLER("controller"),
        GATEWAY("gateway"),
        INVERTER("inverter"),
        IR_TRANSCEIVER("ir_transceiver"),
        LIGHT("light"),
        @SerializedName(value = "POWER_METER", alternate = "powerMeter") POWER_METER("power_meter"),
        @SerializedName(value = "SENSOR", alternate = "sensor") SENSOR("sensor"),
        STREET_LIGHT("street_light"),
        OUTLET("outlet"),
        PV_STRING_METER("other"),
        ENERGY_STORAGE("energy_storage"),
        TEXTILE("other"),
        CAMERA("camera"),
        OTHER("other"),
        DEFAULT("other"),
        UNKNOWN("other");

        /**
         * Several constants share "other", so this name alone cannot tell those categories apart.
         */
        String mIconFileName;
        DEVICE_CATEGORY(String fileName) {
            mIconFileName = fileName;
        }
    };

    /**
     * The annotations replace the constant names for Gson, so JSON "thermalMeter" reads as
     * THERMO_METER while "THERMO_METER" itself is not accepted.
     */
    public enum DEVICE_SUB_CATEGORY {
        @SerializedName("thermalMeter") THERMO_METER(DEVICE_CATEGORY.SENSOR),
        @SerializedName("vibrateMeters") VIBRATE_METERS(DEVICE_CATEGORY.SENSOR);

        /**
         * Both sub-categories point to SENSOR.
         */
        DEVICE_CATEGORY mMainCategory;
        DEVICE_SUB_CATEGORY(DEVICE_CATEGORY category) {
            mMainCategory = category;
        }
    };

    /**
     * Reordering these constants changes their ordinal() values, which affects any code that
     * stores or compares ordinals rather than names.
     */
    public enum DEVICE_STATISTIC_TYPE {
        NONE, DEVICE, NEW_DEVICE, METER
    }

    /**
     * Thirteen plan types; the same ordinal caution applies as for DEVICE_STATISTIC_TYPE.
     */
    public enum PLAN_TYPE {
        DEVICE, ELECTRIC, DEMAND, MOTOR, LIGHT, AIR_QUALITY, AIR_COND, WATER, SOLAR, SWITCHBOARD, MANUFACTURE, STREET_LIGHT, SOLUTION
    }

    /**
     * Three toolbar icon modes. No default is chosen here, so the caller decides which one
     * applies.
     */
    public enum ToolBarIconType {
        DEFAULT, GROUP, BACK
    }
}
