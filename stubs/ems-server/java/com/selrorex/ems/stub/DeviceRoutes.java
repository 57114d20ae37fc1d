// Device endpoints of the stand-in: device lists, device info with attributes, classify.
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.ok;
import static com.selrorex.ems.stub.EmsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed devices ("devices": id, name, groupId, category, deviceExtType, manuCode, gatewayId,
 * reportTime, attributes {attrId: value}). A group's devices are those of its whole subtree, as the
 * group tree counts them (deviceCount).
 */
final class DeviceRoutes {

    private final EmsServer mServer;

    private DeviceRoutes(EmsServer server) {
        mServer = server;
    }

    static void register(EmsServer server) {
        DeviceRoutes routes = new DeviceRoutes(server);
        server.route("GET", "api/incommon/v2/groups/{id}/devices", routes::groupDevices);
        server.route("GET", "api/incommon/v2/devices/{cat}/{id}", routes::deviceInfo);
        server.route("GET", "api/incommon/v2/group/{id}/classifyDevices", routes::classifyDevices);

        String general = "api/incommon/v2/ctrl/write/general/";
        server.route("GET", general + "binary_switch_1/{gatewayId}/{deviceId}/{manuCode}/{extType}/{value}", routes::binarySwitch);
        server.route("GET", general + "light_dimming_1/{gatewayId}/{deviceId}/{manuCode}/{extType}/{value}", routes::lightDimming);
        server.route("PUT", "api/incommon/v2/ctrl/write/ac_control/{deviceId}", routes::acControl);
        server.route("PUT", "api/incommon/v2/ctrl/write/ir_control/{deviceId}", routes::irControl);
        server.route("PUT", "api/incommon/v2/ctrl/write/io_control/{deviceId}", routes::ioControl);
        // legacy v1: no usable token; user_id is the account as the app encrypts it
        server.route("POST", "isasapi/core/1/command/sync_switch", routes::syncSwitch);
    }

    // ------------------------------------------------------------------ reads

