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
        info.addProperty("connStatus", attrs != null && "1".equals(str(attrs, "100900")) ? 1 : 0);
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
