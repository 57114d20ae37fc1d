// Stand-in endpoints of the switchboard and manufacture overviews: health indexes and records,
// switchgear converters, maintenance, production lines and stations, fire-alarm areas, all read
// from (and, for the station order, written to) the server's state. Motor status (the equipment
// screens) is OverviewRoutes'.
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.ok;
import static com.selrorex.ems.stub.EmsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed keys: healthIndexes, healthRecords, switchgears, maintenance, productionLines (with their
 * stations), fireAlarmAreas.
 * A group's reads cover its whole subtree.
 */
final class FactoryRoutes {

    private static final String INFACTORY = "api/infactory/v2/";
    private static final String BACKEND = "infactory-backend/api/";

    private final EmsServer mServer;

    static void register(EmsServer server) {
        FactoryRoutes routes = new FactoryRoutes(server);
        server.route("GET", INFACTORY + "healthrule/healthruleindex/{groupId}", routes::healthIndex);
        server.route("GET", INFACTORY + "healthrule/healthruleinfo/{groupId}", routes::healthRecords);
        server.route("GET", INFACTORY + "switchgear/healthruleindex/{groupId}", routes::switchgearIndex);
        server.route("GET", BACKEND + "v2/metain", routes::maintenance);
        server.route("GET", BACKEND + "productionline/v2/groupLineKanbans", routes::groupLines);
        server.route("GET", BACKEND + "productionline/v2/productionLineKanban", routes::lineKanban);
        server.route("POST", BACKEND + "station/v2/appShowingSeq", routes::stationOrder);
        server.route("GET", BACKEND + "fireAlarm/v2/areas", routes::fireAlarmAreas);
    }

    private FactoryRoutes(EmsServer server) {
        mServer = server;
    }

    private JsonObject state() {
        return mServer.state();
    }

    /** Ids of the group {id} (visible to the user) and of its descendants. */
    private Set<Long> groupIds(EmsServer.Req req, long groupId) {
        Set<Long> ids = new HashSet<>();
        for (JsonObject g : mServer.subtree(mServer.visibleGroup(req, groupId))) {
            ids.add(g.get("groupId").getAsLong());
        }
        return ids;
    }

    private List<JsonObject> inGroups(String key, Set<Long> groupIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(state(), key)) {
            if (groupIds.contains(e.getAsJsonObject().get("groupId").getAsLong())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ switchboard

    /** GET healthruleindex/{groupId}?set_type= -> {data: {index, title, color}}; none -> data null. */
    private JsonElement healthIndex(EmsServer.Req req) {
        long groupId = req.pathLong("groupId");
        mServer.visibleGroup(req, groupId);
        int setType = (int) req.paramLong("set_type");
        for (JsonElement e : array(state(), "healthIndexes")) {
            JsonObject index = e.getAsJsonObject();
            if (index.get("groupId").getAsLong() == groupId && index.get("setType").getAsInt() == setType) {
                JsonObject data = new JsonObject();
                data.add("index", index.get("index"));
                data.add("title", index.get("title"));
                data.add("color", index.get("color"));
                return ok(data);
            }
        }
        return ok(JsonNull.INSTANCE);
    }

    /**
     * GET healthruleinfo/{groupId}?set_type&start_time&end_time&page&limit[&rule_type] ->
     * {data: {history: [...], pagination: {limit, total, page}}}: the records in the range, latest
     * first.
     */
    private JsonElement healthRecords(EmsServer.Req req) {
        Set<Long> groups = groupIds(req, req.pathLong("groupId"));
        int setType = (int) req.paramLong("set_type");
        Integer ruleType = req.opt("rule_type") == null ? null : (int) req.paramLong("rule_type");
        long start = req.paramLong("start_time");
        long end = req.paramLong("end_time");
        int page = (int) req.paramLong("page");
        int limit = (int) req.paramLong("limit");
        if (page < 1 || limit < 1) {
            throw new EmsServer.ApiError(400, "page and limit start at 1");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : inGroups("healthRecords", groups)) {
            long time = record.get("reportTime").getAsLong();
            if (record.get("setType").getAsInt() == setType && time >= start && time <= end
                    && (ruleType == null || record.get("ruleType").getAsInt() == ruleType)) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject r) -> r.get("reportTime").getAsLong()).reversed());
        JsonArray history = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            JsonObject record = found.get(i).deepCopy();
            record.addProperty("groupName", str(mServer.findGroup(record.get("groupId").getAsLong()), "groupName"));
            history.add(record);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("limit", limit);
        pagination.addProperty("total", found.size());
        pagination.addProperty("page", page);
        JsonObject data = new JsonObject();
        data.add("history", history);
        data.add("pagination", pagination);
        return ok(data);
    }

    /**
     * GET switchgear/healthruleindex/{groupId} -> {data: [{tilte, index, color, switchGearTRs}]},
     * one per switchgear of the group. Each converter's efficiency is child / main kWh in percent;
     * the index is that of the summed kWh. The app binds the title under the key "tilte".
     */
    private JsonElement switchgearIndex(EmsServer.Req req) {
        JsonArray data = new JsonArray();
        for (JsonObject gear : inGroups("switchgears", groupIds(req, req.pathLong("groupId")))) {
            JsonArray converters = new JsonArray();
            double main = 0;
            double child = 0;
            for (JsonElement c : array(gear, "converters")) {
                JsonObject converter = c.getAsJsonObject().deepCopy();
                double mainKwh = converter.get("mainKwh").getAsDouble();
                double childKwh = converter.get("childKwh").getAsDouble();
                converter.addProperty("efficiency", percent(childKwh, mainKwh));
                converters.add(converter);
                main += mainKwh;
                child += childKwh;
            }
            JsonObject item = new JsonObject();
            item.add("tilte", gear.get("title"));
            item.addProperty("index", percent(child, main));
            item.add("color", gear.get("color"));
            item.add("switchGearTRs", converters);
            data.add(item);
        }
        return ok(data);
    }

