// Stand-in endpoints of the electric, demand and motor overviews (backend report, meter,
// line-diagram, motor and composite-device calls) and the ISAS calls the motor overview makes.
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.ok;
import static com.selrorex.ems.stub.EmsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.selrorex.ems.stub.EmsServer.ApiError;
import com.selrorex.ems.stub.EmsServer.Req;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Readings over time come from the seed's profiles and repeat every day in the building's own
 * time zone: "loadProfiles" gives a meter's kW per hour (times a factor per quarter hour), from
 * which 15-minute demand and kWh of any requested range follow; "sensorProfiles" gives hourly
 * readings of an inner sensor attribute. A meter without a profile has no readings.
 */
final class OverviewRoutes {

    private static final long QUARTER = 15 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    /** Longest range a reading request may span. */
    private static final long MAX_RANGE = 400 * DAY;
    /** kg CO2 per kWh (Taiwan grid). */
    private static final double CO2_PER_KWH = 0.509;

    private static final String ATTR_CONNECTION = "100900";
    private static final String ATTR_VOLTAGE = "500500";
    private static final String ATTR_CURRENT = "500600";
    private static final String ATTR_ENERGY = "501200";
    private static final String ATTR_LOAD_CATEGORY = "552000";

    private final EmsServer mServer;

    OverviewRoutes(EmsServer server) {
        mServer = server;
        // electric
        server.route("GET", "infactory-backend/api/meter/v2/linediagramlist", this::lineDiagramList);
        server.route("GET", "infactory-backend/api/meter/v2/linediagram/{id}", this::lineDiagram);
        server.route("GET", "infactory-backend/api/meterstatus/v2/meterinfos", this::meterInfos);
        // demand
        server.route("GET", "infactory-backend/api/report/v2/meters", this::reportMeters);
        server.route("GET", "infactory-backend/api/report/v2/demand/{meterid}", this::reportDemand);
        server.route("GET", "infactory-backend/api/report/v2/dailydemanddetail/{meterid}", this::dailyDemandDetail);
        // motor
        server.route("GET", "infactory-backend/api/compositedevice/v2/motorstatus", this::motorStatus);
        server.route("GET", "infactory-backend/api/infactory/v2/compdevprofile/{comdid}", this::compDevProfile);
        // ISAS (ISASManager sends no token)
        server.openRoute("GET", "api/incommon/v2/inner/historical/sensor/{devid}", this::innerSensorHistory);
        server.route("POST", "simplerule/api/rule/v2/rmsResult", this::rmsResult);
    }

    // ------------------------------------------------------------------ electric

