// Stand-in for the hosted services the cloud sync talks to (com.calberen.firebase.service.*): the JSON tree
// database over REST (GET/PUT/PATCH/POST/DELETE on /<path>.json with auth, print, shallow, orderBy, startAt,
// endAt, equalTo, limitToFirst/Last, and {".sv":"timestamp"}), the sign-in exchange of a Google ID token
// (verifyAssertion) and the token refresh (/v1/token). Keeps the tree in memory on the loopback port of
// Configs.SYNC_PORT. Run alone: java -cp <classes>:<gson.jar> syncserver.SyncServer [port]
package syncserver;

import com.calberen.firebase.Configs;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the database REST calls, Google sign-in exchange and token refresh in memory over plain
 * HTTP on the loopback address, with a fixed access rule in place of configurable security rules.
 * The tree, the ID tokens and the refresh tokens are all lost when the process stops.
 */
public class SyncServer {
    private static final long TOKEN_LIFE = 3600_000L;
    private final HttpServer http;
    private JsonObject root = new JsonObject();
    private final Map<String, Object[]> idTokens = new HashMap<>();   // token -> {uid, expiry}
    private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> uid

    private SyncServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SyncServer start(int port) throws IOException {
        return new SyncServer(port);
    }

    public static SyncServer start() throws IOException {
        return start(Configs.SYNC_PORT);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Configs.SYNC_PORT);
        System.out.println("Sync server on 127.0.0.1:" + (args.length > 0 ? args[0] : Configs.SYNC_PORT));
    }

    /** The value stored at a slash-separated path (JsonNull when absent). */
    public synchronized JsonElement get(String path) {
        return at(segments(path));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            if (path.endsWith("/verifyAssertion")) {
                out = signIn(JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("/v1/token")) {
                out = refresh(JsonParser.parseString(body).getAsJsonObject());
            } else if (path.endsWith(".json")) {
                List<String> seg = segments(path.substring(0, path.length() - 5));
                if (!allowed(q.get("auth"), seg)) {
                    status = 401;
                    out = "{\"error\":\"Permission denied\"}";
                } else {
                    out = data(method, seg, q, body).toString();
                }
            } else {
                status = 404;
                out = "{\"error\":\"Not found\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            out = "{\"error\":" + new JsonPrimitive(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement data(String method, List<String> seg, Map<String, String> q, String body) {
        switch (method) {
            case "GET":
                return filter(at(seg), q);
            case "PUT": {
                JsonElement v = serverValues(JsonParser.parseString(body));
                put(seg, v);
                return v;
            }
            case "PATCH": {
                JsonObject v = serverValues(JsonParser.parseString(body)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : v.entrySet()) {
                    List<String> child = new ArrayList<>(seg);
                    child.addAll(segments(e.getKey()));
                    put(child, e.getValue());
                }
                return v;
            }
            case "POST": {
                String name = "-" + Long.toString(System.currentTimeMillis(), 36) + UUID.randomUUID().toString().substring(0, 8);
                List<String> child = new ArrayList<>(seg);
                child.add(name);
                put(child, serverValues(JsonParser.parseString(body)));
                JsonObject r = new JsonObject();
                r.addProperty("name", name);
                return r;
            }
            case "DELETE":
                put(seg, JsonNull.INSTANCE);
                return JsonNull.INSTANCE;
            default:
                throw new IllegalArgumentException("Unsupported method " + method);
        }
    }

    /** Data under users/<uid> and user_profiles/<uid> only for that uid; other paths for any signed-in user. */
    private boolean allowed(String token, List<String> seg) {
        // Access here depends only on a live ID token and the first path segments, while the
        // hosted database checks its configured rules for each read and write.
        Object[] t = token == null ? null : idTokens.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) return false;
        if (!seg.isEmpty() && (seg.get(0).equals("users") || seg.get(0).equals("user_profiles"))) {
            return seg.size() > 1 && seg.get(1).equals(t[0]);
        }
        return !seg.isEmpty();
    }

    private static List<String> segments(String path) {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s);
        return seg;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private JsonElement at(List<String> seg) {
        JsonElement cur = root;
        for (String s : seg) {
            if (!cur.isJsonObject() || !cur.getAsJsonObject().has(s)) return JsonNull.INSTANCE;
            cur = cur.getAsJsonObject().get(s);
        }
        return cur;
    }

    /** Writes a value; null or an empty object deletes, and parents left empty go too. */
    private void put(List<String> seg, JsonElement v) {
        boolean remove = v.isJsonNull() || (v.isJsonObject() && v.getAsJsonObject().size() == 0);
        if (seg.isEmpty()) {
            root = remove || !v.isJsonObject() ? new JsonObject() : v.getAsJsonObject();
            return;
        }
        List<JsonObject> chain = new ArrayList<>();
        JsonObject cur = root;
        for (String s : seg.subList(0, seg.size() - 1)) {
            chain.add(cur);
            JsonElement next = cur.get(s);
            if (next == null || !next.isJsonObject()) {
                if (remove) return;
                next = new JsonObject();
                cur.add(s, next);
            }
            cur = next.getAsJsonObject();
        }
        if (remove) {
            cur.remove(seg.get(seg.size() - 1));
            for (int i = chain.size() - 1; i >= 0 && cur.size() == 0; i--) {
                chain.get(i).remove(seg.get(i));
                cur = chain.get(i);
            }
        } else {
            cur.add(seg.get(seg.size() - 1), v);
        }
    }

    private static JsonElement serverValues(JsonElement v) {
        if (v.isJsonObject()) {
            JsonObject o = v.getAsJsonObject();
            if (o.size() == 1 && o.has(".sv")) {
                if (!"timestamp".equals(o.get(".sv").getAsString())) throw new IllegalArgumentException("Unknown server value");
                return new JsonPrimitive(System.currentTimeMillis());
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) e.setValue(serverValues(e.getValue()));
        }
        return v;
    }

    /** shallow, then orderBy with startAt/endAt/equalTo and limitToFirst/limitToLast over the children. */
    private static JsonElement filter(JsonElement v, Map<String, String> q) {
        if (!v.isJsonObject()) return v;
        JsonObject o = v.getAsJsonObject();
        if ("true".equals(q.get("shallow"))) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                r.add(e.getKey(), e.getValue().isJsonObject() ? new JsonPrimitive(true) : e.getValue());
            return r;
        }
        String orderBy = q.get("orderBy");
        if (orderBy == null) return o;
        JsonElement by = JsonParser.parseString(orderBy);
        String key = by.isJsonPrimitive() ? by.getAsString() : orderBy;
        List<Map.Entry<String, JsonElement>> items = new ArrayList<>(o.entrySet());
        items.sort((a, b) -> {
            int c = compare(sortValue(a, key), sortValue(b, key));
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        JsonElement start = bound(q.get("startAt")), end = bound(q.get("endAt")), eq = bound(q.get("equalTo"));
        if (eq != null) start = end = eq;
        List<Map.Entry<String, JsonElement>> kept = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : items) {
            JsonElement s = sortValue(e, key);
            if ((start == null || compare(s, start) >= 0) && (end == null || compare(s, end) <= 0)) kept.add(e);
        }
        // Limits apply after the range filter in every case, and combining limitToFirst with
        // limitToLast is not rejected as an error here.
        if (q.containsKey("limitToFirst")) kept = kept.subList(0, Math.min(kept.size(), Integer.parseInt(q.get("limitToFirst"))));
        if (q.containsKey("limitToLast")) kept = kept.subList(Math.max(0, kept.size() - Integer.parseInt(q.get("limitToLast"))), kept.size());
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : kept) r.add(e.getKey(), e.getValue());
        return r;
    }

    private static JsonElement bound(String s) {
        return s == null ? null : JsonParser.parseString(s);
    }

    private static JsonElement sortValue(Map.Entry<String, JsonElement> e, String key) {
        if (key.equals("$key")) return new JsonPrimitive(e.getKey());
        if (key.equals("$value")) return e.getValue();
        // Priorities are never stored in this stub, so ordering by $priority treats every child as
        // null and falls back to key order, unlike the hosted database.
        if (key.equalsIgnoreCase("$priority")) return JsonNull.INSTANCE;
        JsonElement cur = e.getValue();
        for (String s : segments(key)) {
            if (!cur.isJsonObject() || !cur.getAsJsonObject().has(s)) return JsonNull.INSTANCE;
            cur = cur.getAsJsonObject().get(s);
        }
        return cur;
    }

    /** The database's order: null, false, true, numbers, strings, objects. */
    private static int compare(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 4) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }

    private static int rank(JsonElement v) {
        if (v == null || v.isJsonNull()) return 0;
        if (!v.isJsonPrimitive()) return 5;
        JsonPrimitive p = v.getAsJsonPrimitive();
        return p.isBoolean() ? (p.getAsBoolean() ? 2 : 1) : p.isNumber() ? 3 : 4;
    }

    /** Exchanges a Google ID token (from the GoogleAuthUtil stand-in) for a database token pair. */
    private String signIn(JsonObject req) {
        Map<String, String> form = query(req.get("postBody").getAsString());
        String idToken = form.get("id_token");
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) throw new IllegalArgumentException("INVALID_IDP_RESPONSE");
        // Only the payload segment is decoded here: the token's signature, expiry and audience are
        // never checked, and only the bare accounts.google.com issuer is accepted.
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!claims.has("iss") || !claims.get("iss").getAsString().equals("accounts.google.com") || !claims.has("sub"))
            throw new IllegalArgumentException("INVALID_IDP_RESPONSE");
        String uid = "g" + claims.get("sub").getAsString().replace("-", "");
        String email = claims.get("email").getAsString(), name = claims.get("name").getAsString();
        JsonObject r = tokens(uid);
        r.addProperty("localId", uid);
        r.addProperty("providerId", "google.com");
        r.addProperty("federatedId", "https://accounts.google.com/" + claims.get("sub").getAsString());
        r.addProperty("email", email);
        r.addProperty("displayName", name);
        r.addProperty("fullName", name);
        r.addProperty("oauthIdToken", idToken);
        // The renamed fields mimic the sign-in response, but expires_in keeps its snake_case name
        // here, where the hosted sign-in reply names it expiresIn.
        r.addProperty("idToken", r.remove("id_token").getAsString());
        r.addProperty("refreshToken", r.remove("refresh_token").getAsString());
        return r.toString();
    }

    private String refresh(JsonObject req) {
        // Each refresh token works once in this stub, since it is removed on use and replaced by a
        // new pair. With the hosted token service, the same refresh token can be reused.
        String uid = refreshTokens.remove(req.get("refresh_token").getAsString());
        if (!"refresh_token".equals(req.get("grant_type").getAsString()) || uid == null)
            throw new IllegalArgumentException("INVALID_REFRESH_TOKEN");
        JsonObject r = tokens(uid);
        r.addProperty("user_id", uid);
        return r.toString();
    }

    private JsonObject tokens(String uid) {
        String id = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        idTokens.put(id, new Object[]{uid, System.currentTimeMillis() + TOKEN_LIFE});
        refreshTokens.put(refresh, uid);
        JsonObject r = new JsonObject();
        r.addProperty("id_token", id);
        r.addProperty("refresh_token", refresh);
        r.addProperty("expires_in", String.valueOf(TOKEN_LIFE / 1000));
        return r;
    }
}
