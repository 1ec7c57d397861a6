package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the bnonline member portal (the backend behind {@code retrofit/ApiStores}), which
 * cannot be had. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that keeps
 * its data in memory, seeded from {@code seed.json} next to this class, and computes every answer
 * from that state and the request: registration creates users, logins check passwords and the SMS
 * codes it issued, tokens it issued authorise the calls (an unknown or expired one gets HTTP 403),
 * profile, bank card, insured person, certification, sign-in and notice-read changes show in later
 * answers. It also serves the picture codes ({@code /api/code/{randomStr}}), uploaded files, a PDF
 * for every {@code /files/*.pdf} link and a plain HTML page for every {@code *.html} path (H5 pages).
 * <p>
 * Bodies the app encrypts (AES/ECB/PKCS5Padding, key "1234567887654321", Base64) are decrypted and
 * the HMAC-SHA256 {@code App-Sign} headers are checked with the rules of
 * {@code retrofit/AddCookiesInterceptor} + {@code util/HmacShaUtils}; a bad signature is answered
 * with resultCode {@code SIGN_ERROR}.
 * <p>
 * SMS and picture codes are not sent anywhere: each one is printed to stdout and readable through
 * {@link #lastSmsCode(String)} / {@link #pictureCode(String)}.
 * <p>
 * Seed user: phone 13800138000, password "abc12345" (certified, with policies, a bank card, an
 * insured person, points). A second certified user: 13900139000 / "abc12345" (WeChat openid
 * "wx-openid-demo-0002"). Start alone: {@code java -Dstub.port=8090 stubserver.StubServer}.
 */
public final class StubServer {

    static final String AES_KEY = "1234567887654321";
    static final String HMAC_SECRET = "YOUR_HMAC_SECRET";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    enum Auth { NONE, OPTIONAL, USER }

    enum Crypto { PLAIN, AES, AES_SIGN, SIGN }

    /** One parsed request as the handlers see it. */
    static final class Req {
        String method, path;
        final Map<String, String> query = new HashMap<>();
        Headers headers;
        byte[] raw;
        String text = "";
        JsonObject json = new JsonObject();
        Store.User user;
        List<String> vars = new ArrayList<>();

        String q(String key) {
            return query.get(key);
        }

        int qInt(String key, int def) {
            try {
                return Integer.parseInt(query.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        /** A body field as text, null when absent. */
        String s(String key) {
            return Store.str(json, key);
        }

        String var(int i) {
            return vars.get(i);
        }
    }

    /** A non-JSON or non-200 answer. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        String method;
        String[] segs;
        boolean relative;
        Auth auth;
        Crypto crypto;
        Handler handler;
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final List<Route> mRoutes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mStore = new Store("http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
        new AccountApi(mStore).register(this);
        new ContentApi(mStore).register(this);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1 at {@code port} (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.mServer.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not bind port " + port, e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return mStore.base;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The SMS code last issued for {@code phone} (valid 10 minutes), or null. */
    public String lastSmsCode(String phone) {
        synchronized (mStore) {
            Store.Sms s = mStore.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** The picture code issued for {@code randomStr}, or null when none is pending. */
    public String pictureCode(String randomStr) {
        synchronized (mStore) {
            Store.Pic p = mStore.pics.get(randomStr);
            return p == null ? null : p.code;
        }
    }

    /** Offers {@code version} as the newest app version (seed "appVersion") to later version checks. */
    public void publishVersion(String version) {
        synchronized (mStore) {
            mStore.seed.getAsJsonObject("appVersion").addProperty("version", version);
        }
    }

    /** The newest app version offered, as the seed or publishVersion set it. */
    public String publishedVersion() {
        synchronized (mStore) {
            return Store.str(mStore.seed.getAsJsonObject("appVersion"), "version");
        }
    }

    /** The device info last reported for {@code deviceId} (saveDeviceInfo) as JSON, or null. */
    public String deviceInfo(String deviceId) {
        synchronized (mStore) {
            JsonObject d = mStore.devices.get(deviceId);
            return d == null ? null : d.toString();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(Integer.getInteger("stub.port", 8090));
        System.out.println("stand-in server on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----

    void route(String method, String pattern, Auth auth, Crypto crypto, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.relative = !pattern.startsWith("/");
        r.segs = (r.relative ? pattern : pattern.substring(1)).split("/");
        r.auth = auth;
        r.crypto = crypto;
        r.handler = handler;
        mRoutes.add(r);
    }

    /** Matches {x} segments; a relative pattern (no leading slash in ApiStores) matches the path's tail. */
    private static List<String> match(Route r, String method, String[] segs) {
        if (!r.method.equals(method)) return null;
        if (r.relative ? segs.length < r.segs.length : segs.length != r.segs.length) return null;
        int off = segs.length - r.segs.length;
        List<String> vars = new ArrayList<>();
        for (int i = 0; i < r.segs.length; i++) {
            String p = r.segs[i];
            if (p.startsWith("{")) vars.add(segs[off + i]);
            else if (!p.equals(segs[off + i])) return null;
        }
        return vars;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            out = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("SYS_ERROR", "服务器内部错误: " + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        String rawQuery = ex.getRequestURI().getRawQuery();
        List<String> pairs = queryPairs(rawQuery);
        for (String p : pairs) {
            int i = p.indexOf('=');
            r.query.put(i < 0 ? p : p.substring(0, i), i < 0 ? "" : p.substring(i + 1));
        }
        r.raw = ex.getRequestBody().readAllBytes();

        synchronized (mStore) {
            Object media = Media.serve(mStore, r);
            if (media != null) return media;
        }
        String[] segs = r.path.replaceAll("^/+", "").split("/");
        Route route = null;
        for (Route x : mRoutes) {
            List<String> vars = match(x, r.method, segs);
            if (vars != null) {
                route = x;
                r.vars = vars;
                break;
            }
        }
        if (route == null) {
            return new Raw(404, "application/json;charset=UTF-8",
                    GSON.toJson(fail("NOT_FOUND", "接口不存在: " + r.method + " " + r.path)).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(r.raw, StandardCharsets.UTF_8);
        if (route.crypto == Crypto.SIGN || route.crypto == Crypto.AES_SIGN) {
            String[] keys = null;
            if (r.path.contains("/api/portal/validSmsCode")) {
                keys = new String[]{segs[segs.length - 2], segs[segs.length - 1]};
            }
            String[] query = rawQuery == null ? null : String.join("&", pairs).split("&");
            String refusal = checkSign(r.headers, body, query, keys);
            if (refusal != null) return fail("SIGN_ERROR", refusal);
        }
        if (route.crypto == Crypto.AES || route.crypto == Crypto.AES_SIGN) {
            try {
                body = aesDecrypt(body);
            } catch (Exception e) {
                return fail("DECRYPT_ERROR", "请求数据解密失败");
            }
        }
        r.text = body;
        if (body.trim().startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) r.json = e.getAsJsonObject();
            } catch (Exception e) {
                return fail("PARAM_ERROR", "请求数据格式错误");
            }
        }
        synchronized (mStore) {
            if (route.auth != Auth.NONE) {
                String token = bearer(r.headers.getFirst("Authorization"));
                r.user = token == null ? null : mStore.byToken(token);
                if ((token != null && r.user == null) || (token == null && route.auth == Auth.USER)) {
                    return new Raw(403, "application/json;charset=UTF-8",
                            GSON.toJson(fail("403", "登录已失效，请重新登录")).getBytes(StandardCharsets.UTF_8));
                }
            }
            return route.handler.handle(r);
        }
    }

    private static String bearer(String header) {
        if (header == null) return null;
        String t = header.trim();
        if (t.regionMatches(true, 0, "Bearer", 0, 6)) t = t.substring(6).trim();
        return t.isEmpty() || t.equals("null") ? null : t;
    }

    /** Decoded "name=value" pairs in request order, as OkHttp's HttpUrl.query() gives them. */
    private static List<String> queryPairs(String rawQuery) {
        List<String> out = new ArrayList<>();
        if (rawQuery == null) return out;
        for (String p : rawQuery.split("&", -1)) {
            int i = p.indexOf('=');
            String name = decode(i < 0 ? p : p.substring(0, i));
            out.add(i < 0 ? name : name + "=" + decode(p.substring(i + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- AES and HMAC, as retrofit/AddCookiesInterceptor and util/HmacShaUtils ----

    static String aesDecrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(base64.trim()));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Returns null when App-Sign matches, else the reason for refusing the request. */
    private String checkSign(Headers h, String body, String[] query, String[] pathKeys) throws Exception {
        String ts = h.getFirst("App-Timestamp");
        String nonce = h.getFirst("App-Nonce");
        String device = h.getFirst("App-Device-No");
        String sign = h.getFirst("App-Sign");
        if (ts == null || nonce == null || device == null || sign == null) return "缺少签名参数";
        StringBuilder sb = new StringBuilder();
        if (!body.isEmpty()) sb.append(body).append('#');
        if (query != null) {
            Arrays.sort(query);
            sb.append(String.join("&", query)).append('#');
        }
        if (pathKeys != null) {
            Arrays.sort(pathKeys);
            sb.append(String.join(",", pathKeys)).append('#');
        }
        sb.append("app-timestamp=").append(ts).append("&app-nonce=").append(nonce).append("&app-device-no=").append(device);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(HMAC_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        if (!hex.toString().equals(sign)) return "签名校验失败";
        synchronized (mStore) {
            if (!mStore.nonces.add(ts + ":" + nonce)) return "重复的请求";
        }
        return null;
    }

    // ---- envelopes ----

    /** {success:true, resultCode:"0", resultMsg, data}; data may be null. */
    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("resultCode", "0");
        o.addProperty("resultMsg", "操作成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return o;
    }

    /** A JsonObject from key/value pairs (values through Gson). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** The page {current, size, total, pages, records} of {@code all}; current is 1-based. */
    static JsonObject page(List<? extends JsonElement> all, int current, int size) {
        int cur = Math.max(1, current);
        int sz = size <= 0 ? 10 : size;
        int from = Math.min(all.size(), (cur - 1) * sz);
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        for (JsonElement e : all.subList(from, Math.min(all.size(), from + sz))) records.add(e);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current", cur);
        m.put("size", sz);
        m.put("total", all.size());
        m.put("pages", (all.size() + sz - 1) / sz);
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.add("records", records);
        return o;
    }
}
