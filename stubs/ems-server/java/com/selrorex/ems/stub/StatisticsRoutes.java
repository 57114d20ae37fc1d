// Statistics, history, area/building and health endpoints of the backend stand-in.
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.legacyDevice;
import static com.selrorex.ems.stub.EmsServer.legacyOk;
import static com.selrorex.ems.stub.EmsServer.ok;
import static com.selrorex.ems.stub.EmsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Readings over time come from the seed's "readings": per device and attribute a daily profile of
 * 24 hourly values (hour of day in the device group's zone). A reading exists for every hour from
 * the requested start up to the requested end, never past now; statistics group those hourly
 * readings into slots of an hour, a day or a month from the requested start (sum, avg, min, max,
 * count). An attribute without a profile has no readings.
 *
 * Health: "healthLog" (per group and set type, abnormal records with their triggered devices
 * and conditions); the index is 100 less "healthPenalty" per record of that group and type.
 * Maintenance: "maintenanceSchedule" (per group, check item due every intervalDays from firstInspection).
 *
 * The legacy v1 API (/isasapi/...) sends no usable token and user_id = the AES-encrypted account:
 * it is accepted as sent. The incommon v2 paths need the token (EmsServer) and a visible group.
 */
final class StatisticsRoutes {

    private static final long HOUR = 3600_000L;
    private static final double HEALTH_PENALTY = 4.5;

    private final EmsServer mServer;

    private StatisticsRoutes(EmsServer server) {
        mServer = server;
    }

    static void register(EmsServer server) {
        StatisticsRoutes r = new StatisticsRoutes(server);
        // incommon v2
        server.route("GET", "api/incommon/v2/statistics/{cat}/{id}", r::statistics);
        server.route("GET", "api/incommon/v2/historical/{cat}/{id}", r::historical);
        // legacy v1
        server.route("GET", "isasapi/eca/1/device/list", r::legacyDeviceList);
        server.route("GET", "isasapi/core/1/device/info", r::legacyDeviceInfo);
        server.route("GET", "isasapi/core/1/statistics/device", r::legacyStatisticsDevice);
        server.route("GET", "isasapi/core/1/statistics/meter", r::legacyStatisticsMeter);
        server.route("GET", "isasapi/eca/1/group/maintenance_list", r::maintenanceList);
        server.route("GET", "isasapi/infactory/v2/healthrule/healthruleindex/{groupId}", r::healthIndex);
        server.route("GET", "isasapi/infactory/v2/healthrule/healthruleinfo/{groupId}", r::healthInfo);
    }

    // ------------------------------------------------------------------ readings

    /** Slot length of a stats type: H / 2 = hour, D / 3 = day, M / 4 = month. */
    private enum Slot { HOUR, DAY, MONTH }

    private static Slot slot(String statsType) {
        switch (statsType) {
            case "H":
            case "2":
                return Slot.HOUR;
            case "D":
            case "3":
                return Slot.DAY;
            case "M":
            case "4":
                return Slot.MONTH;
            default:
                throw new EmsServer.ApiError(400, "unknown stats_type: " + statsType);
        }
    }

    /** One slot's readings: its start and the hourly values in it. */
    private static final class Bucket {
        final long mStart;
        final List<Double> mValues = new ArrayList<>();

        Bucket(long start) {
            mStart = start;
        }

        double sum() {
            double sum = 0;
            for (double v : mValues) {
                sum += v;
            }
            return sum;
        }

        double min() {
            return mValues.stream().mapToDouble(Double::doubleValue).min().orElse(0);
        }

        double max() {
            return mValues.stream().mapToDouble(Double::doubleValue).max().orElse(0);
        }
    }

    private JsonObject device(String id) {
        for (JsonElement d : array(mServer.state(), "devices")) {
            if (id.equals(str(d.getAsJsonObject(), "id"))) {
                return d.getAsJsonObject();
            }
        }
        throw new EmsServer.ApiError(404, "device not found: " + id);
    }

    private ZoneId zone(JsonObject device) {
        JsonObject group = mServer.findGroup(device.get("groupId").getAsLong());
        String zoneId = group == null ? null : str(group, "zoneId");
        return ZoneId.of(zoneId != null ? zoneId : "UTC");
    }

    private JsonArray profile(JsonObject device, String attr) {
        JsonObject readings = mServer.state().has("readings") ? mServer.state().getAsJsonObject("readings") : null;
        JsonObject byAttr = readings == null || !readings.has(str(device, "id")) ? null
                : readings.getAsJsonObject(str(device, "id"));
        return byAttr == null || !byAttr.has(attr) ? null : byAttr.getAsJsonArray(attr);
    }

    /** The hourly readings of [start, min(end, now)) grouped into slots from start; empty slots left out. */
    private List<Bucket> buckets(JsonObject device, String attr, Slot slot, long start, long end) {
        List<Bucket> buckets = new ArrayList<>();
        JsonArray profile = profile(device, attr);
        long to = Math.min(end, System.currentTimeMillis());
        if (profile == null || start >= to) {
            return buckets;
        }
        ZoneId zone = zone(device);
        ZonedDateTime slotStart = Instant.ofEpochMilli(start).atZone(zone);
        while (slotStart.toInstant().toEpochMilli() < to) {
            ZonedDateTime slotEnd = slot == Slot.HOUR ? slotStart.plusHours(1)
                    : slot == Slot.DAY ? slotStart.plusDays(1) : slotStart.plusMonths(1);
            Bucket bucket = new Bucket(slotStart.toInstant().toEpochMilli());
            long first = (bucket.mStart + HOUR - 1) / HOUR * HOUR;
            long last = Math.min(slotEnd.toInstant().toEpochMilli(), to);
            for (long t = first; t < last; t += HOUR) {
                int hour = Instant.ofEpochMilli(t).atZone(zone).getHour();
                bucket.mValues.add(profile.get(hour).getAsDouble());
            }
            if (!bucket.mValues.isEmpty()) {
                buckets.add(bucket);
            }
            slotStart = slotEnd;
        }
        return buckets;
    }

    private static List<String> ids(String list) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return new ArrayList<>(ids);
    }

    private static double round(double v) {
        return Math.round(v * 1000d) / 1000d;
    }

    // ------------------------------------------------------------------ incommon v2

    private JsonObject visibleDevice(EmsServer.Req req) {
        JsonObject device = device(req.mPathParams.get("id"));
        mServer.visibleGroup(req, device.get("groupId").getAsLong());
        return device;
    }

    /**
     * GET api/incommon/v2/statistics/{cat}/{id}/?attr_ids&stats_type(2 hour, 3 day)&start_time&end_time
     * -> DeviceStatisticsResponse {data:{startTime, endTime, devicesStatistics:[{attrId, statisticsValues:[{statsTime, sum, avg}]}]}}
     */
    private JsonElement statistics(EmsServer.Req req) {
        JsonObject device = visibleDevice(req);
        Slot slot = slot(req.param("stats_type"));
        long start = req.paramLong("start_time");
        long end = req.paramLong("end_time");
        JsonArray list = new JsonArray();
        for (String attr : ids(req.param("attr_ids"))) {
            JsonArray values = new JsonArray();
            for (Bucket b : buckets(device, attr, slot, start, end)) {
                JsonObject v = new JsonObject();
                v.addProperty("statsTime", b.mStart);
                v.addProperty("sum", round(b.sum()));
                v.addProperty("avg", round(b.sum() / b.mValues.size()));
                values.add(v);
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("attrId", attr);
            stat.add("statisticsValues", values);
            list.add(stat);
        }
        JsonObject data = new JsonObject();
        data.addProperty("startTime", start);
        data.addProperty("endTime", end);
        data.add("devicesStatistics", list);
        return ok(data);
    }

    /** GET api/incommon/v2/historical/{cat}/{id}/?attr_ids&start_time&end_time -> {data:{history:[{attrId, values:[{reportTime, updateTime, value}]}]}} (hourly readings). */
    private JsonElement historical(EmsServer.Req req) {
        JsonObject device = visibleDevice(req);
        long start = req.paramLong("start_time");
        long end = req.paramLong("end_time");
        JsonArray history = new JsonArray();
        for (String attr : ids(req.param("attr_ids"))) {
            JsonArray values = new JsonArray();
            for (Bucket b : buckets(device, attr, Slot.HOUR, start, end)) {
                JsonObject v = new JsonObject();
                v.addProperty("reportTime", b.mStart);
                v.addProperty("updateTime", b.mStart);
                v.addProperty("value", round(b.sum()));
                values.add(v);
            }
            JsonObject h = new JsonObject();
            h.addProperty("attrId", attr);
            h.add("values", values);
            history.add(h);
        }
        JsonObject data = new JsonObject();
        data.add("history", history);
        return ok(data);
    }

    // ------------------------------------------------------------------ legacy v1

    /**
     * GET isasapi/eca/1/device/list?limit&group_id&page_number(from 1)&user_id&apsystem -> DeviceListResponse:
     * the devices of the group and the groups under it, in seed order, one page of limit.
     */
    private JsonElement legacyDeviceList(EmsServer.Req req) {
        long groupId = req.paramLong("group_id");
        int limit = (int) req.paramLong("limit");
        int page = (int) req.paramLong("page_number");
        JsonObject group = mServer.findGroup(groupId);
        if (group == null) {
            throw new EmsServer.ApiError(404, "group not found: " + groupId);
        }
        Set<Long> groups = new LinkedHashSet<>();
        for (JsonObject g : mServer.subtree(group)) {
            groups.add(g.get("groupId").getAsLong());
        }
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement d : array(mServer.state(), "devices")) {
            if (groups.contains(d.getAsJsonObject().get("groupId").getAsLong())) {
                devices.add(d.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(devices.size(), page * limit); i++) {
            list.add(legacyDevice(devices.get(i)));
        }
        JsonObject answer = legacyOk();
        answer.addProperty("total_count", devices.size());
        answer.addProperty("limit", limit);
        answer.addProperty("total_pages", (devices.size() + limit - 1) / limit);
        answer.addProperty("current_pages", page);
        answer.addProperty("group_id", groupId);
        answer.add("device_info_list", list);
        return answer;
    }

    /**
     * GET isasapi/core/1/device/info?dev_id&attributes(comma list)&user_id&apsystem -> DeviceInformationResponse:
     * each asked attribute with the device's current value (null when it has none).
     */
    private JsonElement legacyDeviceInfo(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        JsonObject attributes = device.getAsJsonObject("attributes");
        JsonArray list = new JsonArray();
        for (String attr : ids(req.param("attributes"))) {
            JsonObject value = new JsonObject();
            value.add("value", attributes != null && attributes.has(attr) ? attributes.get(attr) : JsonNull.INSTANCE);
            value.add("report_time", device.get("reportTime"));
            JsonObject a = new JsonObject();
            a.addProperty("attribute", Long.parseLong(attr));
            a.add("attribute_value", value);
            list.add(a);
        }
        JsonObject answer = legacyOk();
        answer.add("device_info", legacyDevice(device));
        answer.add("attributes_list", list);
        return answer;
    }

    /**
     * GET isasapi/core/1/statistics/device?dev_id&attributes(comma list)&stats_type(H|D)&start_time&end_time&user_id
     * -> DevicesStatisticsResponse {dev_statistic_list:[{device, statistic_list:[{attribute, value_list:[{stats_time, max, min, avg, sum, count}]}]}]}.
     * An energy slot (501200) is the kWh used in it, the sum of its readings, which its callers read
     * from its max and min as well.
     */
    private JsonElement legacyStatisticsDevice(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        String statsType = req.param("stats_type");
        Slot slot = slot(statsType);
        long start = req.paramLong("start_time");
        long end = req.paramLong("end_time");
        JsonArray statistics = new JsonArray();
        for (String attr : ids(req.param("attributes"))) {
            JsonArray values = new JsonArray();
            boolean energy = "501200".equals(attr);
            for (Bucket b : buckets(device, attr, slot, start, end)) {
                JsonObject v = new JsonObject();
                v.addProperty("stats_time", b.mStart);
                v.addProperty("update_time", b.mStart);
                v.addProperty("max", round(energy ? b.sum() : b.max()));
                v.addProperty("min", round(energy ? b.sum() : b.min()));
                v.addProperty("avg", round(b.sum() / b.mValues.size()));
                v.addProperty("sum", round(b.sum()));
                v.addProperty("count", b.mValues.size());
                values.add(v);
            }
            JsonObject statistic = new JsonObject();
            statistic.addProperty("attribute", Long.parseLong(attr));
            statistic.add("value_list", values);
            statistics.add(statistic);
        }
        JsonObject devStatistic = new JsonObject();
        devStatistic.add("device", legacyDevice(device));
        devStatistic.add("statistic_list", statistics);
        JsonObject answer = legacyOk();
        answer.addProperty("start_time", start);
        answer.addProperty("end_time", end);
        answer.addProperty("stats_type", statsType);
        answer.addProperty("timezone", zone(device).getId());
        answer.add("dev_statistic_list", new JsonArray());
        answer.getAsJsonArray("dev_statistic_list").add(devStatistic);
        return answer;
    }

    /**
     * GET isasapi/core/1/statistics/meter?dev_id&stats_type(H|D)&start_time&end_time&user_id&timezone
     * -> StatisticsMeterResponse {dev_statistic_list:[{device, statistic_list:[{stats_time, total_energy}]}]}:
     * the kWh used (501200 readings) per slot.
     */
    private JsonElement legacyStatisticsMeter(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        String statsType = req.param("stats_type");
        long start = req.paramLong("start_time");
        long end = req.paramLong("end_time");
        JsonArray statistics = new JsonArray();
        for (Bucket b : buckets(device, "501200", slot(statsType), start, end)) {
            JsonObject s = new JsonObject();
            s.addProperty("stats_time", b.mStart);
            s.addProperty("total_energy", round(b.sum()));
            statistics.add(s);
        }
        JsonObject devStatistic = new JsonObject();
        devStatistic.add("device", legacyDevice(device));
        devStatistic.add("statistic_list", statistics);
        JsonObject answer = legacyOk();
        answer.addProperty("start_time", start);
        answer.addProperty("end_time", end);
        answer.addProperty("stats_type", statsType);
        answer.add("dev_statistic_list", new JsonArray());
        answer.getAsJsonArray("dev_statistic_list").add(devStatistic);
        return answer;
    }

    /**
     * GET isasapi/eca/1/group/maintenance_list?group_id&user_id&start_time&apsystem -> MaintenanceVO:
     * each of the group's items with its first inspection due at or after start_time, soonest first.
     */
    private JsonElement maintenanceList(EmsServer.Req req) {
        long groupId = req.paramLong("group_id");
        long start = req.paramLong("start_time");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement m : array(mServer.state(), "maintenanceSchedule")) {
            JsonObject item = m.getAsJsonObject();
            if (item.get("groupId").getAsLong() == groupId) {
                long first = item.get("firstInspection").getAsLong();
                long interval = item.get("intervalDays").getAsLong() * 24 * HOUR;
                long next = first >= start ? first : first + (start - first + interval - 1) / interval * interval;
                JsonObject due = new JsonObject();
                due.addProperty("check_item", str(item, "check_item"));
                due.addProperty("next_inspection", next);
                items.add(due);
            }
        }
        items.sort((a, b) -> Long.compare(a.get("next_inspection").getAsLong(), b.get("next_inspection").getAsLong()));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject answer = legacyOk();
        answer.add("maintenance_list", list);
        return answer;
    }

    /** The group's health records of this set type within [start, end], newest first (no bounds: all). */
    private JsonArray healthRecords(long groupId, String setType, Long start, Long end) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement r : array(mServer.state(), "healthLog")) {
            JsonObject record = r.getAsJsonObject();
            long time = record.get("reportTime").getAsLong();
            if (record.get("groupId").getAsLong() == groupId && setType.equals(str(record, "setType"))
                    && (start == null || time >= start) && (end == null || time <= end)) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(b.get("reportTime").getAsLong(), a.get("reportTime").getAsLong()));
        JsonArray history = new JsonArray();
        for (JsonObject record : records) {
            JsonObject h = record.deepCopy();
            h.remove("groupId");
            history.add(h);
        }
        return history;
    }

    private long healthGroup(EmsServer.Req req) {
        long groupId = req.pathLong("groupId");
        if (mServer.findGroup(groupId) == null) {
            throw new EmsServer.ApiError(404, "group not found: " + groupId);
        }
        return groupId;
    }

    /**
     * GET isasapi/infactory/v2/healthrule/healthruleindex/{groupId}?set_type(0 running, 1 safety)
     * -> HealthValueVO {data:{index, title, color, history}}: index = 100 less 4.5 per record.
     */
    private JsonElement healthIndex(EmsServer.Req req) {
        JsonArray history = healthRecords(healthGroup(req), req.param("set_type"), null, null);
        double index = Math.max(0, 100 - HEALTH_PENALTY * history.size());
        JsonObject data = new JsonObject();
        data.addProperty("index", index);
        data.addProperty("title", index >= 90 ? "Good" : index >= 70 ? "Attention" : "Abnormal");
        data.addProperty("color", index >= 90 ? "#4CAF50" : index >= 70 ? "#FF9800" : "#F44336");
        data.add("history", history);
        return ok(data);
    }

    /** GET isasapi/infactory/v2/healthrule/healthruleinfo/{groupId}?start_time&end_time&set_type -> HealthValueVO {data:{history}}. */
    private JsonElement healthInfo(EmsServer.Req req) {
        long groupId = healthGroup(req);
        JsonObject data = new JsonObject();
        data.add("history", healthRecords(groupId, req.param("set_type"),
                req.paramLong("start_time"), req.paramLong("end_time")));
        return ok(data);
    }
}
