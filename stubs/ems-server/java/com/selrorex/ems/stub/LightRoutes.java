// Lighting endpoints of the stand-in: light areas, clusters and scenarios, and their commands.
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.ok;
import static com.selrorex.ems.stub.EmsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.selrorex.ems.stub.EmsServer.ApiError;
import com.selrorex.ems.stub.EmsServer.Req;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lighting (infactory-backend/api/light/v2/...): areas of a building ("lightAreas", by groupId),
 * light clusters of an area ("lightClusters": deviceIds and the cluster's "attributes") and
 * scenarios ("lightScenarios": a list of {clusterId, attrId, value} actions). A command sets the
 * attribute on the cluster and on each of its devices.
 */
final class LightRoutes {

    static final String ATTR_SWITCH = "101000";
    static final String ATTR_DIMMING = "100800";

    private final EmsServer mServer;

    LightRoutes(EmsServer server) {
        mServer = server;
        String base = "infactory-backend/api/light/v2/";
        server.route("GET", base + "clusters", this::clusters);
        server.route("GET", base + "scenarios", this::scenarios);
        server.route("GET", base + "groupByAreaClusters", this::areaClusters);
        server.route("GET", base + "groupByAreaScenarios", this::areaScenarios);
        server.route("POST", base + "ctrlByClusterIds", this::ctrlByClusterIds);
        server.route("POST", base + "ctrlByScenarioId", this::ctrlByScenarioId);
    }

    /** Areas of the buildings under query groupid (visible to the user), seed order. */
    private List<JsonObject> areas(Req req) {
        Set<Long> groups = new HashSet<>();
        for (JsonObject g : mServer.subtree(mServer.visibleGroup(req, req.paramLong("groupid")))) {
            groups.add(g.get("groupId").getAsLong());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement a : array(mServer.state(), "lightAreas")) {
            if (groups.contains(a.getAsJsonObject().get("groupId").getAsLong())) {
                list.add(a.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonArray inArea(String key, long areaId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(mServer.state(), key)) {
            if (e.getAsJsonObject().get("areaId").getAsLong() == areaId) {
                list.add(key.equals("lightClusters") ? clusterVo(e.getAsJsonObject()) : scenarioVo(e.getAsJsonObject()));
            }
        }
        return list;
    }

    private static JsonObject clusterVo(JsonObject cluster) {
        JsonObject vo = new JsonObject();
        vo.add("clusterId", cluster.get("clusterId"));
        vo.add("areaId", cluster.get("areaId"));
        vo.addProperty("name", str(cluster, "name"));
        vo.add("attributes", cluster.get("attributes").deepCopy());
        return vo;
    }

    private static JsonObject scenarioVo(JsonObject scenario) {
        List<String> ids = new ArrayList<>();
        for (JsonElement action : array(scenario, "actions")) {
            String id = action.getAsJsonObject().get("clusterId").getAsString();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        JsonObject vo = new JsonObject();
        vo.add("scenarioId", scenario.get("scenarioId"));
        vo.add("areaId", scenario.get("areaId"));
        vo.addProperty("name", str(scenario, "name"));
        vo.addProperty("clusterIds", String.join(",", ids));
        return vo;
    }

    /** GET clusters?groupid= -> LightClustersResponse {data:[cluster]}. */
    private JsonElement clusters(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject area : areas(req)) {
            list.addAll(inArea("lightClusters", area.get("areaId").getAsLong()));
        }
        return ok(list);
    }

    /** GET scenarios?groupid= -> LightScenariosResponse {data:[scenario]}. */
    private JsonElement scenarios(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject area : areas(req)) {
            list.addAll(inArea("lightScenarios", area.get("areaId").getAsLong()));
        }
        return ok(list);
    }

    /** GET groupByAreaClusters?groupid= -> {data:[{areaId, areaName, clusterVos:[...]}]}. */
    private JsonElement areaClusters(Req req) {
        return ok(byArea(req, "lightClusters", "clusterVos"));
    }

    /** GET groupByAreaScenarios?groupid= -> {data:[{areaId, areaName, scenarioVos:[...]}]}. */
    private JsonElement areaScenarios(Req req) {
        return ok(byArea(req, "lightScenarios", "scenarioVos"));
    }

    private JsonArray byArea(Req req, String key, String listKey) {
        JsonArray list = new JsonArray();
        for (JsonObject area : areas(req)) {
            JsonObject vo = new JsonObject();
            vo.add("areaId", area.get("areaId"));
            vo.addProperty("areaName", str(area, "areaName"));
            vo.add(listKey, inArea(key, area.get("areaId").getAsLong()));
            list.add(vo);
        }
        return list;
    }

    /** POST ctrlByClusterIds, body [{clusterId, attrId, value}] -> the applied commands. */
    private JsonElement ctrlByClusterIds(Req req) {
        JsonArray commands;
        try {
            commands = JsonParser.parseString(req.mBody).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(400, "body is not a JSON array");
        }
        if (commands.isEmpty()) {
            throw new ApiError(400, "no cluster given");
        }
        for (JsonElement c : commands) {
            JsonObject command = c.getAsJsonObject();
            check(req, command.get("clusterId").getAsLong(), command.get("attrId").getAsString(), command.get("value").getAsInt());
        }
        for (JsonElement c : commands) {
            JsonObject command = c.getAsJsonObject();
            apply(command.get("clusterId").getAsLong(), command.get("attrId").getAsString(), command.get("value").getAsInt());
        }
        JsonObject answer = ok(commands);
        answer.addProperty("message", commands.size() + " cluster(s) set");
        return answer;
    }

    /** POST ctrlByScenarioId, body {scenarioId} -> {data: message}: applies the scenario's actions. */
    private JsonElement ctrlByScenarioId(Req req) {
        JsonElement id = req.bodyJson().get("scenarioId");
        JsonObject scenario = null;
        for (JsonElement s : array(mServer.state(), "lightScenarios")) {
            if (id != null && s.getAsJsonObject().get("scenarioId").getAsLong() == id.getAsLong()) {
                scenario = s.getAsJsonObject();
            }
        }
        if (scenario == null) {
            throw new ApiError(404, "scenario not found: " + id);
        }
        checkArea(req, scenario.get("areaId").getAsLong());
        for (JsonElement a : array(scenario, "actions")) {
            JsonObject action = a.getAsJsonObject();
            apply(action.get("clusterId").getAsLong(), action.get("attrId").getAsString(), action.get("value").getAsInt());
        }
        String message = "Scenario \"" + str(scenario, "name") + "\" applied";
        JsonObject answer = ok(new JsonPrimitive(message));
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject cluster(long clusterId) {
        for (JsonElement c : array(mServer.state(), "lightClusters")) {
            if (c.getAsJsonObject().get("clusterId").getAsLong() == clusterId) {
                return c.getAsJsonObject();
            }
        }
        throw new ApiError(404, "cluster not found: " + clusterId);
    }

    private void check(Req req, long clusterId, String attrId, int value) {
        checkArea(req, cluster(clusterId).get("areaId").getAsLong());
        boolean valid = ATTR_SWITCH.equals(attrId) ? value == 0 || value == 1
                : ATTR_DIMMING.equals(attrId) && value >= 0 && value <= 100;
        if (!valid) {
            throw new ApiError(400, "bad command: attrId " + attrId + " value " + value);
        }
    }

    private void checkArea(Req req, long areaId) {
        for (JsonElement a : array(mServer.state(), "lightAreas")) {
            if (a.getAsJsonObject().get("areaId").getAsLong() == areaId) {
                mServer.visibleGroup(req, a.getAsJsonObject().get("groupId").getAsLong());
                return;
            }
        }
        throw new ApiError(404, "area not found: " + areaId);
    }

    private void apply(long clusterId, String attrId, int value) {
        JsonObject cluster = cluster(clusterId);
        cluster.getAsJsonObject("attributes").addProperty(attrId, String.valueOf(value));
        for (JsonElement d : array(cluster, "deviceIds")) {
            for (JsonElement device : array(mServer.state(), "devices")) {
                if (d.getAsString().equals(str(device.getAsJsonObject(), "id"))) {
                    device.getAsJsonObject().getAsJsonObject("attributes").addProperty(attrId, String.valueOf(value));
                }
            }
        }
    }
}