    /**
     * GET api/incommon/v2/groups/{id}/devices/ (attr_ids, limit, page from 1) -> CommDeviceListResponse
     * {data:{devices:[Info with attributes in attr_ids order], pagination:{page, limit, total}}}.
     */
    private JsonElement groupDevices(EmsServer.Req req) {
        List<JsonObject> devices = devicesOf(mServer.visibleGroup(req, req.pathLong("id")));
        int limit = req.opt("limit") == null ? 30 : (int) req.paramLong("limit");
        int page = req.opt("page") == null ? 1 : (int) req.paramLong("page");
        if (limit < 1 || page < 1) {
            throw new EmsServer.ApiError(400, "limit and page start at 1");
        }
        List<String> attrIds = attrIds(req.opt("attr_ids"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(devices.size(), page * limit); i++) {
            JsonObject info = info(devices.get(i));
            info.add("attributes", attributes(devices.get(i), attrIds));
            list.add(info);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("limit", limit);
        pagination.addProperty("total", devices.size());
        JsonObject data = new JsonObject();
        data.add("devices", list);
        data.add("pagination", pagination);
        return ok(data);
    }

    /**
     * GET api/incommon/v2/devices/{cat}/{id}/ (attr_ids: "" or none = all, else a comma list; "0"
     * names no attribute, so the answer has none) -> CommDeviceInfoResponse {data:{device, attributes}}.
     * {cat} is the category as "POWER_METER" or "powerMeter".
     */
    private JsonElement deviceInfo(EmsServer.Req req) {
        JsonObject device = visibleDevice(req, req.mPathParams.get("id"));
        if (!sameCategory(req.mPathParams.get("cat"), str(device, "category"))) {
            throw new EmsServer.ApiError(404, "device " + str(device, "id") + " is not a " + req.mPathParams.get("cat"));
        }
        JsonObject data = new JsonObject();
        data.add("device", info(device));
        data.add("attributes", attributes(device, attrIds(req.opt("attr_ids"))));
        return ok(data);
    }

    /**
     * GET api/incommon/v2/group/{id}/classifyDevices/ -> CommDeviceClassifyResponse
     * {data:{classifyDevices:[{category, devicesInfo:[Info]}]}}, categories in seed order.
     */
    private JsonElement classifyDevices(EmsServer.Req req) {
        Map<String, JsonArray> byCategory = new LinkedHashMap<>();
        for (JsonObject device : devicesOf(mServer.visibleGroup(req, req.pathLong("id")))) {
            byCategory.computeIfAbsent(str(device, "category"), c -> new JsonArray()).add(info(device));
        }
        JsonArray classify = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("category", e.getKey());
            entry.add("devicesInfo", e.getValue());
            classify.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("classifyDevices", classify);
        return ok(data);
    }

    // ------------------------------------------------------------------ commands

    private static final String ATTR_CONNECTION = "100900";
    private static final String ATTR_POWER = "100700";
    private static final String ATTR_LIGHT_SWITCH = "101000";
    private static final String ATTR_DIMMING = "100800";
    private static final String ATTR_AC_MODE = "701400";
    private static final String ATTR_AC_SET_TEMP = "702200";
    private static final String ATTR_IO_PIN = "100100";
    private static final String ATTR_IO_TYPE = "100200";
    private static final String ATTR_IO_VALUE = "100300";
    /** AC attributes the ac_control command may write. */
    private static final List<String> AC_WRITABLE = List.of(ATTR_POWER, ATTR_AC_MODE, "701500", ATTR_AC_SET_TEMP);

    /**
     * GET .../general/binary_switch_1/{gatewayId}/{deviceId}/{manuCode}/{extType}/{value}/ -> BaseResponse:
     * value 0/1 into the light switch (101000) of a light, else the power switch (100700).
     */
    private JsonElement binarySwitch(EmsServer.Req req) {
        JsonObject device = generalDevice(req);
        String value = binary(req.mPathParams.get("value"));
        String attr = "LIGHT".equals(str(device, "category")) ? ATTR_LIGHT_SWITCH : ATTR_POWER;
        return command(device, attr, value);
    }

    /** GET .../general/light_dimming_1/{gatewayId}/{deviceId}/{manuCode}/{extType}/{value}/: 0..100 into 100800. */
    private JsonElement lightDimming(EmsServer.Req req) {
        JsonObject device = generalDevice(req);
        if (!attrs(device).has(ATTR_DIMMING)) {
            throw new EmsServer.ApiError(400, "device " + str(device, "id") + " cannot dim");
        }
        String value = req.mPathParams.get("value");
        if (!value.matches("\\d{1,3}") || Integer.parseInt(value) > 100) {
            throw new EmsServer.ApiError(400, "dimming value out of 0..100: " + value);
        }
        return command(device, ATTR_DIMMING, String.valueOf(Integer.parseInt(value)));
    }

    /** PUT .../ac_control/{deviceId}/ (attrId, value) on an air conditioner. */
    private JsonElement acControl(EmsServer.Req req) {
        JsonObject device = commandDevice(req, "AIR_CONDITIONER");
        String attr = req.param("attrId");
        if (!AC_WRITABLE.contains(attr)) {
            throw new EmsServer.ApiError(400, "attribute " + attr + " cannot be written");
        }
        String value = req.param("value");
        return command(device, attr, ATTR_POWER.equals(attr) ? binary(value) : value);
    }

    /**
     * PUT .../ir_control/{deviceId} (irId): sends a learned IR code, found among the AC's button
     * attributes 602401..602414, and the AC takes on what the button stands for: 602401 on, 602402
     * off, 602403 fan mode, 602404 cool mode, 602406..602414 set 20..28 °C.
     */
    private JsonElement irControl(EmsServer.Req req) {
        JsonObject device = commandDevice(req, "AIR_CONDITIONER");
        String irId = req.param("irId");
        for (Map.Entry<String, JsonElement> e : attrs(device).entrySet()) {
            long button = Long.parseLong(e.getKey()) - 602400;
            if (button >= 1 && button <= 14 && irId.equals(e.getValue().getAsString())) {
                device.addProperty("lastIrId", irId);
                if (button == 1 || button == 2) {
                    return command(device, ATTR_POWER, button == 1 ? "1" : "0");
                }
                if (button == 3 || button == 4) {
                    command(device, ATTR_POWER, "1");
                    return command(device, ATTR_AC_MODE, button == 4 ? "2" : "3");
                }
                if (button >= 6) {
                    return command(device, ATTR_AC_SET_TEMP, String.valueOf(button + 14));
                }
                return command(device, ATTR_POWER, str(attrs(device), ATTR_POWER));
            }
        }
        throw new EmsServer.ApiError(400, "no IR code " + irId + " on device " + str(device, "id"));
    }

    /** PUT .../io_control/{deviceId} (subId = pin 100100, value 0/1): an output pin (IO type 2) only. */
    private JsonElement ioControl(EmsServer.Req req) {
        JsonObject device = commandDevice(req, "CONTROLLER");
        if (!req.param("subId").equals(str(attrs(device), ATTR_IO_PIN))) {
            throw new EmsServer.ApiError(404, "no pin " + req.opt("subId") + " on device " + str(device, "id"));
        }
        if (!"2".equals(str(attrs(device), ATTR_IO_TYPE))) {
            throw new EmsServer.ApiError(400, "pin " + req.opt("subId") + " is not an output");
        }
        return command(device, ATTR_IO_VALUE, binary(req.param("value")));
    }

    /**
     * POST isasapi/core/1/command/sync_switch (dev_id, value, user_id) -> SyncSwitch
     * {status:"ok", err:{code, msg}, value}; value 0/1 into 100700. Failures answer 200 with status "fail".
     */
    private JsonElement syncSwitch(EmsServer.Req req) {
        JsonObject answer = new JsonObject();
        JsonObject err = new JsonObject();
        answer.add("err", err);
        req.param("user_id");
        JsonObject device = findDevice(req.param("dev_id"));
        String value = req.param("value");
        String problem = device == null ? "device not found"
                : !attrs(device).has(ATTR_POWER) || !(value.equals("0") || value.equals("1")) ? "cannot switch to " + value
                : !"1".equals(str(attrs(device), ATTR_CONNECTION)) ? "device is offline" : null;
        if (problem != null) {
            answer.addProperty("status", "fail");
            err.addProperty("code", "7000");
            err.addProperty("msg", problem);
            return answer;
        }
        command(device, ATTR_POWER, value);
        answer.addProperty("status", "ok");
        err.addProperty("code", "0");
        err.addProperty("msg", "");
        answer.addProperty("value", value);
        return answer;
    }

    /** The device of a general/ command, whose path must name its gateway, manufacturer and ext type. */
    private JsonObject generalDevice(EmsServer.Req req) {
        JsonObject device = visibleDevice(req, req.mPathParams.get("deviceId"));
        for (String key : new String[]{"gatewayId", "manuCode", "extType"}) {
            String known = str(device, key.equals("extType") ? "deviceExtType" : key);
            if (!req.mPathParams.get(key).equals(known)) {
                throw new EmsServer.ApiError(404, "device " + str(device, "id") + " has no " + key + " " + req.mPathParams.get(key));
            }
        }
        return device;
    }

    private JsonObject commandDevice(EmsServer.Req req, String category) {
        JsonObject device = visibleDevice(req, req.mPathParams.get("deviceId"));
        if (!category.equals(str(device, "category"))) {
            throw new EmsServer.ApiError(400, "device " + str(device, "id") + " is not a " + category);
        }
        return device;
    }

    private static String binary(String value) {
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new EmsServer.ApiError(400, "switch value must be 0 or 1: " + value);
        }
        return value;
    }

    /** Writes the attribute, stamps the report time; a disconnected device takes no command. */
    private static JsonObject command(JsonObject device, String attr, String value) {
        if (!"1".equals(str(attrs(device), ATTR_CONNECTION))) {
            throw new EmsServer.ApiError(409, "device " + str(device, "id") + " is offline");
        }
        attrs(device).addProperty(attr, value);
        device.addProperty("reportTime", System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        return answer;
    }

    private static JsonObject attrs(JsonObject device) {
        if (!device.has("attributes")) {
            device.add("attributes", new JsonObject());
        }
        return device.getAsJsonObject("attributes");
    }

    // ------------------------------------------------------------------ state helpers

    /** The devices of the group's subtree, in seed order. */
    List<JsonObject> devicesOf(JsonObject group) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject g : mServer.subtree(group)) {
            ids.add(g.get("groupId").getAsLong());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement d : array(mServer.state(), "devices")) {
            if (ids.contains(d.getAsJsonObject().get("groupId").getAsLong())) {
                list.add(d.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject findDevice(String deviceId) {
        for (JsonElement d : array(mServer.state(), "devices")) {
            if (d.getAsJsonObject().get("id").getAsString().equals(deviceId)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** Device {id} if it exists (404) and its group lies in the token user's subtree (403). */
    JsonObject visibleDevice(EmsServer.Req req, String deviceId) {
        JsonObject device = findDevice(deviceId);
        if (device == null) {
            throw new EmsServer.ApiError(404, "device not found: " + deviceId);
        }
        mServer.visibleGroup(req, device.get("groupId").getAsLong());
        return device;
    }

    /** "POWER_METER", "powerMeter" and "power_meter" name the same category. */
    static boolean sameCategory(String a, String b) {
        return a != null && b != null && a.replace("_", "").equalsIgnoreCase(b.replace("_", ""));
    }

    /** null or "" = all attributes, else the listed ids in order. */
    private static List<String> attrIds(String param) {
        if (param == null || param.trim().isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String id : param.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** DeviceDTO.Info without attributes. */
    static JsonObject info(JsonObject device) {
        JsonObject info = new JsonObject();
        info.addProperty("id", str(device, "id"));
        info.addProperty("name", str(device, "name"));
        info.addProperty("category", str(device, "category"));
        info.addProperty("deviceExtType", str(device, "deviceExtType"));
        info.addProperty("manuCode", str(device, "manuCode"));
        info.addProperty("gatewayId", str(device, "gatewayId"));
        info.addProperty("groupId", device.get("groupId").getAsLong());
        JsonObject attrs = device.getAsJsonObject("attributes");
        info.addProperty("connStatus", attrs != null && "1".equals(str(attrs, ATTR_CONNECTION)) ? 1 : 0);
        return info;
    }

    /** [{attrId, attrValue:{value, reportTime}}] for the device's attributes in ids (null = all). */
    static JsonArray attributes(JsonObject device, List<String> ids) {
        JsonObject attrs = device.has("attributes") ? device.getAsJsonObject("attributes") : new JsonObject();
        List<String> keys = ids != null ? ids : new ArrayList<>(attrs.keySet());
        long reportTime = device.has("reportTime") ? device.get("reportTime").getAsLong() : 0;
        JsonArray list = new JsonArray();
        for (String key : keys) {
            if (!attrs.has(key)) {
                continue;
            }
            JsonObject value = new JsonObject();
            value.addProperty("value", str(attrs, key));
            value.addProperty("reportTime", reportTime);
            JsonObject attr = new JsonObject();
            attr.addProperty("attrId", Long.parseLong(key));
            attr.add("attrValue", value);
            list.add(attr);
        }
        return list;
    }
}