    /**
     * GET linediagramlist (groupid) -> LineDiagramListResponse {data:[{groupId, groupName, counts,
     * diagramIdVos:[{diagramId, name}]}]}: one entry per group of the subtree that has diagrams.
     */
    private JsonElement lineDiagramList(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject group : mServer.subtree(mServer.visibleGroup(req, req.paramLong("groupid")))) {
            long groupId = group.get("groupId").getAsLong();
            JsonArray items = new JsonArray();
            int subLoads = 0;
            for (JsonElement d : array(mServer.state(), "lineDiagrams")) {
                JsonObject diagram = d.getAsJsonObject();
                if (diagram.get("groupId").getAsLong() == groupId) {
                    JsonObject item = new JsonObject();
                    item.addProperty("diagramId", diagram.get("diagramId").getAsLong());
                    item.addProperty("name", str(diagram, "name"));
                    items.add(item);
                    subLoads += countNodes(diagram.getAsJsonObject("root")) - 1;
                }
            }
            if (!items.isEmpty()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("groupId", groupId);
                entry.addProperty("groupName", str(group, "groupName"));
                entry.addProperty("mainLoadCount", items.size());
                entry.addProperty("subLoadCount", subLoads);
                entry.addProperty("diagramCount", items.size());
                entry.add("diagramIdVos", items);
                list.add(entry);
            }
        }
        return ok(list);
    }

    private static int countNodes(JsonObject node) {
        int n = 1;
        for (JsonElement child : children(node)) {
            n += countNodes(child.getAsJsonObject());
        }
        return n;
    }

    private static JsonArray children(JsonObject node) {
        return node.has("children") ? node.getAsJsonArray("children") : new JsonArray();
    }

    /** GET linediagram/{id} -> LineDiagramInfoResponse {data: meter tree (lineDiagramVos, [] at the leaves)}. */
    private JsonElement lineDiagram(Req req) {
        long id = req.pathLong("id");
        for (JsonElement d : array(mServer.state(), "lineDiagrams")) {
            JsonObject diagram = d.getAsJsonObject();
            if (diagram.get("diagramId").getAsLong() == id) {
                mServer.visibleGroup(req, diagram.get("groupId").getAsLong());
                return ok(diagramNode(diagram.getAsJsonObject("root")));
            }
        }
        throw new ApiError(404, "line diagram not found: " + id);
    }

    private JsonObject diagramNode(JsonObject node) {
        JsonObject device = device(str(node, "deviceId"));
        JsonObject meter = new JsonObject();
        meter.addProperty("deviceId", str(device, "id"));
        meter.addProperty("deviceName", str(device, "name"));
        meter.addProperty("kwh", number(attribute(device, ATTR_ENERGY)));
        meter.addProperty("voltage", number(attribute(device, ATTR_VOLTAGE)));
        meter.addProperty("current", number(attribute(device, ATTR_CURRENT)));
        meter.addProperty("connectionStatus", (int) number(attribute(device, ATTR_CONNECTION)));
        JsonArray subMeters = new JsonArray();
        for (JsonElement child : children(node)) {
            subMeters.add(diagramNode(child.getAsJsonObject()));
        }
        meter.add("lineDiagramVos", subMeters);
        return meter;
    }

    /**
     * GET meterinfos (deviceids csv, statstype 2 = per month, from, to) -> MeterInfosResponse
     * {data:[{deviceId, name, loadCategory, meterInfos:[{kwh, co2, time}]}]}: one reading per month
     * of the range, counted from its start; meters with no readings are left out.
     */
    private JsonElement meterInfos(Req req) {
        if (!"2".equals(req.param("statstype"))) {
            throw new ApiError(400, "unsupported statstype: " + req.param("statstype"));
        }
        long from = req.paramLong("from");
        long to = req.paramLong("to");
        checkRange(from, to);
        JsonArray list = new JsonArray();
        for (String id : req.param("deviceids").split(",")) {
            JsonObject device = visibleDevice(req, id.trim());
            JsonArray profile = loadProfile(str(device, "id"));
            if (profile == null) {
                continue;
            }
            ZoneId zone = zoneOf(device);
            JsonArray infos = new JsonArray();
            long start = from;
            while (start < to) {
                long end = Math.min(to, Instant.ofEpochMilli(start).atZone(zone).plusMonths(1).toInstant().toEpochMilli());
                double kwh = 0;
                for (long t = firstQuarter(start); t < end; t += QUARTER) {
                    kwh += demandAt(profile, t, zone) / 4;
                }
                JsonObject info = new JsonObject();
                info.addProperty("kwh", round(kwh));
                info.addProperty("co2", round(kwh * CO2_PER_KWH));
                info.addProperty("time", start);
                infos.add(info);
                start = end;
            }
            JsonObject meter = new JsonObject();
            meter.addProperty("deviceId", str(device, "id"));
            meter.addProperty("name", str(device, "name"));
            meter.addProperty("loadCategory", attribute(device, ATTR_LOAD_CATEGORY));
            meter.add("meterInfos", infos);
            list.add(meter);
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ demand

    /**
     * GET report/v2/meters (groupid) -> ReportMetersResponse {data:[{mainMeters, subMeters}]}: the
     * demand meters of the subtree, each {deviceId, meterId, loadCategory, meterName, groupId};
     * data is empty when there are none.
     */
    private JsonElement reportMeters(Req req) {
        long groupId;
        try {
            groupId = Long.parseLong(req.param("groupid"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "not a number: groupid=" + req.param("groupid"));
        }
        List<Long> groupIds = new ArrayList<>();
        for (JsonObject group : mServer.subtree(mServer.visibleGroup(req, groupId))) {
            groupIds.add(group.get("groupId").getAsLong());
        }
        JsonArray mains = new JsonArray();
        JsonArray subs = new JsonArray();
        for (JsonElement m : array(mServer.state(), "demandMeters")) {
            JsonObject meter = m.getAsJsonObject();
            if (!groupIds.contains(meter.get("groupId").getAsLong())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("deviceId", str(meter, "deviceId"));
            item.addProperty("meterId", meter.get("meterId").getAsLong());
            String category = attribute(device(str(meter, "deviceId")), ATTR_LOAD_CATEGORY);
            item.addProperty("loadCategory", category != null ? category : "");
            item.addProperty("meterName", str(meter, "meterName"));
            item.addProperty("groupId", meter.get("groupId").getAsLong());
            (meter.get("main").getAsBoolean() ? mains : subs).add(item);
        }
        JsonArray list = new JsonArray();
        if (!mains.isEmpty() || !subs.isEmpty()) {
            JsonObject entry = new JsonObject();
            entry.add("mainMeters", mains);
            entry.add("subMeters", subs);
            list.add(entry);
        }
        return ok(list);
    }

    /**
     * GET report/v2/demand/{meterid} (statstype 3 = month, 4 = day; from, to) ->
     * ReportDemandResponse {data:{priceModelName, fullTime:{kwh, demand, maxDemandTime, avgLoad,
     * loadRate}}} over the 15-minute demands of the range; data null when there are none.
     * demand = the highest, avgLoad and loadRate = average and highest demand in % of the contract.
     */
    private JsonElement reportDemand(Req req) {
        JsonObject meter = visibleDemandMeter(req);
        req.param("statstype"); // required; the range alone sets what is summed
        long from = req.paramLong("from");
        long to = req.paramLong("to");
        checkRange(from, to);
        JsonObject device = device(str(meter, "deviceId"));
        JsonArray profile = loadProfile(str(device, "id"));
        if (profile == null || firstQuarter(from) >= to) {
            return ok(JsonNull.INSTANCE);
        }
        ZoneId zone = zoneOf(device);
        double max = -1;
        long maxTime = 0;
        double sum = 0;
        int count = 0;
        for (long t = firstQuarter(from); t < to; t += QUARTER) {
            double demand = demandAt(profile, t, zone);
            if (demand > max) {
                max = demand;
                maxTime = t;
            }
            sum += demand;
            count++;
        }
        double contract = meter.get("demandContract").getAsDouble();
        JsonObject fullTime = new JsonObject();
        fullTime.addProperty("kwh", round(sum / 4));
        fullTime.addProperty("demand", round(max));
        fullTime.addProperty("maxDemandTime", maxTime);
        fullTime.addProperty("avgLoad", round(sum / count / contract * 100));
        fullTime.addProperty("loadRate", round(max / contract * 100));
        JsonObject data = new JsonObject();
        data.addProperty("priceModelName", str(meter, "priceModelName"));
        data.add("fullTime", fullTime);
        return ok(data);
    }

    /**
     * GET report/v2/dailydemanddetail/{meterid} (deviceid, from, to: at most a day) ->
     * DailyDemandDetailResponse {data:{demandContract, "HH":{totalKwh, demands:[{kwh, time,
     * demand, hour}]} | null, ...}}: one member per hour of the range (building time), in order.
     */
    private JsonElement dailyDemandDetail(Req req) {
        JsonObject meter = visibleDemandMeter(req);
        if (!req.param("deviceid").equals(str(meter, "deviceId"))) {
            throw new ApiError(400, "device " + req.param("deviceid") + " is not the device of meter " + req.pathLong("meterid"));
        }
        long from = req.paramLong("from");
        long to = req.paramLong("to");
        checkRange(from, to);
        if (to - from > DAY + HOUR) {
            throw new ApiError(400, "range longer than a day");
        }
        JsonObject device = device(str(meter, "deviceId"));
        JsonArray profile = loadProfile(str(device, "id"));
        ZoneId zone = zoneOf(device);
        JsonObject data = new JsonObject();
        data.add("demandContract", meter.get("demandContract"));
        for (long hour = from; hour < to; hour += HOUR) {
            int hourOfDay = Instant.ofEpochMilli(hour).atZone(zone).getHour();
            String key = String.format("%02d", hourOfDay);
            if (profile == null) {
                data.add(key, JsonNull.INSTANCE);
                continue;
            }
            JsonArray demands = new JsonArray();
            double total = 0;
            for (long t = firstQuarter(hour); t < Math.min(hour + HOUR, to); t += QUARTER) {
                double demand = demandAt(profile, t, zone);
                JsonObject point = new JsonObject();
                point.addProperty("kwh", round(demand / 4));
                point.addProperty("time", t);
                point.addProperty("demand", round(demand));
                point.addProperty("hour", hourOfDay);
                demands.add(point);
                total += demand / 4;
            }
            JsonObject item = new JsonObject();
            item.addProperty("totalKwh", round(total));
            item.add("demands", demands);
            data.add(key, item);
        }
        return ok(data);
    }

    private JsonObject visibleDemandMeter(Req req) {
        long meterId = req.pathLong("meterid");
        for (JsonElement m : array(mServer.state(), "demandMeters")) {
            JsonObject meter = m.getAsJsonObject();
            if (meter.get("meterId").getAsLong() == meterId) {
                mServer.visibleGroup(req, meter.get("groupId").getAsLong());
                return meter;
            }
        }
        throw new ApiError(404, "meter not found: " + meterId);
    }

    // ------------------------------------------------------------------ motor

    /**
     * GET compositedevice/v2/motorstatus (groupid) -> MotorStatusResponse {data:[{motor:{name,
     * comdId, comdType, devices:[{category, subCategory, devices:[cascade device]}]}, status}]}
     * for the MOTOR equipments of the subtree; status 1 when all its devices are online, else 0 (the
     * equipment screens dim a motor of status 0).
     */
    private JsonElement motorStatus(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject group : mServer.subtree(mServer.visibleGroup(req, req.paramLong("groupid")))) {
            for (JsonElement e : array(mServer.state(), "equipments")) {
                JsonObject equipment = e.getAsJsonObject();
                if ("MOTOR".equals(str(equipment, "type"))
                        && equipment.get("groupId").getAsLong() == group.get("groupId").getAsLong()) {
                    list.add(motorVo(equipment));
                }
            }
        }
        return ok(list);
    }

    private JsonObject motorVo(JsonObject equipment) {
        long comdId = equipment.get("id").getAsLong();
        // devices grouped by category and sub category, in the order they first appear
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        boolean allOnline = true;
        for (JsonElement id : array(equipment, "deviceIds")) {
            JsonObject device = device(id.getAsString());
            String category = str(device, "category");
            String subCategory = str(device, "subCategory");
            JsonObject group = groups.computeIfAbsent(category + "/" + subCategory, k -> {
                JsonObject g = new JsonObject();
                g.addProperty("category", category);
                g.addProperty("subCategory", subCategory);
                g.add("devices", new JsonArray());
                return g;
            });
            group.getAsJsonArray("devices").add(cascadeDevice(device, comdId));
            allOnline &= "1".equals(attribute(device, ATTR_CONNECTION));
        }
        JsonArray devices = new JsonArray();
        groups.values().forEach(devices::add);
        JsonObject motor = new JsonObject();
        motor.addProperty("name", str(equipment, "name"));
        motor.addProperty("comdId", comdId);
        motor.addProperty("comdType", str(equipment, "type"));
        motor.add("devices", devices);
        JsonObject vo = new JsonObject();
        vo.add("motor", motor);
        vo.addProperty("status", allOnline ? 1 : 0);
        return vo;
    }

    /** CascadeDeviceVo; its attribute map is spelled "attrbutes", as the app reads it. */
    private static JsonObject cascadeDevice(JsonObject device, long comdId) {
        long reportTime = device.get("reportTime").getAsLong();
        JsonObject attributes = new JsonObject();
        for (Map.Entry<String, JsonElement> a : device.getAsJsonObject("attributes").entrySet()) {
            JsonObject attr = new JsonObject();
            attr.addProperty("attrId", Long.parseLong(a.getKey()));
            attr.addProperty("value", a.getValue().getAsString());
            attr.addProperty("reportTime", reportTime);
            attr.addProperty("updateTime", reportTime);
            attributes.add(a.getKey(), attr);
        }
        JsonArray comdIds = new JsonArray();
        comdIds.add(comdId);
        JsonObject vo = new JsonObject();
        vo.addProperty("deviceName", str(device, "name"));
        vo.addProperty("deviceId", str(device, "id"));
        vo.addProperty("gatewayId", str(device, "gatewayId"));
        vo.addProperty("deviceType", str(device, "deviceExtType"));
        vo.addProperty("connectionStatus", attribute(device, ATTR_CONNECTION));
        vo.addProperty("manuCode", str(device, "manuCode"));
        vo.addProperty("reportTime", reportTime);
        vo.add("comdId", comdIds);
        vo.addProperty("category", str(device, "category"));
        vo.addProperty("subCategory", str(device, "subCategory"));
        vo.add("attrbutes", attributes);
        return vo;
    }

    /**
     * GET infactory/v2/compdevprofile/{comdid} (attributes csv, all when absent) ->
     * CompDeviceProfileResponse {compDev:{comdName, comdId, groupId}, attributes:[{profileId,
     * attrId, attrType, attrValue:{value, reportTime, updateTime}}]} at the top level.
     */
    private JsonElement compDevProfile(Req req) {
        long comdId = req.pathLong("comdid");
        JsonObject equipment = null;
        for (JsonElement e : array(mServer.state(), "equipments")) {
            if (e.getAsJsonObject().get("id").getAsLong() == comdId) {
                equipment = e.getAsJsonObject();
            }
        }
        if (equipment == null) {
            throw new ApiError(404, "composite device not found: " + comdId);
        }
        mServer.visibleGroup(req, equipment.get("groupId").getAsLong());
        String wanted = req.opt("attributes");
        List<String> ids = wanted == null || wanted.isEmpty() ? null : Arrays.asList(wanted.split(","));
        JsonArray attributes = new JsonArray();
        JsonObject profile = equipment.has("profile") ? equipment.getAsJsonObject("profile") : new JsonObject();
        for (Map.Entry<String, JsonElement> a : profile.entrySet()) {
            if (ids != null && !ids.contains(a.getKey())) {
                continue;
            }
            JsonObject value = new JsonObject();
            value.addProperty("value", a.getValue().getAsString());
            value.addProperty("reportTime", 0);
            value.addProperty("updateTime", 0);
            JsonObject attr = new JsonObject();
            attr.addProperty("profileId", str(equipment, "type") + "-" + comdId);
            attr.addProperty("attrId", Long.parseLong(a.getKey()));
            attr.addProperty("attrType", "static");
            attr.add("attrValue", value);
            attributes.add(attr);
        }
        JsonObject compDev = new JsonObject();
        compDev.addProperty("comdName", str(equipment, "name"));
        compDev.addProperty("comdId", comdId);
        compDev.addProperty("groupId", equipment.get("groupId").getAsLong());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.add("compDev", compDev);
        answer.add("attributes", attributes);
        return answer;
    }

    // ------------------------------------------------------------------ ISAS

    /**
     * GET api/incommon/v2/inner/historical/sensor/{devid}/ (attr_ids csv, start_time, end_time) ->
     * MotorInnerSensorHistoryResponse {data:{history:[{attrId, name, unit, values:[{value,
     * reportTime, updateTime}]}]}}: hourly readings in the range (none for an attribute without a
     * profile).
     */
    private JsonElement innerSensorHistory(Req req) {
        String deviceId = req.mPathParams.get("devid");
        JsonObject device = device(deviceId);
        long from = req.paramLong("start_time");
        long to = req.paramLong("end_time");
        checkRange(from, to);
        JsonObject profiles = mServer.state().has("sensorProfiles")
                && mServer.state().getAsJsonObject("sensorProfiles").has(deviceId)
                ? mServer.state().getAsJsonObject("sensorProfiles").getAsJsonObject(deviceId) : new JsonObject();
        ZoneId zone = zoneOf(device);
        JsonArray history = new JsonArray();
        for (String attrId : req.param("attr_ids").split(",")) {
            JsonObject profile = profiles.has(attrId) ? profiles.getAsJsonObject(attrId) : null;
            JsonArray values = new JsonArray();
            if (profile != null) {
                JsonArray hourly = profile.getAsJsonArray("hourly");
                for (long t = (from + HOUR - 1) / HOUR * HOUR; t < to; t += HOUR) {
                    JsonObject value = new JsonObject();
                    value.addProperty("value", hourly.get(Instant.ofEpochMilli(t).atZone(zone).getHour()).getAsDouble());
                    value.addProperty("reportTime", t);
                    value.addProperty("updateTime", t);
                    values.add(value);
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("attrId", toLong("attr_ids", attrId.trim()));
            item.addProperty("name", profile != null ? str(profile, "name") : null);
            item.addProperty("unit", profile != null ? str(profile, "unit") : null);
            item.add("values", values);
            history.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("history", history);
        return ok(data);
    }

    /**
     * POST simplerule/api/rule/v2/rmsResult (MotorRmsResultBody) -> RuleRmsResultResponse
     * {data:{score, description}}: the highest RMS velocity above the noise floor, judged by the
     * ISO 10816 zones of the machine's class (by power and support), scored A 90-100, B 75-89,
     * C 50-74, D 0-49.
     */
    private JsonElement rmsResult(Req req) {
        JsonObject body = req.bodyJson();
        if (!"rms".equals(str(body, "pattern_type"))) {
            throw new ApiError(400, "unsupported pattern_type: " + str(body, "pattern_type"));
        }
        if (mServer.findUserById(body.has("userId") ? body.get("userId").getAsLong() : -1) == null) {
            throw new ApiError(400, "unknown userId");
        }
        JsonArray samples = body.has("timestamped_rms") && body.get("timestamped_rms").isJsonArray()
                ? body.getAsJsonArray("timestamped_rms") : new JsonArray();
        if (samples.isEmpty()) {
            throw new ApiError(400, "timestamped_rms is empty");
        }
        double noiseFloor = body.has("noise_floor") ? body.get("noise_floor").getAsDouble() : 0;
        double max = -1;
        for (JsonElement s : samples) {
            double value;
            try {
                value = Double.parseDouble(str(s.getAsJsonObject(), "value"));
            } catch (RuntimeException e) {
                throw new ApiError(400, "not a number: timestamped_rms value " + s);
            }
            if (value > noiseFloor) {
                max = Math.max(max, value);
            }
        }
        boolean zh = "zh_TW".equals(str(body, "languageType"));
        int score;
        String description;
        if (max < 0) {
            score = 100;
            description = zh ? "未偵測到高於雜訊基準的運轉振動" : "No running vibration above the noise floor";
        } else {
            int power = body.has("machine_power") ? body.get("machine_power").getAsInt() : 0;
            double[] b = zoneBounds(power, str(body, "support_type"));
            if (max < b[0]) {
                score = (int) Math.round(100 - 10 * max / b[0]);
                description = zh ? "A 區：新機狀態" : "Zone A: as newly commissioned";
            } else if (max < b[1]) {
                score = (int) Math.round(89 - 14 * (max - b[0]) / (b[1] - b[0]));
                description = zh ? "B 區：可長期運轉" : "Zone B: fit for long-term operation";
            } else if (max < b[2]) {
                score = (int) Math.round(74 - 24 * (max - b[1]) / (b[2] - b[1]));
                description = zh ? "C 區：不宜長期連續運轉" : "Zone C: not fit for long-term continuous operation";
            } else {
                score = (int) Math.max(0, Math.round(49 - 49 * (max - b[2]) / b[2]));
                description = zh ? "D 區：振動足以造成損壞" : "Zone D: vibration severe enough to cause damage";
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", score);
        data.addProperty("description", description);
        return ok(data);
    }

    /** A/B, B/C and C/D limits in mm/s: class I up to 15 kW, II up to 75 kW, III rigid, IV flexible. */
    private static double[] zoneBounds(int powerKw, String support) {
        if (powerKw <= 15) {
            return new double[]{0.71, 1.8, 4.5};
        }
        if (powerKw <= 75) {
            return new double[]{1.12, 2.8, 7.1};
        }
        return "rigid".equals(support) ? new double[]{1.8, 4.5, 11.2} : new double[]{2.8, 7.1, 18.0};
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject device(String id) {
        for (JsonElement d : array(mServer.state(), "devices")) {
            if (d.getAsJsonObject().get("id").getAsString().equals(id)) {
                return d.getAsJsonObject();
            }
        }
        throw new ApiError(404, "device not found: " + id);
    }

    private JsonObject visibleDevice(Req req, String id) {
        JsonObject device = device(id);
        mServer.visibleGroup(req, device.get("groupId").getAsLong());
        return device;
    }

    private static String attribute(JsonObject device, String attrId) {
        JsonObject attributes = device.getAsJsonObject("attributes");
        return attributes != null && attributes.has(attrId) ? attributes.get(attrId).getAsString() : null;
    }

    private static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The building's time zone (the device's group), else the server's. */
    private ZoneId zoneOf(JsonObject device) {
        JsonObject group = mServer.findGroup(device.get("groupId").getAsLong());
        String zone = group == null ? null : str(group, "zoneId");
        return zone == null ? ZoneId.systemDefault() : ZoneId.of(zone);
    }

    private JsonArray loadProfile(String deviceId) {
        JsonObject profiles = mServer.state().getAsJsonObject("loadProfiles");
        if (profiles == null || !profiles.has("meters") || !profiles.getAsJsonObject("meters").has(deviceId)) {
            return null;
        }
        return profiles.getAsJsonObject("meters").getAsJsonArray(deviceId);
    }

    /** kW of the quarter hour starting at t: the hour's profile value times the quarter's factor. */
    private double demandAt(JsonArray profile, long t, ZoneId zone) {
        ZonedDateTime time = Instant.ofEpochMilli(t).atZone(zone);
        JsonArray factors = mServer.state().getAsJsonObject("loadProfiles").getAsJsonArray("quarterFactors");
        double factor = factors == null ? 1 : factors.get(time.getMinute() / 15).getAsDouble();
        return profile.get(time.getHour()).getAsDouble() * factor;
    }

    private static long firstQuarter(long from) {
        return (from + QUARTER - 1) / QUARTER * QUARTER;
    }

    private static void checkRange(long from, long to) {
        if (to <= from) {
            throw new ApiError(400, "empty time range");
        }
        if (to - from > MAX_RANGE) {
            throw new ApiError(400, "time range too long");
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static long toLong(String key, String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "not a number: " + key + "=" + value);
        }
    }
}
