// Event and rule endpoints of the stand-in: group and device event logs, event status, rule lists,
// details, contacts and trigger actions (incommon v2), and the legacy v1 rule editor's calls.
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.legacyError;
import static com.selrorex.ems.stub.EmsServer.legacyOk;
import static com.selrorex.ems.stub.EmsServer.legacyPage;
import static com.selrorex.ems.stub.EmsServer.ok;
import static com.selrorex.ems.stub.EmsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Seed "events" (eventId, ruleId, groupId, deviceId, eventName, eventStatus 0 new / 1 handled /
 * 2 confirmed, importance, reportTime, handledTime, confirmedTime) and "rules" (ruleId, ruleName,
 * groupId, importance, enableStatus, the notify and polling settings of {@link #RULE_FIELDS},
 * executeInterval {startHour, endHour}, ruleCondition [{deviceId, attribute, operator, value}],
 * triggerActions [{name, deviceId, action, controls}], contacts [{userId, notifyType}]).
 * An event time below 0 is an offset from the moment the state is first read after a reset, so a
 * seed can hold events of "the last days". A group's events and rules are those of its subtree.
 */
final class EventRoutes {

    private static final String[] TIME_KEYS = {"reportTime", "handledTime", "confirmedTime"};
    /** Rule settings: seed key (camelCase) -> the app's key (snake_case); missing ones are 0. */
    private static final String[][] RULE_FIELDS = {
            {"importance", "importance"}, {"ruleType", "rule_type"}, {"pollingInterval", "polling_interval"},
            {"repeatType", "repeat_type"}, {"afterTriggerType", "after_trigger_type"},
            {"notNotifyInterval", "not_notify_interval"}, {"enableStatus", "enable_status"},
            {"notifyType", "notify_type"}, {"notifyTimes", "notify_times"}, {"notifyInterval", "notify_interval"}};
    private static final int EVENT_HANDLED = 1;
    private static final int EVENT_CONFIRMED = 2;

    private final EmsServer mServer;

    private EventRoutes(EmsServer server) {
        mServer = server;
    }

    static void register(EmsServer server) {
        EventRoutes r = new EventRoutes(server);
        server.route("GET", "api/incommon/v2/rule/event/loglist", r::groupEventLog);
        server.route("GET", "api/incommon/v2/rule/event/rulelist", r::ruleEventLog);
        server.route("PUT", "api/incommon/v2/rule/event/status", r::eventStatus);
        server.route("GET", "api/incommon/v2/rule/list/{groupId}", r::ruleList);
        server.route("GET", "api/incommon/v2/rule/info", r::ruleInfo);
        server.route("GET", "api/incommon/v2/rules/info", r::rulesInfo);
        server.route("GET", "api/incommon/v2/rule/trigger_action/{ruleId}", r::triggerActions);
        server.route("GET", "api/incommon/v2/rule/contact", r::contacts);
        server.route("PUT", "api/incommon/v2/rule/update", r::ruleUpdate);
        server.route("GET", "api/incommon/v2/rule/ruleIds/{deviceId}", r::deviceRuleIds);
        // legacy v1 (no usable token; user_id is the app's encrypted account); the device
        // pickers' isasapi/core/1/device/list is IrRoutes'
        server.route("POST", "isasapi/core/1/user/list/search", r::legacyUserSearch);
        server.route("POST", "isasapi/eca/1/device/rule/info", r::legacyAddRule);
        server.route("DELETE", "isasapi/eca/1/device/rule/info", r::legacyDeleteRule);
        server.route("POST", "isasapi/eca/1/device/rule/contact_list", r::legacyAddContacts);
    }

    // ------------------------------------------------------------------ events

    /** GET rule/event/loglist (groupId, startTime, endTime) -> EventLogListResponse {data:[EventDTO]}, newest first. */
    private JsonElement groupEventLog(EmsServer.Req req) {
        Set<Long> groups = groupIds(mServer.visibleGroup(req, req.paramLong("groupId")));
        long start = req.paramLong("startTime");
        long end = req.paramLong("endTime");
        JsonArray list = new JsonArray();
        for (JsonObject event : events()) {
            long time = event.get("reportTime").getAsLong();
            if (groups.contains(event.get("groupId").getAsLong()) && time >= start && time <= end) {
                list.add(eventDto(event));
            }
        }
        return ok(list);
    }

    /** GET rule/event/rulelist (ruleIds, eventStatus: comma lists; startTime, endTime) -> EventLogListResponse. */
    private JsonElement ruleEventLog(EmsServer.Req req) {
        Set<String> ruleIds = new HashSet<>(Arrays.asList(req.param("ruleIds").split(",")));
        Set<String> statuses = new HashSet<>(Arrays.asList(req.param("eventStatus").split(",")));
        long start = req.paramLong("startTime");
        long end = req.paramLong("endTime");
        JsonArray list = new JsonArray();
        for (JsonObject event : events()) {
            long time = event.get("reportTime").getAsLong();
            if (ruleIds.contains(str(event, "ruleId")) && statuses.contains(str(event, "eventStatus"))
                    && time >= start && time <= end && visible(req, event)) {
                list.add(eventDto(event));
            }
        }
        return ok(list);
    }

    /** PUT rule/event/status (eventId, ruleId, eventStatus) -> EventStatusResponse {event_log}; stamps the handled/confirmed time. */
    private JsonElement eventStatus(EmsServer.Req req) {
        long eventId = req.paramLong("eventId");
        JsonObject event = null;
        for (JsonObject e : events()) {
            if (e.get("eventId").getAsLong() == eventId && e.get("ruleId").getAsLong() == req.paramLong("ruleId")) {
                event = e;
            }
        }
        if (event == null || !visible(req, event)) {
            throw new EmsServer.ApiError(404, "event not found: " + eventId);
        }
        int status = (int) req.paramLong("eventStatus");
        if (status < 0 || status > EVENT_CONFIRMED) {
            throw new EmsServer.ApiError(400, "eventStatus is 0, 1 or 2");
        }
        event.addProperty("eventStatus", status);
        String stamp = status == EVENT_HANDLED ? "handledTime" : status == EVENT_CONFIRMED ? "confirmedTime" : null;
        if (stamp != null && event.get(stamp).getAsLong() == 0) {
            event.addProperty(stamp, System.currentTimeMillis());
        }
        JsonObject answer = ok(null);
        answer.remove("data");
        answer.add("event_log", eventDto(event));
        return answer;
    }

    /** The seed's events, relative times made absolute. */
    private List<JsonObject> events() {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(mServer.state(), "events")) {
            JsonObject event = e.getAsJsonObject();
            for (String key : TIME_KEYS) {
                long time = event.has(key) ? event.get(key).getAsLong() : 0;
                event.addProperty(key, time < 0 ? now + time : time);
            }
            list.add(event);
        }
        list.sort((a, b) -> Long.compare(b.get("reportTime").getAsLong(), a.get("reportTime").getAsLong()));
        return list;
    }

    private JsonObject eventDto(JsonObject event) {
        JsonObject dto = event.deepCopy();
        JsonObject device = device(str(event, "deviceId"));
        dto.addProperty("devCategory", device == null ? "UNKNOWN" : str(device, "category"));
        dto.addProperty("devExtType", device == null ? null : str(device, "deviceExtType"));
        return dto;
    }

    private boolean visible(EmsServer.Req req, JsonObject groupOwned) {
        try {
            mServer.visibleGroup(req, groupOwned.get("groupId").getAsLong());
            return true;
        } catch (EmsServer.ApiError e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ rules

    /** GET rule/list/{groupId} (page from 1, limit; default 1 and 10) -> RuleListResponse {data:{list, pagination}}. */
    private JsonElement ruleList(EmsServer.Req req) {
        Set<Long> groups = groupIds(mServer.visibleGroup(req, req.pathLong("groupId")));
        int page = req.opt("page") == null ? 1 : (int) req.paramLong("page");
        int limit = req.opt("limit") == null ? 10 : (int) req.paramLong("limit");
        if (page < 1 || limit < 1) {
            throw new EmsServer.ApiError(400, "page and limit start at 1");
        }
        List<JsonObject> rules = new ArrayList<>();
        for (JsonElement r : array(mServer.state(), "rules")) {
            if (groups.contains(r.getAsJsonObject().get("groupId").getAsLong())) {
                rules.add(r.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rules.size(), page * limit); i++) {
            list.add(ruleDto(rules.get(i)));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("limit", limit);
        pagination.addProperty("total", rules.size());
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagination", pagination);
        return ok(data);
    }

    /** GET rule/info (ruleId) -> RuleInfoResponse {rule_info: RuleDTO}. */
    private JsonElement ruleInfo(EmsServer.Req req) {
        return ruleAnswer(visibleRule(req, req.paramLong("ruleId")));
    }

    /** GET rules/info (ruleIds: comma list, may be empty) -> RuleInfoListResponse {data:[RuleDTO]}; unknown ids are left out. */
    private JsonElement rulesInfo(EmsServer.Req req) {
        JsonArray list = new JsonArray();
        String ids = req.opt("ruleIds") == null ? "" : req.opt("ruleIds");
        for (String id : ids.split(",")) {
            JsonObject rule = id.isEmpty() ? null : rule(Long.parseLong(id.trim()));
            if (rule != null && visible(req, rule)) {
                list.add(ruleDto(rule));
            }
        }
        return ok(list);
    }

    /** GET rule/trigger_action/{ruleId} -> RuleTriggerActionResponse {data:[{name, device, action, controls}]}. */
    private JsonElement triggerActions(EmsServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement a : array(visibleRule(req, req.pathLong("ruleId")), "triggerActions")) {
            JsonObject action = a.getAsJsonObject();
            JsonObject dto = new JsonObject();
            dto.addProperty("name", str(action, "name"));
            dto.add("device", deviceInfo(str(action, "deviceId")));
            dto.addProperty("action", str(action, "action"));
            dto.addProperty("controls", str(action, "controls"));
            list.add(dto);
        }
        return ok(list);
    }

    /** GET rule/contact (ruleId) -> ContactListResponse {data:[{rule_id, notify_type, user:{user_name}}]}. */
    private JsonElement contacts(EmsServer.Req req) {
        JsonObject rule = visibleRule(req, req.paramLong("ruleId"));
        JsonArray list = new JsonArray();
        for (JsonElement c : array(rule, "contacts")) {
            JsonObject contact = c.getAsJsonObject();
            JsonObject user = mServer.findUserById(contact.get("userId").getAsLong());
            JsonObject dto = new JsonObject();
            dto.addProperty("rule_id", rule.get("ruleId").getAsLong());
            dto.addProperty("notify_type", contact.get("notifyType").getAsInt());
            JsonObject userDto = new JsonObject();
            userDto.addProperty("user_name", user == null ? str(contact, "userId") : str(user, "userName"));
            dto.add("user", userDto);
            list.add(dto);
        }
        return ok(list);
    }

    /** PUT rule/update (ruleId, enableStatus 0/1) -> RuleStatusResponse {rule_info}. */
    private JsonElement ruleUpdate(EmsServer.Req req) {
        JsonObject rule = visibleRule(req, req.paramLong("ruleId"));
        long status = req.paramLong("enableStatus");
        if (status != 0 && status != 1) {
            throw new EmsServer.ApiError(400, "enableStatus is 0 or 1");
        }
        rule.addProperty("enableStatus", status);
        return ruleAnswer(rule);
    }

    /** GET rule/ruleIds/{deviceId} -> RuleIdsResponse {data:{deviceId, ruleIds}}: the rules with a condition on the device. */
    private JsonElement deviceRuleIds(EmsServer.Req req) {
        String deviceId = req.mPathParams.get("deviceId");
        JsonObject device = device(deviceId);
        if (device == null || !visible(req, device)) {
            throw new EmsServer.ApiError(404, "device not found: " + deviceId);
        }
        JsonArray ids = new JsonArray();
        for (JsonElement r : array(mServer.state(), "rules")) {
            for (JsonElement c : array(r.getAsJsonObject(), "ruleCondition")) {
                if (deviceId.equals(str(c.getAsJsonObject(), "deviceId")) && !ids.contains(r.getAsJsonObject().get("ruleId"))) {
                    ids.add(r.getAsJsonObject().get("ruleId"));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", deviceId);
        data.add("ruleIds", ids);
        return ok(data);
    }

    private JsonObject ruleAnswer(JsonObject rule) {
        JsonObject answer = ok(null);
        answer.remove("data");
        answer.add("rule_info", ruleDto(rule));
        return answer;
    }

    private JsonObject visibleRule(EmsServer.Req req, long ruleId) {
        JsonObject rule = rule(ruleId);
        if (rule == null || !visible(req, rule)) {
            throw new EmsServer.ApiError(404, "rule not found: " + ruleId);
        }
        return rule;
    }

    private JsonObject rule(long ruleId) {
        for (JsonElement r : array(mServer.state(), "rules")) {
            if (r.getAsJsonObject().get("ruleId").getAsLong() == ruleId) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** RuleDTO, snake_case as the app's DTOs name it; conditions carry their device. */
    private JsonObject ruleDto(JsonObject rule) {
        JsonObject dto = new JsonObject();
        dto.addProperty("rule_id", rule.get("ruleId").getAsLong());
        dto.addProperty("rule_name", str(rule, "ruleName"));
        dto.addProperty("group_id", str(rule, "groupId"));
        for (String[] field : RULE_FIELDS) {
            dto.addProperty(field[1], rule.has(field[0]) ? rule.get(field[0]).getAsLong() : 0);
        }
        JsonObject interval = rule.has("executeInterval") ? rule.getAsJsonObject("executeInterval") : new JsonObject();
        JsonObject intervalDto = new JsonObject();
        intervalDto.addProperty("start_hour", interval.has("startHour") ? interval.get("startHour").getAsInt() : 0);
        intervalDto.addProperty("end_hour", interval.has("endHour") ? interval.get("endHour").getAsInt() : 24);
        dto.add("execute_interval", intervalDto);
        JsonArray conditions = new JsonArray();
        for (JsonElement c : array(rule, "ruleCondition")) {
            JsonObject condition = c.getAsJsonObject();
            JsonObject conditionDto = new JsonObject();
            conditionDto.add("device", deviceInfo(str(condition, "deviceId")));
            conditionDto.addProperty("attribute", condition.get("attribute").getAsLong());
            conditionDto.addProperty("operator", str(condition, "operator"));
            conditionDto.addProperty("value", str(condition, "value"));
            conditions.add(conditionDto);
        }
        dto.add("rule_condition", conditions);
        // the list row's icon is the first condition's device
        JsonObject first = conditions.isEmpty() ? new JsonObject() : conditions.get(0).getAsJsonObject().getAsJsonObject("device");
        dto.addProperty("dev_category", str(first, "dev_category"));
        dto.addProperty("dev_ext_type", str(first, "dev_ext_type"));
        return dto;
    }

    // ------------------------------------------------------------------ legacy v1

    /**
     * POST isasapi/core/1/user/list/search {user_id, apsystem, group_ids, limit, page_number} ->
     * vo.user.UserListResponse: the users whose group is one of group_ids, by id.
     */
    private JsonElement legacyUserSearch(EmsServer.Req req) {
        JsonObject body = req.bodyJson();
        Set<Long> groups = new HashSet<>();
        for (JsonElement g : array(body, "group_ids")) {
            groups.add(g.getAsLong());
        }
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement u : array(mServer.state(), "users")) {
            if (groups.contains(u.getAsJsonObject().get("groupId").getAsLong())) {
                users.add(u.getAsJsonObject());
            }
        }
        users.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        int page = body.get("page_number").getAsInt();
        int limit = body.get("limit").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(users.size(), page * limit); i++) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", str(users.get(i), "id"));
            user.addProperty("user_name", str(users.get(i), "userName"));
            list.add(user);
        }
        JsonObject answer = legacyPage(users.size(), limit, page);
        answer.add("user_list", list);
        return answer;
    }

    /**
     * POST isasapi/eca/1/device/rule/info (SettingEventManageData JSON) -> SettingEventManageDataResponse
     * {status, err, rule_info (with its new rule_id)}; the rule is kept for the new API.
     */
    private JsonElement legacyAddRule(EmsServer.Req req) {
        JsonObject body = req.bodyJson();
        JsonObject group = mServer.findGroup(body.get("group_id").getAsLong());
        if (group == null || array(body, "rule_condition").isEmpty()) {
            return legacyError("7100", group == null ? "group not found" : "a rule needs a condition");
        }
        long ruleId = 0;
        for (JsonElement r : array(mServer.state(), "rules")) {
            ruleId = Math.max(ruleId, r.getAsJsonObject().get("ruleId").getAsLong());
        }
        ruleId++;
        JsonObject rule = new JsonObject();
        rule.addProperty("ruleId", ruleId);
        rule.addProperty("ruleName", str(body, "rule_name"));
        rule.addProperty("groupId", group.get("groupId").getAsLong());
        for (String[] field : RULE_FIELDS) {
            rule.addProperty(field[0], body.has(field[1]) ? body.get(field[1]).getAsLong() : 0);
        }
        JsonObject interval = body.has("execute_interval") ? body.getAsJsonObject("execute_interval") : new JsonObject();
        JsonObject executeInterval = new JsonObject();
        executeInterval.addProperty("startHour", interval.has("start_hour") ? interval.get("start_hour").getAsInt() : 0);
        executeInterval.addProperty("endHour", interval.has("end_hour") ? interval.get("end_hour").getAsInt() : 24);
        rule.add("executeInterval", executeInterval);
        JsonArray conditions = new JsonArray();
        for (JsonElement c : array(body, "rule_condition")) {
            JsonObject condition = new JsonObject();
            condition.addProperty("deviceId", str(c.getAsJsonObject(), "dev_id"));
            condition.addProperty("attribute", c.getAsJsonObject().get("attribute").getAsLong());
            condition.addProperty("operator", str(c.getAsJsonObject(), "operator"));
            condition.addProperty("value", str(c.getAsJsonObject(), "value"));
            conditions.add(condition);
        }
        rule.add("ruleCondition", conditions);
        rule.add("triggerActions", new JsonArray());
        rule.add("contacts", new JsonArray());
        array(mServer.state(), "rules").add(rule);

        JsonObject ruleInfo = body.deepCopy();
        ruleInfo.addProperty("rule_id", ruleId);
        JsonObject answer = legacyOk();
        answer.add("rule_info", ruleInfo);
        return answer;
    }

    /** DELETE isasapi/eca/1/device/rule/info (rule_id, user_id, apsystem) -> {status, err}; its events stay. */
    private JsonElement legacyDeleteRule(EmsServer.Req req) {
        JsonArray rules = array(mServer.state(), "rules");
        for (int i = 0; i < rules.size(); i++) {
            if (rules.get(i).getAsJsonObject().get("ruleId").getAsLong() == req.paramLong("rule_id")) {
                rules.remove(i);
                return legacyOk();
            }
        }
        return legacyError("7100", "rule not found: " + req.param("rule_id"));
    }

    /**
     * POST isasapi/eca/1/device/rule/contact_list {user_id, apsystem, rule_id, notify_list:
     * [{notify_type, user_id}]} -> NotificationContactListResponse; replaces the rule's contacts.
     */
    private JsonElement legacyAddContacts(EmsServer.Req req) {
        JsonObject body = req.bodyJson();
        JsonObject rule = rule(body.get("rule_id").getAsLong());
        if (rule == null) {
            return legacyError("7100", "rule not found: " + body.get("rule_id"));
        }
        JsonArray contacts = new JsonArray();
        JsonArray notifyList = new JsonArray();
        for (JsonElement n : array(body, "notify_list")) {
            JsonObject member = n.getAsJsonObject();
            JsonObject contact = new JsonObject();
            contact.addProperty("userId", member.get("user_id").getAsLong());
            contact.addProperty("notifyType", member.get("notify_type").getAsInt());
            contacts.add(contact);
            JsonObject user = new JsonObject();
            user.addProperty("user_id", str(member, "user_id"));
            JsonObject notify = new JsonObject();
            notify.addProperty("rule_id", rule.get("ruleId").getAsLong());
            notify.addProperty("notify_type", str(member, "notify_type"));
            notify.add("user", user);
            notifyList.add(notify);
        }
        rule.add("contacts", contacts);
        JsonObject answer = legacyOk();
        answer.add("notify_list", notifyList);
        return answer;
    }

    // ------------------------------------------------------------------ devices and groups

    private Set<Long> groupIds(JsonObject group) {
        Set<Long> ids = new HashSet<>();
        for (JsonObject g : mServer.subtree(group)) {
            ids.add(g.get("groupId").getAsLong());
        }
        return ids;
    }

    private JsonObject device(String deviceId) {
        for (JsonElement d : array(mServer.state(), "devices")) {
            if (d.getAsJsonObject().get("id").getAsString().equals(deviceId)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** DeviceDTO.Info / vo.device.DeviceInfo keys; an unknown device keeps just its id. */
    private JsonObject deviceInfo(String deviceId) {
        JsonObject device = device(deviceId);
        JsonObject info = new JsonObject();
        info.addProperty("dev_id", deviceId);
        info.addProperty("dev_name", device == null ? null : str(device, "name"));
        info.addProperty("dev_category", device == null ? "UNKNOWN" : str(device, "category"));
        info.addProperty("dev_ext_type", device == null ? null : str(device, "deviceExtType"));
        return info;
    }
}