    private static double percent(double part, double whole) {
        return whole == 0 ? 0 : Math.round(part / whole * 10000) / 100.0;
    }

    /** GET infactory-backend/api/v2/metain?groupid= -> {data: [MaintenanceListItem]}. */
    private JsonElement maintenance(EmsServer.Req req) {
        JsonArray data = new JsonArray();
        for (JsonObject item : inGroups("maintenance", groupIds(req, req.paramLong("groupid")))) {
            data.add(item.deepCopy());
        }
        return ok(data);
    }

    // ------------------------------------------------------------------ manufacture

    /**
     * GET productionline/v2/groupLineKanbans?groupid= -> {data: [{groupId, groupName,
     * productionLines: [...]}]}: the group with the lines of its subtree (the app reads data[0]).
     */
    private JsonElement groupLines(EmsServer.Req req) {
        long groupId = req.paramLong("groupid");
        JsonArray lines = new JsonArray();
        for (JsonObject line : inGroups("productionLines", groupIds(req, groupId))) {
            JsonObject item = lineHead(line);
            lines.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", str(mServer.findGroup(groupId), "groupName"));
        group.add("productionLines", lines);
        JsonArray data = new JsonArray();
        data.add(group);
        return ok(data);
    }

    /** A line without its stations; its first pass yield is the product of its stations' FTY. */
    private static JsonObject lineHead(JsonObject line) {
        double fpy = 100;
        for (JsonElement s : array(line, "stations")) {
            fpy *= s.getAsJsonObject().get("fty").getAsDouble() / 100;
        }
        JsonObject item = new JsonObject();
        item.add("lineId", line.get("lineId"));
        item.add("groupId", line.get("groupId"));
        item.add("lineName", line.get("lineName"));
        item.addProperty("fpy", Math.round(fpy * 100) / 100.0);
        return item;
    }

    /**
     * GET productionline/v2/productionLineKanban?lineid= -> {data: {lineId, ..., fpy, stationKanbanVos}};
     * a station's differences are its actual input and output less its target.
     */
    private JsonElement lineKanban(EmsServer.Req req) {
        JsonObject line = findLine(req.paramLong("lineid"));
        mServer.visibleGroup(req, line.get("groupId").getAsLong());
        JsonObject data = lineHead(line);
        JsonArray stations = new JsonArray();
        for (JsonElement s : array(line, "stations")) {
            JsonObject station = s.getAsJsonObject().deepCopy();
            station.add("groupId", line.get("groupId"));
            station.addProperty("inDiff", station.get("inActual").getAsLong() - station.get("target").getAsLong());
            station.addProperty("outDiff", station.get("outActual").getAsLong() - station.get("target").getAsLong());
            stations.add(station);
        }
        data.add("stationKanbanVos", stations);
        return ok(data);
    }

    private JsonObject findLine(long lineId) {
        for (JsonElement e : array(state(), "productionLines")) {
            if (e.getAsJsonObject().get("lineId").getAsLong() == lineId) {
                return e.getAsJsonObject();
            }
        }
        throw new EmsServer.ApiError(404, "production line not found: " + lineId);
    }

    /**
     * POST station/v2/appShowingSeq, body [stationId, ...] of one line in their new order: their
     * seq becomes 1, 2, ...; answers {data: the ids}.
     */
    private JsonElement stationOrder(EmsServer.Req req) {
        JsonArray ids;
        try {
            ids = JsonParser.parseString(req.mBody).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new EmsServer.ApiError(400, "body is not a JSON array of station ids");
        }
        Map<Long, JsonObject> stations = new LinkedHashMap<>();
        JsonObject line = null;
        for (JsonElement id : ids) {
            JsonObject owner = null;
            for (JsonElement l : array(state(), "productionLines")) {
                for (JsonElement s : array(l.getAsJsonObject(), "stations")) {
                    if (s.getAsJsonObject().get("stationId").getAsLong() == id.getAsLong()) {
                        owner = l.getAsJsonObject();
                        stations.put(id.getAsLong(), s.getAsJsonObject());
                    }
                }
            }
            if (owner == null) {
                throw new EmsServer.ApiError(404, "station not found: " + id);
            }
            if (line != null && line != owner) {
                throw new EmsServer.ApiError(400, "stations of more than one line");
            }
            line = owner;
        }
        if (line != null) {
            mServer.visibleGroup(req, line.get("groupId").getAsLong());
        }
        int seq = 1;
        for (JsonObject station : stations.values()) {
            station.addProperty("seq", seq++);
        }
        return ok(ids);
    }

    /**
     * GET fireAlarm/v2/areas?groupid= -> {data: [FireAlarmAreaItem]}. A zone's alarmStatus follows
     * its machines: 1 when one is alarming, else 0 when all are connected, else 2 (unknown).
     */
    private JsonElement fireAlarmAreas(EmsServer.Req req) {
        JsonArray data = new JsonArray();
        for (JsonObject zone : inGroups("fireAlarmAreas", groupIds(req, req.paramLong("groupid")))) {
            JsonObject area = zone.deepCopy();
            boolean alarm = false;
            boolean connected = true;
            for (JsonElement m : array(area, "machines")) {
                JsonObject machine = m.getAsJsonObject();
                alarm |= machine.get("alarm").getAsBoolean();
                connected &= machine.get("connectionStatus").getAsInt() == 1;
            }
            area.addProperty("alarmStatus", alarm ? 1 : connected ? 0 : 2);
            data.add(area);
        }
        return ok(data);
    }
}
