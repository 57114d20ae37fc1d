// Stand-in for the app's backend (which cannot be had here), written from the app's calls: a small
// HTTP server on 127.0.0.1 that keeps its state in memory, seeded from a JSON file.
package com.selrorex.ems.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The app's backend as one in-memory server. Every host the app knows points here; paths are
 * relative to the server root ("auth/oauth/token", "api/incommon/v2/...", "infactory-backend/api/...").
 *
 * State: a deep copy of the seed JSON ({@link #state()}). Reads answer from it, filtered by the
 * request's ids; commands change it, so the next read shows the change. No answer is fixed in code.
 *
 * Answers: {"code":"0", ...} on success (mostly {"code":"0","data":...}, following the app's
 * response class); errors {"code":"<n>","error":{"code":<n>,"message":"<text>"}} with HTTP status n.
 *
 * Endpoints live in the route table of {@link #registerRoutes()}: method + path pattern with
 * {placeholders} -> handler lambda. Paths under api/ and infactory-backend/ need
 * "Authorization: bearer <access_token>"; the handler then finds the user in {@link Req#mUser}.
 */
public class EmsServer {

    public static final String DEFAULT_SEED = "stubs/ems-server/seed.json";
    public static final String SEED_PROPERTY = "ems.seed";
    /** Set (to anything) to log each request on stderr. */
    public static final String LOG_PROPERTY = "ems.stub.log";

    /** The app's placeholders (CommonAuthManager); they are not a licence. */
    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    static final String TOKEN_TYPE = "bearer";
    static final int TOKEN_EXPIRES_IN = 3600;

    /** Path prefixes whose requests must carry a known access token. */
    private static final String[] TOKEN_PREFIXES = {"api/", "infactory-backend/"};

    /** Keys of a seed user that are the server's own and never leave it. */
    private static final Set<String> USER_PRIVATE_KEYS =
            new HashSet<>(List.of("password", "tokens", "mobileTokens", "menus"));

    /** Event status 2 (confirmed) closes an event; 0 (new) and 1 (handled) are open. */
    private static final int EVENT_STATUS_CONFIRMED = 2;
    private static final String ATTR_CONNECTION = "100900";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject mSeed;
    private final JsonObject mState;
    private final List<Route> mRoutes = new ArrayList<>();
    /** Run when the server is bound, before it starts: raw contexts (an MJPEG stream), values naming its port. */
    private final List<Consumer<HttpServer>> mOnListen = new ArrayList<>();
    private final boolean mLog = System.getProperty(LOG_PROPERTY) != null;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    // ------------------------------------------------------------------ start / stop

    /** Starts on 127.0.0.1 at a free port; seedPath null = property ems.seed, else the default seed. */
    public static EmsServer start(String seedPath) {
        return start(seedPath, 0);
    }

    public static EmsServer start(String seedPath, int port) {
        EmsServer server = new EmsServer(loadSeed(seedPath));
        server.listen(port);
        return server;
    }

    private EmsServer(JsonObject seed) {
        mSeed = seed;
        mState = seed.deepCopy();
        registerRoutes();
    }

    /** Puts the state back to the seed, so each test starts from it. */
    public void reset() {
        synchronized (mState) {
            for (String key : new ArrayList<>(mState.keySet())) {
                mState.remove(key);
            }
            for (String key : mSeed.keySet()) {
                mState.add(key, mSeed.get(key).deepCopy());
            }
        }
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /** The live in-memory state (not a copy); read it under synchronized (state()) when the server is busy. */
    public JsonObject state() {
        return mState;
    }

    /** args[0] = seed path (optional, "" or "-" = default), args[1] = port (optional, 0 = free port). */
    public static void main(String[] args) throws InterruptedException {
        String seed = args.length > 0 && !args[0].isEmpty() && !args[0].equals("-") ? args[0] : null;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        EmsServer server = start(seed, port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed(String seedPath) {
        String name = seedPath != null ? seedPath : System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
        Path path = Paths.get(name);
        if (!Files.isRegularFile(path)) {
            throw new IllegalArgumentException("seed file not found: " + path.toAbsolutePath());
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + path.toAbsolutePath(), e);
        }
    }

    private void listen(int port) {
        try {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ems-stub");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mOnListen.forEach(hook -> hook.accept(mServer));
        mServer.start();
    }

    // ------------------------------------------------------------------ route table

    private void registerRoutes() {
        // auth
        route("POST", "auth/oauth/token", this::oauthToken);

        // incommon v2
        route("GET", "api/incommon/v2/users/me", this::currentUser);
        route("POST", "api/incommon/v2/user/mobile_token", this::postMobileToken);
        route("DELETE", "api/incommon/v2/user/mobile_token", this::deleteMobileToken);
        route("GET", "api/incommon/v2/groups/{id}", this::groupInfo);

        // infactory-backend
        route("GET", "infactory-backend/api/menu/v2/usermenus", this::userMenus);
        route("GET", "infactory-backend/api/tree/v2/grouptree/groupTree/{id}", this::groupTree);
        DeviceRoutes.register(this);
        new OverviewRoutes(this);
        FactoryRoutes.register(this);
        EventRoutes.register(this);
        StatisticsRoutes.register(this);
        IrRoutes.register(this);
        new LightRoutes(this);
        new EnvironmentRoutes(this);
    }

    void route(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, handler));
    }

    /** A route under a token prefix that the app calls with no token (ISASManager sends none). */
    void openRoute(String method, String pattern, Handler handler) {
        Route route = new Route(method, pattern, handler);
        route.mOpen = true;
        mRoutes.add(route);
    }

    void onListen(Consumer<HttpServer> hook) {
        mOnListen.add(hook);
    }

    /** The seed that {@link #reset()} restores. */
    JsonObject seed() {
        return mSeed;
    }

    // ------------------------------------------------------------------ auth

    /** POST auth/oauth/token: grant_type=password (username, password = MD5 hex) or refresh_token. */
    private JsonElement oauthToken(Req req) {
        checkClient(req);
        String grant = req.param("grant_type");
        if ("password".equals(grant)) {
            JsonObject user = findUserByName(req.opt("username"));
            String password = req.opt("password");
            String known = user == null ? null : str(user, "password");
            if (known == null || password == null || !password.equals(md5Hex(known))) {
                throw new ApiError(400, "Bad credentials");
            }
            if (user.has("enableStatus") && user.get("enableStatus").getAsInt() == 0) {
                throw new ApiError(400, "User is disabled");
            }
            JsonObject token = new JsonObject();
            token.addProperty("access_token", UUID.randomUUID().toString());
            token.addProperty("refresh_token", UUID.randomUUID().toString());
            token.addProperty("token_type", TOKEN_TYPE);
            token.addProperty("issueTime", System.currentTimeMillis());
            array(user, "tokens").add(token);
            user.addProperty("lastLoginTime", System.currentTimeMillis());
            return oauthAnswer(token);
        }
        if ("refresh_token".equals(grant)) {
            String refresh = req.param("refresh_token");
            for (JsonElement u : array(mState, "users")) {
                for (JsonElement t : array(u.getAsJsonObject(), "tokens")) {
                    JsonObject token = t.getAsJsonObject();
                    if (refresh.equals(str(token, "refresh_token"))) {
                        // the old access token is replaced, so it stops working
                        token.addProperty("access_token", UUID.randomUUID().toString());
                        token.addProperty("issueTime", System.currentTimeMillis());
                        return oauthAnswer(token);
                    }
                }
            }
            throw new ApiError(400, "Invalid refresh token");
        }
        throw new ApiError(400, "Unsupported grant type: " + grant);
    }

    /** Client id/secret from the query (as the app sends them), else from the basic header. */
    private static void checkClient(Req req) {
        String id = req.opt("client_id");
        String secret = req.opt("client_secret");
        String header = req.header("Authorization");
        if (id == null && header != null && header.regionMatches(true, 0, "basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon >= 0) {
                    id = pair.substring(0, colon);
                    secret = pair.substring(colon + 1);
                }
            } catch (IllegalArgumentException ignored) {
                // not Base64: treated as no client credentials
            }
        }
        if (!CLIENT_ID.equals(id) || !CLIENT_SECRET.equals(secret)) {
            throw new ApiError(401, "Bad client credentials");
        }
    }

    private static JsonObject oauthAnswer(JsonObject token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("access_token", str(token, "access_token"));
        answer.addProperty("token_type", str(token, "token_type"));
        answer.addProperty("refresh_token", str(token, "refresh_token"));
        answer.addProperty("expires_in", TOKEN_EXPIRES_IN);
        return answer;
    }

    /** "<type> <access_token>" -> the user holding that token, else 401. */
    private JsonObject userFromToken(String header) {
        if (header != null) {
            String[] parts = header.trim().split("\\s+");
            if (parts.length == 2 && TOKEN_TYPE.equalsIgnoreCase(parts[0])) {
                for (JsonElement u : array(mState, "users")) {
                    for (JsonElement t : array(u.getAsJsonObject(), "tokens")) {
                        if (parts[1].equals(str(t.getAsJsonObject(), "access_token"))) {
                            return u.getAsJsonObject();
                        }
                    }
                }
            }
        }
        throw new ApiError(401, "invalid token");
    }

    // ------------------------------------------------------------------ incommon v2

    /** GET api/incommon/v2/users/me/ -> CurrentUserInfoResponse {data:{user:{...}}}. */
    private JsonElement currentUser(Req req) {
        JsonObject user = new JsonObject();
        for (Map.Entry<String, JsonElement> e : req.mUser.entrySet()) {
            if (!USER_PRIVATE_KEYS.contains(e.getKey())) {
                user.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("user", user);
        return ok(data);
    }

    /** POST api/incommon/v2/user/mobile_token (user_id, client_alias, channels, mobile_token, apsystem). */
    private JsonElement postMobileToken(Req req) {
        checkSameUser(req, "user_id");
        String mobileToken = req.opt("mobile_token") != null ? req.opt("mobile_token") : "";
        JsonArray tokens = array(req.mUser, "mobileTokens");
        removeMobileToken(tokens, mobileToken);
        JsonObject entry = new JsonObject();
        entry.addProperty("mobile_token", mobileToken);
        entry.addProperty("client_alias", req.opt("client_alias"));
        entry.addProperty("channels", req.opt("channels"));
        entry.addProperty("apsystem", req.opt("apsystem"));
        entry.addProperty("updateTime", System.currentTimeMillis());
        tokens.add(entry);
        return mobileTokenAnswer(req.mUser, mobileToken);
    }

    /** DELETE api/incommon/v2/user/mobile_token (user_id, mobile_token, apsystem); unknown token: no change. */
    private JsonElement deleteMobileToken(Req req) {
        checkSameUser(req, "user_id");
        String mobileToken = req.opt("mobile_token") != null ? req.opt("mobile_token") : "";
        removeMobileToken(array(req.mUser, "mobileTokens"), mobileToken);
        return mobileTokenAnswer(req.mUser, mobileToken);
    }

    private static void removeMobileToken(JsonArray tokens, String mobileToken) {
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (mobileToken.equals(str(tokens.get(i).getAsJsonObject(), "mobile_token"))) {
                tokens.remove(i);
            }
        }
    }

    /** MobileTokenResponse has "user" and "token" at the top level, not under "data". */
    private static JsonObject mobileTokenAnswer(JsonObject user, String mobileToken) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(user.get("id").getAsLong()));
        answer.add("user", u);
        JsonObject t = new JsonObject();
        t.addProperty("mobile_token", mobileToken);
        answer.add("token", t);
        return answer;
    }

    /**
     * GET api/incommon/v2/groups/{id}/?decent=true -> GroupInfoResponse {data:{groups:[...]}}: the
     * descendants parents-first, then group {id} itself LAST (MainActivity takes the last one as root).
     * Without decent=true only the group itself.
     */
    private JsonElement groupInfo(Req req) {
        JsonObject group = visibleGroup(req, req.pathLong("id"));
        JsonArray groups = new JsonArray();
        if ("true".equalsIgnoreCase(req.opt("decent"))) {
            for (JsonObject g : subtree(group)) {
                if (g != group) {
                    groups.add(g.deepCopy());
                }
            }
        }
        groups.add(group.deepCopy());
        JsonObject data = new JsonObject();
        data.add("groups", groups);
        return ok(data);
    }

    // ------------------------------------------------------------------ infactory-backend

    /** GET infactory-backend/api/menu/v2/usermenus (userid, apsystem) -> UserFunctionListResponse {data:[UserFunctionDTO]}. */
    private JsonElement userMenus(Req req) {
        checkSameUser(req, "userid");
        return ok(menuDtos(array(req.mUser, "menus"), null));
    }

    /** Leaves get descentMenu null, as the DTO documents. */
    private static JsonArray menuDtos(JsonArray menus, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement m : menus) {
            JsonObject menu = m.getAsJsonObject();
            JsonObject dto = new JsonObject();
            dto.addProperty("functionId", str(menu, "functionId"));
            dto.addProperty("functionName", str(menu, "functionName"));
            dto.addProperty("parentId", parentId);
            JsonArray children = menu.has("descentMenu") ? menu.getAsJsonArray("descentMenu") : null;
            dto.add("descentMenu", children == null || children.isEmpty()
                    ? JsonNull.INSTANCE : menuDtos(children, str(menu, "functionId")));
            list.add(dto);
        }
        return list;
    }

    /**
     * GET infactory-backend/api/tree/v2/grouptree/groupTree/{id} -> BackendGroupListResponse
     * {data: BackendGroupDTO}: the tree from {id} down; each node counts over its whole subtree:
     * appObjCount = equipments, deviceCount = devices, eventCount = devices with an open event.
     */
    private JsonElement groupTree(Req req) {
        return ok(treeNode(visibleGroup(req, req.pathLong("id"))));
    }

    private JsonObject treeNode(JsonObject group) {
        Set<Long> ids = new HashSet<>();
        for (JsonObject g : subtree(group)) {
            ids.add(g.get("groupId").getAsLong());
        }
        Set<String> openEventDevices = new HashSet<>();
        for (JsonElement e : array(mState, "events")) {
            JsonObject event = e.getAsJsonObject();
            if (ids.contains(event.get("groupId").getAsLong())
                    && event.get("eventStatus").getAsInt() != EVENT_STATUS_CONFIRMED) {
                openEventDevices.add(str(event, "deviceId"));
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("deviceCount", countInGroups(array(mState, "devices"), ids));
        count.addProperty("eventCount", openEventDevices.size());
        count.addProperty("appObjCount", countInGroups(array(mState, "equipments"), ids));

        JsonObject node = new JsonObject();
        node.addProperty("groupId", group.get("groupId").getAsLong());
        node.addProperty("parentGroupId", group.get("parentGroup").getAsLong());
        node.addProperty("groupName", str(group, "groupName"));
        node.addProperty("groupType", group.get("groupType").getAsString());
        node.add("treeCountVo", count);
        JsonArray children = new JsonArray();
        for (JsonObject child : childrenOf(group.get("groupId").getAsLong())) {
            children.add(treeNode(child));
        }
        node.add("groupTreeNodes", children);
        return node;
    }

    private static long countInGroups(JsonArray items, Set<Long> groupIds) {
        long n = 0;
        for (JsonElement item : items) {
            if (groupIds.contains(item.getAsJsonObject().get("groupId").getAsLong())) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ state helpers

    private JsonObject findUserByName(String userName) {
        for (JsonElement u : array(mState, "users")) {
            if (userName != null && userName.equals(str(u.getAsJsonObject(), "userName"))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject findUserById(long id) {
        for (JsonElement u : array(mState, "users")) {
            if (u.getAsJsonObject().get("id").getAsLong() == id) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The query's user id (key) must name a known user and be the token's user. */
    void checkSameUser(Req req, String key) {
        long id = req.paramLong(key);
        if (findUserById(id) == null) {
            throw new ApiError(404, "user not found: " + id);
        }
        if (id != req.mUser.get("id").getAsLong()) {
            throw new ApiError(403, "access denied for user " + id);
        }
    }

    public JsonObject findGroup(long groupId) {
        for (JsonElement g : array(mState, "groups")) {
            if (g.getAsJsonObject().get("groupId").getAsLong() == groupId) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** Group {id} if it exists (404) and lies in the token user's subtree (403). */
    JsonObject visibleGroup(Req req, long groupId) {
        JsonObject group = findGroup(groupId);
        if (group == null) {
            throw new ApiError(404, "group not found: " + groupId);
        }
        JsonObject userRoot = findGroup(req.mUser.get("groupId").getAsLong());
        if (userRoot == null || !subtree(userRoot).contains(group)) {
            throw new ApiError(403, "access denied for group " + groupId);
        }
        return group;
    }

    List<JsonObject> childrenOf(long groupId) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement g : array(mState, "groups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("parentGroup").getAsLong() == groupId && group.get("groupId").getAsLong() != groupId) {
                children.add(group);
            }
        }
        return children;
    }

    /** The group and all its descendants, parents before children (depth first, seed order). */
    List<JsonObject> subtree(JsonObject group) {
        List<JsonObject> list = new ArrayList<>();
        list.add(group);
        for (JsonObject child : childrenOf(group.get("groupId").getAsLong())) {
            list.addAll(subtree(child));
        }
        return list;
    }

    /** The array under key, created empty in the state when missing. */
    static JsonArray array(JsonObject owner, String key) {
        if (!owner.has(key) || !owner.get(key).isJsonArray()) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    static String str(JsonObject owner, String key) {
        JsonElement e = owner.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Lowercase hex MD5, 32 chars, zero-padded. */
    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"code":"0","data":data} */
    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.add("data", data);
        return answer;
    }

    /** Legacy v1 answer: {"status":"ok","err":{"code":"0","msg":""}}. */
    static JsonObject legacyOk() {
        JsonObject err = new JsonObject();
        err.addProperty("code", "0");
        err.addProperty("msg", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.add("err", err);
        return answer;
    }

    /** Legacy errors answer HTTP 200 with status "fail" and the code in err. */
    static JsonObject legacyError(String code, String message) {
        JsonObject answer = legacyOk();
        answer.addProperty("status", "fail");
        answer.getAsJsonObject("err").addProperty("code", code);
        answer.getAsJsonObject("err").addProperty("msg", message);
        return answer;
    }

    /** A device as the legacy API gives it (vo.device.DeviceInfo). */
    static JsonObject legacyDevice(JsonObject device) {
        JsonObject info = new JsonObject();
        info.addProperty("dev_id", str(device, "id"));
        info.addProperty("dev_name", str(device, "name"));
        info.addProperty("dev_category", str(device, "category"));
        info.addProperty("dev_ext_type", str(device, "deviceExtType"));
        info.addProperty("manu_code", str(device, "manuCode"));
        info.addProperty("enable_status", "1");
        return info;
    }

    /** A legacy page: the ok answer with its totals. */
    static JsonObject legacyPage(int total, int limit, int page) {
        JsonObject answer = legacyOk();
        answer.addProperty("total_count", total);
        answer.addProperty("limit", limit);
        answer.addProperty("total_pages", (total + limit - 1) / limit);
        answer.addProperty("current_pages", page);
        return answer;
    }

    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", String.valueOf(code));
        answer.add("error", error);
        return answer;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        String method = exchange.getRequestMethod().toUpperCase();
        List<String> segments = segments(exchange.getRequestURI().getPath());
        try {
            Req req = new Req(method, exchange);
            req.mParams.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(req.mBody).forEach(req.mParams::putIfAbsent);
            }
            synchronized (mState) {
                body = dispatch(req, segments);
            }
        } catch (ApiError e) {
            status = e.mStatus;
            body = error(e.mStatus, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, String.valueOf(e));
            e.printStackTrace();
        }
        if (mLog) {
            System.err.println("[ems-stub] " + method + " " + exchange.getRequestURI() + " -> " + status);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement dispatch(Req req, List<String> segments) {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Map<String, String> vars = route.match(segments);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (!route.mMethod.equals(req.mMethod)) {
                continue;
            }
            req.mPathParams.putAll(vars);
            String path = String.join("/", segments) + "/";
            for (String prefix : TOKEN_PREFIXES) {
                if (!route.mOpen && path.startsWith(prefix)) {
                    req.mUser = userFromToken(req.header("Authorization"));
                }
            }
            return route.mHandler.handle(req);
        }
        if (pathKnown) {
            throw new ApiError(405, "method not allowed: " + req.mMethod + " " + String.join("/", segments));
        }
        throw new ApiError(404, "no such endpoint: " + req.mMethod + " " + String.join("/", segments));
    }

    /** "/a//b/" -> [a, b] (leading, trailing and doubled slashes ignored). */
    private static List<String> segments(String path) {
        List<String> list = new ArrayList<>();
        if (path != null) {
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // a repeated key ("attributes=1&attributes=2") gives its values comma-joined
            map.merge(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8),
                    (a, b) -> a + "," + b);
        }
        return map;
    }

    /** One endpoint: answers the whole JSON body, or throws {@link ApiError}. */
    @FunctionalInterface
    interface Handler {
        JsonElement handle(Req req);
    }

    /** A 4xx answer with the error envelope. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int mStatus;

        ApiError(int status, String message) {
            super(message);
            mStatus = status;
        }
    }

    private static class Route {
        final String mMethod;
        final String[] mSegments;
        final Handler mHandler;
        boolean mOpen;

        Route(String method, String pattern, Handler handler) {
            mMethod = method;
            mSegments = segments(pattern).toArray(new String[0]);
            mHandler = handler;
        }

        /** Placeholder values when the path fits, else null. */
        Map<String, String> match(List<String> path) {
            if (path.size() != mSegments.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < mSegments.length; i++) {
                String seg = mSegments[i];
                if (seg.startsWith("{") && seg.endsWith("}")) {
                    vars.put(seg.substring(1, seg.length() - 1), path.get(i));
                } else if (!seg.equals(path.get(i))) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** What a handler sees of a request: query (+ form body) params, path placeholders, the token's user. */
    static class Req {
        final String mMethod;
        final Map<String, String> mParams = new LinkedHashMap<>();
        final Map<String, String> mPathParams = new LinkedHashMap<>();
        final Headers mHeaders;
        final String mBody;
        /** The user of the access token; null on paths that need none. */
        JsonObject mUser;

        Req(String method, HttpExchange exchange) throws IOException {
            mMethod = method;
            mHeaders = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                mBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String header(String name) {
            return mHeaders.getFirst(name);
        }

        /** Query/form value or null. */
        String opt(String key) {
            return mParams.get(key);
        }

        /** Query/form value; missing or empty -> 400. */
        String param(String key) {
            String value = mParams.get(key);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "missing parameter: " + key);
            }
            return value;
        }

        long paramLong(String key) {
            return toLong(key, param(key));
        }

        long pathLong(String name) {
            return toLong(name, mPathParams.get(name));
        }

        JsonObject bodyJson() {
            try {
                return JsonParser.parseString(mBody).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "body is not a JSON object");
            }
        }

        private static long toLong(String key, String value) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "not a number: " + key + "=" + value);
            }
        }
    }
}
