// Legacy v1 endpoints of the stand-in (/isasapi/...): the device list of the device pickers, IR
// transceivers and their IR codes, air conditioners driven by command, device schedules; and the
// cameras' MJPEG stream. (The legacy device info these screens also read is StatisticsRoutes'.)
package com.selrorex.ems.stub;

import static com.selrorex.ems.stub.EmsServer.array;
import static com.selrorex.ems.stub.EmsServer.legacyDevice;
import static com.selrorex.ems.stub.EmsServer.legacyError;
import static com.selrorex.ems.stub.EmsServer.legacyOk;
import static com.selrorex.ems.stub.EmsServer.legacyPage;
import static com.selrorex.ems.stub.EmsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The legacy API sends no usable token and user_id is the encrypted account, so neither is checked;
 * requests name their device or group. Its answers are {"status":"ok","err":{"code":"0","msg":""},...}
 * with HTTP 200, and a refused command is {"status":"fail","err":{"code":"70xx","msg":...}}, still
 * with HTTP 200, as the app reads it.
 *
 * State: a device's learned IR codes are "irCodes" [{irId, irName}] in its seed entry (names hex
 * as the app sends them; a code just learned has none); the last code sent is "irSent" {irId, time}.
 * Schedules are the top-level "schedules" [{schedId, devId, name, freq ONCE|DAILY|WEEKLY, hour,
 * minute, weeks, date {year, month, day} for ONCE, enable "0"/"1", action {...}}].
 *
 * Cameras: attribute 620800/620900 is the stream's address and port, 600300 the account
 * "user:password" encrypted as the app decrypts it (AES-CBC, PKCS7, Base64; key and iv are the MD5 of
 * the app's placeholder "YOUR_SECRET_KEY"). A camera at 127.0.0.1 with no port is served by this
 * stand-in: the port is its own, and GET /video2.mjpg with that account as basic authentication
 * streams multipart JPEG frames of the camera's "frameColor".
 */
final class IrRoutes {

    private static final String ATTR_CONNECTION = "100900";
    private static final String ATTR_CREDENTIALS = "600300";
    private static final String ATTR_ADDRESS = "620800";
    private static final String ATTR_PORT = "620900";
    private static final String LOCAL_HOST = "127.0.0.1";
    static final String STREAM_PATH = "/video2.mjpg";
    static final String CAMERA_SECRET = "YOUR_SECRET_KEY";
    private static final String BOUNDARY = "frame";
    private static final int FRAME_WIDTH = 64;
    private static final int FRAME_HEIGHT = 36;
    /** A stream ends by itself after this many frames (10 s). */
    private static final int STREAM_FRAMES = 50;
    private static final int FRAME_MILLIS = 200;

    /** A bad or out-of-range parameter; the app shows the message. */
    private static final String ERR_PARAMETER = "7000";
    /** The device is offline; the app knows no message for it and shows "fail". */
    private static final String ERR_OFFLINE = "7401";
    /** A schedule's time is not a time of day. */
    private static final String ERR_TIME = "7106";

    private final EmsServer mServer;

    private IrRoutes(EmsServer server) {
        mServer = server;
    }

    static void register(EmsServer server) {
        IrRoutes r = new IrRoutes(server);
        server.route("GET", "isasapi/core/1/device/list", r::deviceList);
        server.route("GET", "isasapi/core/1/device/ir_list", r::irList);
        server.route("POST", "isasapi/core/1/command/ir_learning_trigger", r::irLearn);
        server.route("POST", "isasapi/core/1/command/ir_control", r::irControl);
        server.route("PUT", "isasapi/core/1/command/ir_setting", r::irName);
        server.route("DELETE", "isasapi/core/1/command/ir_setting", r::irDelete);
        server.route("POST", "isasapi/core/1/command/aircond_switch", req -> r.airCommand(req, "100700", 0, 1));
        server.route("POST", "isasapi/core/1/command/aircond_mode_control", req -> r.airCommand(req, "701400", 1, 5));
        server.route("POST", "isasapi/core/1/command/aircond_fanspeed_control", req -> r.airCommand(req, "701500", 1, 4));
        server.route("POST", "isasapi/core/1/command/aircond_temp_control", req -> r.airCommand(req, "702200", 16, 31));
        server.route("GET", "isasapi/eca/1/device/schedule/list", r::scheduleList);
        server.route("GET", "isasapi/core/1/device/schedule/info", r::scheduleInfo);
        server.route("POST", "isasapi/eca/1/command/controller_schedule", req -> r.addSchedule(req, "CONTROLLER"));
        server.route("POST", "isasapi/eca/1/command/ir_schedule", req -> r.addSchedule(req, "IR_TRANSCEIVER"));
        server.route("POST", "isasapi/eca/1/command/aircond_schedule", req -> r.addSchedule(req, "AIR_CONDITIONER"));
        server.route("DELETE", "isasapi/eca/1/command/schedule_setting", r::deleteSchedule);
        server.onListen(http -> {
            http.createContext(STREAM_PATH, r::stream);
            r.servedCameras(http.getAddress().getPort());
        });
    }

    // ------------------------------------------------------------------ devices

    /**
     * GET device/list (search_by=group, group_id, dev_category, limit, page_number from 1) ->
     * DeviceListResponse; a page past the last is empty.
     */
    private JsonElement deviceList(EmsServer.Req req) {
        List<JsonObject> devices = new ArrayList<>();
        for (JsonObject device : devicesOf(req.paramLong("group_id"))) {
            if (req.opt("dev_category") == null || req.opt("dev_category").equals(str(device, "category"))) {
                devices.add(device);
            }
        }
        int limit = req.opt("limit") == null ? 50 : (int) req.paramLong("limit");
        int page = req.opt("page_number") == null ? 1 : (int) req.paramLong("page_number");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(devices.size(), page * limit); i++) {
            list.add(legacyDevice(devices.get(i)));
        }
        JsonObject answer = legacyPage(devices.size(), limit, page);
        answer.addProperty("group_id", req.paramLong("group_id"));
        answer.add("device_info_list", list);
        return answer;
    }

    /** The group's devices and those of its subgroups, in seed order. */
    private List<JsonObject> devicesOf(long groupId) {
        JsonObject group = mServer.findGroup(groupId);
        if (group == null) {
            throw new EmsServer.ApiError(404, "group not found: " + groupId);
        }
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

    private JsonObject device(String devId) {
        for (JsonElement d : array(mServer.state(), "devices")) {
            if (d.getAsJsonObject().get("id").getAsString().equals(devId)) {
                return d.getAsJsonObject();
            }
        }
        throw new EmsServer.ApiError(404, "device not found: " + devId);
    }

    private static JsonObject attributes(JsonObject device) {
        if (!device.has("attributes")) {
            device.add("attributes", new JsonObject());
        }
        return device.getAsJsonObject("attributes");
    }

    private static boolean online(JsonObject device) {
        return "1".equals(str(attributes(device), ATTR_CONNECTION));
    }

    // ------------------------------------------------------------------ IR codes

    /** GET device/ir_list (dev_id, ir_ids: comma list, none = all) -> IRListResponse, by ir_id. */
    private JsonElement irList(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        List<String> ids = req.opt("ir_ids") == null ? null : List.of(req.opt("ir_ids").split(","));
        List<JsonObject> codes = new ArrayList<>();
        for (JsonElement c : array(device, "irCodes")) {
            if (ids == null || ids.contains(c.getAsJsonObject().get("irId").getAsString())) {
                codes.add(c.getAsJsonObject());
            }
        }
        codes.sort(Comparator.comparingInt(c -> c.get("irId").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject code : codes) {
            JsonObject info = new JsonObject();
            info.addProperty("ir_id", code.get("irId").getAsInt());
            info.addProperty("ir_name", str(code, "irName"));
            list.add(info);
        }
        JsonObject answer = legacyOk();
        answer.add("device_info", legacyDevice(device));
        answer.add("infrared_list", list);
        return answer;
    }

    /**
     * POST command/ir_learning_trigger (dev_id, ir_id): an online transceiver learns the signal it
     * is shown (result "0"): the code is kept, unnamed (a name it had stays); offline: result "1".
     */
    private JsonElement irLearn(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        int irId = (int) req.paramLong("ir_id");
        if (online(device) && irCode(device, irId) == null) {
            JsonObject code = new JsonObject();
            code.addProperty("irId", irId);
            array(device, "irCodes").add(code);
        }
        return irAnswer(device, irId, online(device));
    }

    /** POST command/ir_control (dev_id, ir_id): sends a learned code ("irSent"); unknown or offline: result "1". */
    private JsonElement irControl(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        int irId = (int) req.paramLong("ir_id");
        boolean sent = online(device) && irCode(device, irId) != null;
        if (sent) {
            JsonObject last = new JsonObject();
            last.addProperty("irId", irId);
            last.addProperty("time", System.currentTimeMillis());
            device.add("irSent", last);
        }
        return irAnswer(device, irId, sent);
    }

    /** PUT command/ir_setting (dev_id, ir_id, ir_name: hex of UTF-8): names a learned code; unknown: result "1". */
    private JsonElement irName(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        int irId = (int) req.paramLong("ir_id");
        String name = req.param("ir_name");
        if (!name.matches("([0-9A-Fa-f]{2})+")) {
            return legacyError(ERR_PARAMETER, "ir_name is not hex: " + name);
        }
        JsonObject code = irCode(device, irId);
        if (code != null) {
            code.addProperty("irName", name);
        }
        JsonObject answer = irAnswer(device, irId, code != null);
        answer.addProperty("ir_name", name);
        return answer;
    }

    /** DELETE command/ir_setting (dev_id, ir_id, ir_name): forgets a learned code; unknown: result "1". */
    private JsonElement irDelete(EmsServer.Req req) {
        JsonObject device = device(req.param("dev_id"));
        int irId = (int) req.paramLong("ir_id");
        JsonObject code = irCode(device, irId);
        if (code != null) {
            array(device, "irCodes").remove(code);
        }
        return irAnswer(device, irId, code != null);
    }

    private static JsonObject irCode(JsonObject device, int irId) {
        for (JsonElement c : array(device, "irCodes")) {
            if (c.getAsJsonObject().get("irId").getAsInt() == irId) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** vo.ir.IR*Response: dev_id, ir_id, result "0" done, "1" not. */
    private static JsonObject irAnswer(JsonObject device, int irId, boolean done) {
        JsonObject answer = legacyOk();
        answer.addProperty("dev_id", str(device, "id"));
        answer.addProperty("ir_id", String.valueOf(irId));
        answer.addProperty("result", done ? "0" : "1");
        return answer;
    }

    // ------------------------------------------------------------------ air conditioners

    /** POST command/aircond_* (dev_id, value): sets the attribute on an online air conditioner. */
    private JsonElement airCommand(EmsServer.Req req, String attr, int min, int max) {
        JsonObject device = device(req.param("dev_id"));
        if (!"AIR_CONDITIONER".equals(str(device, "category"))) {
            return legacyError(ERR_PARAMETER, str(device, "id") + " is not an air conditioner");
        }
        if (!online(device)) {
            return legacyError(ERR_OFFLINE, str(device, "name") + " is offline");
        }
        int value;
        try {
            value = Integer.parseInt(req.param("value"));
        } catch (NumberFormatException e) {
            return legacyError(ERR_PARAMETER, "value is not a number: " + req.opt("value"));
        }
        if (value < min || value > max) {
            return legacyError(ERR_PARAMETER, "value " + value + " is outside " + min + ".." + max);
        }
        attributes(device).addProperty(attr, String.valueOf(value));
        return legacyOk();
    }

    // ------------------------------------------------------------------ schedules

    /**
     * GET device/schedule/list (search_by=group, group_id, page_number from 1, limit) ->
     * ScheduleListResponse: the schedules of the group's devices (and its subgroups'), by id.
     */
    private JsonElement scheduleList(EmsServer.Req req) {
        List<String> devIds = new ArrayList<>();
        for (JsonObject device : devicesOf(req.paramLong("group_id"))) {
            devIds.add(str(device, "id"));
        }
        List<JsonObject> schedules = new ArrayList<>();
        for (JsonElement s : array(mServer.state(), "schedules")) {
            if (devIds.contains(str(s.getAsJsonObject(), "devId"))) {
                schedules.add(s.getAsJsonObject());
            }
        }
        schedules.sort(Comparator.comparingLong(s -> s.get("schedId").getAsLong()));
        int limit = req.opt("limit") == null ? 15 : (int) req.paramLong("limit");
        int page = req.opt("page_number") == null ? 1 : (int) req.paramLong("page_number");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(schedules.size(), page * limit); i++) {
            list.add(scheduleInfo(schedules.get(i)));
        }
        JsonObject answer = legacyPage(schedules.size(), limit, page);
        answer.add("schedule_info_list", list);
        return answer;
    }

    /** GET device/schedule/info (sched_id, dev_id) -> ScheduleInfoResponse. */
    private JsonElement scheduleInfo(EmsServer.Req req) {
        JsonObject schedule = schedule(req.paramLong("sched_id"));
        if (schedule == null || !req.param("dev_id").equals(str(schedule, "devId"))) {
            return legacyError(ERR_PARAMETER, "no schedule " + req.opt("sched_id") + " on device " + req.opt("dev_id"));
        }
        JsonObject answer = legacyOk();
        answer.add("schedule_info", scheduleInfo(schedule));
        return answer;
    }

    /**
     * POST command/{controller|ir|aircond}_schedule, body Adding*Schedule JSON (sent as text/plain):
     * kept with a new sched_id -> {schedule_info:{sched_id, result "0"}}.
     */
    private JsonElement addSchedule(EmsServer.Req req, String category) {
        JsonObject body = req.bodyJson();
        JsonObject device = device(str(body, "dev_id"));
        if (!category.equals(str(device, "category"))) {
            return legacyError(ERR_PARAMETER, str(device, "id") + " is not a " + category);
        }
        String name = str(body, "sched_name");
        if (name == null || name.trim().isEmpty()) {
            return legacyError(ERR_PARAMETER, "sched_name is empty");
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("schedId", nextScheduleId());
        schedule.addProperty("devId", str(device, "id"));
        schedule.addProperty("name", name);
        schedule.addProperty("enable", "1".equals(str(body, "enable_status")) ? "1" : "0");
        String error = timing(body, schedule);
        if (error == null) {
            error = action(body, category, device, schedule);
        }
        if (error != null) {
            return legacyError(error.startsWith("time") ? ERR_TIME : ERR_PARAMETER, error);
        }
        array(mServer.state(), "schedules").add(schedule);
        JsonObject info = new JsonObject();
        info.addProperty("sched_id", schedule.get("schedId").getAsLong());
        info.addProperty("result", "0");
        JsonObject answer = legacyOk();
        answer.add("schedule_info", info);
        return answer;
    }

    /** Exactly one of once {year, month "JAN".., day, hour, minute}, weekly {weeks, hour, minute}, daily {hour, minute}. */
    private static String timing(JsonObject body, JsonObject schedule) {
        String freq = null;
        JsonObject time = null;
        for (String key : new String[] {"once", "weekly", "daily"}) {
            if (body.has(key) && body.get(key).isJsonObject()) {
                if (freq != null) {
                    return "only one of once, weekly and daily may be given";
                }
                freq = key;
                time = body.getAsJsonObject(key);
            }
        }
        if (freq == null) {
            return "once, weekly or daily is missing";
        }
        int hour = time.has("hour") ? time.get("hour").getAsInt() : -1;
        int minute = time.has("minute") ? time.get("minute").getAsInt() : -1;
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            return "time " + hour + ":" + minute + " is not a time of day";
        }
        schedule.addProperty("freq", freq.toUpperCase());
        schedule.addProperty("hour", hour);
        schedule.addProperty("minute", minute);
        if ("weekly".equals(freq)) {
            JsonArray weeks = time.has("weeks") && time.get("weeks").isJsonArray() ? time.getAsJsonArray("weeks") : new JsonArray();
            if (weeks.isEmpty()) {
                return "weekly needs week days";
            }
            for (JsonElement w : weeks) {
                if (!List.of("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN").contains(w.getAsString())) {
                    return "not a week day: " + w.getAsString();
                }
            }
            schedule.add("weeks", weeks.deepCopy());
        }
        if ("once".equals(freq)) {
            JsonObject date = new JsonObject();
            for (String key : new String[] {"year", "month", "day"}) {
                if (!time.has(key)) {
                    return "once needs " + key;
                }
                date.add(key, time.get(key).deepCopy());
            }
            schedule.add("date", date);
        }
        return null;
    }

    /** The action of the category; IR codes must be the device's learned ones. */
    private static String action(JsonObject body, String category, JsonObject device, JsonObject schedule) {
        JsonObject action = new JsonObject();
        switch (category) {
            case "CONTROLLER":
                if (!List.of("0", "1").contains(String.valueOf(str(body, "di_do_status")))) {
                    return "di_do_status must be 0 or 1";
                }
                action.addProperty("di_do_status", str(body, "di_do_status"));
                break;
            case "IR_TRANSCEIVER":
                JsonArray ids = body.has("ir_ids") && body.get("ir_ids").isJsonArray() ? body.getAsJsonArray("ir_ids") : new JsonArray();
                if (ids.isEmpty()) {
                    return "ir_ids is empty";
                }
                for (JsonElement id : ids) {
                    if (!id.getAsString().matches("\\d{1,4}") || irCode(device, Integer.parseInt(id.getAsString())) == null) {
                        return "IR code " + id.getAsString() + " is not learned";
                    }
                }
                action.add("ir_id_List", ids.deepCopy());
                break;
            default:
                String[][] fields = {{"power_switch", "0", "1"}, {"mode", "1", "5"}, {"fan_speed", "1", "4"}, {"temp", "16", "31"}};
                for (String[] f : fields) {
                    String value = str(body, f[0]);
                    int v;
                    try {
                        v = Integer.parseInt(String.valueOf(value));
                    } catch (NumberFormatException e) {
                        return f[0] + " is not a number: " + value;
                    }
                    // temperature 0: the app's "no temperature"
                    if ((v < Integer.parseInt(f[1]) || v > Integer.parseInt(f[2])) && !("temp".equals(f[0]) && v == 0)) {
                        return f[0] + " " + v + " is outside " + f[1] + ".." + f[2];
                    }
                    action.addProperty(f[0], value);
                }
                break;
        }
        schedule.add("action", action);
        return null;
    }

    /** DELETE command/schedule_setting (dev_id, sched_id) -> DeleteScheduleResponse {schedule_info:{result}}. */
    private JsonElement deleteSchedule(EmsServer.Req req) {
        JsonObject schedule = schedule(req.paramLong("sched_id"));
        boolean found = schedule != null && req.param("dev_id").equals(str(schedule, "devId"));
        if (found) {
            array(mServer.state(), "schedules").remove(schedule);
        }
        JsonObject info = new JsonObject();
        info.addProperty("sched_id", req.paramLong("sched_id"));
        info.addProperty("result", found ? "0" : "1");
        JsonObject answer = legacyOk();
        answer.add("schedule_info", info);
        return answer;
    }

    private JsonObject schedule(long schedId) {
        for (JsonElement s : array(mServer.state(), "schedules")) {
            if (s.getAsJsonObject().get("schedId").getAsLong() == schedId) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private long nextScheduleId() {
        long max = 9000;
        for (JsonElement s : array(mServer.state(), "schedules")) {
            max = Math.max(max, s.getAsJsonObject().get("schedId").getAsLong());
        }
        return max + 1;
    }

    /** vo.schedule.ScheduleInfo */
    private JsonObject scheduleInfo(JsonObject schedule) {
        JsonObject time = new JsonObject();
        time.addProperty("hour", schedule.get("hour").getAsInt());
        time.addProperty("minute", schedule.get("minute").getAsInt());
        if (schedule.has("weeks")) {
            time.add("weeks", schedule.get("weeks").deepCopy());
        }
        JsonObject info = new JsonObject();
        info.addProperty("sched_id", schedule.get("schedId").getAsLong());
        info.addProperty("sched_name", str(schedule, "name"));
        info.add("device_info", legacyDevice(device(str(schedule, "devId"))));
        info.addProperty("sched_freq", str(schedule, "freq"));
        info.add("action_time", time);
        info.add("action", schedule.get("action").deepCopy());
        info.addProperty("enable_status", str(schedule, "enable"));
        return info;
    }

    // ------------------------------------------------------------------ cameras

    /** Cameras at 127.0.0.1 with no port are this stand-in's: they get its port, in the seed too. */
    private void servedCameras(int port) {
        for (JsonObject owner : List.of(mServer.seed(), mServer.state())) {
            for (JsonElement d : array(owner, "devices")) {
                JsonObject attrs = attributes(d.getAsJsonObject());
                if (LOCAL_HOST.equals(str(attrs, ATTR_ADDRESS)) && "".equals(str(attrs, ATTR_PORT))) {
                    attrs.addProperty(ATTR_PORT, String.valueOf(port));
                }
            }
        }
    }

    /**
     * GET /video2.mjpg with basic authentication: the served camera whose account it is, online,
     * streams multipart/x-mixed-replace JPEG frames until the client closes or STREAM_FRAMES are sent.
     */
    private void stream(HttpExchange exchange) throws IOException {
        JsonObject camera = null;
        String color = null;
        synchronized (mServer.state()) {
            String account = basicAccount(exchange.getRequestHeaders().getFirst("Authorization"));
            for (JsonElement d : array(mServer.state(), "devices")) {
                JsonObject device = d.getAsJsonObject();
                JsonObject attrs = attributes(device);
                if ("CAMERA".equals(str(device, "category")) && LOCAL_HOST.equals(str(attrs, ATTR_ADDRESS))
                        && account != null && account.equals(decrypt(str(attrs, ATTR_CREDENTIALS)))) {
                    camera = device;
                    color = str(device, "frameColor");
                }
            }
        }
        int status = !"GET".equals(exchange.getRequestMethod()) ? 405 : camera == null ? 401 : !online(camera) ? 503 : 200;
        if (status != 200) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(200, 0);
        byte[] frame = frame(Color.decode(color == null ? "#808080" : color));
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < STREAM_FRAMES; i++) {
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(frame);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (IOException | InterruptedException e) {
            // the viewer closed the stream
        }
    }

    private static byte[] frame(Color color) throws IOException {
        BufferedImage image = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private static String basicAccount(String header) {
        if (header == null || !header.regionMatches(true, 0, "basic ", 0, 6)) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Attribute 600300 as CameraReviewActivity decrypts it, or null. */
    static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(CAMERA_SECRET.getBytes(StandardCharsets.US_ASCII));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
