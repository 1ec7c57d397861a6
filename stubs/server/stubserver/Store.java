package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The in-memory state of the stand-in server: seed content, users, sessions, SMS and picture
 * codes, uploads. Every handler runs while holding this object's monitor.
 */
final class Store {

    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    static final long TOKEN_TTL = DAY;
    static final long SMS_TTL = 10 * MINUTE;
    static final long PIC_TTL = 5 * MINUTE;
    /** SMS sends per phone within SMS_TTL, and failed logins, before a picture code is needed. */
    static final int SMS_LIMIT = 5;
    static final int LOGIN_FAIL_LIMIT = 3;
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final SecureRandom random = new SecureRandom();
    final String base;
    final JsonObject seed;

    final List<User> users = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Pic> pics = new HashMap<>();
    final Map<String, Guard> guards = new HashMap<>();
    /** Phones whose code login found no account: resetPwd may register them ("直接注册"). */
    final Set<String> pendingRegistration = new HashSet<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Set<String> nonces = new HashSet<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();
    final List<JsonObject> products = new ArrayList<>();
    int mNextId = 1000;

    /** One account with its private lists. {@code info} is the PersonModel.User JSON. */
    static final class User {
        JsonObject info;
        String password;
        String openId;
        long reachValue;
        List<JsonObject> banks = new ArrayList<>();
        List<JsonObject> insured = new ArrayList<>();
        List<JsonObject> scores = new ArrayList<>();
        List<JsonObject> gifts = new ArrayList<>();
        List<JsonObject> policies = new ArrayList<>();
        /** Sign-in day (yyyy-MM-dd) → points it gave. */
        TreeMap<String, Integer> signs = new TreeMap<>();
        JsonObject evaluation;

        String code() {
            return str(info, "userCode");
        }

        String mobile() {
            return str(info, "mobile");
        }

        boolean isReal() {
            return "1".equals(str(info, "isReal"));
        }
    }

    static final class Session {
        String access, refresh, userCode;
        long expires;
    }

    static final class Sms {
        String code;
        long time;
        boolean validated;
    }

    static final class Pic {
        String code;
        long time;
    }

    /** Abuse counters of one phone: recent SMS sends and failed logins. */
    static final class Guard {
        List<Long> sends = new ArrayList<>();
        int fails;
    }

    static final class Upload {
        String type;
        byte[] bytes;
    }

    Store(String base) {
        this.base = base;
        seed = transform(readSeed()).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("notices")) notices.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("articles")) articles.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.info = o.getAsJsonObject("info");
            u.password = str(o, "password");
            u.openId = str(o, "openId");
            u.reachValue = o.get("reachValue").getAsLong();
            u.banks = objects(o, "banks");
            u.insured = objects(o, "insured");
            u.scores = objects(o, "scores");
            u.gifts = objects(o, "gifts");
            u.policies = objects(o, "policies");
            u.evaluation = o.has("evaluation") ? o.getAsJsonObject("evaluation") : null;
            for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("signs").entrySet()) {
                u.signs.put(s.getKey(), s.getValue().getAsInt());
            }
            for (JsonObject b : u.banks) b.addProperty("userCode", u.code());
            for (JsonObject i : u.insured) i.addProperty("userCode", u.code());
            users.add(u);
        }
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Not on the class path (e.g. run from the source folder): read it from the tree.
            return Files.readString(Paths.get("stubs/server/stubserver/seed.json"));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found on the class path nor under stubs/server", e);
        }
    }

    /** Replaces "{base}" and the relative-time markers described in seed.json's _comment. */
    private JsonElement transform(String text) {
        return transform(JsonParser.parseReader(new java.io.StringReader(text)));
    }

    private JsonElement transform(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement key = transform(new JsonPrimitive(m.getKey()));
                out.add(key.isJsonPrimitive() ? key.getAsString() : m.getKey(), transform(m.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(transform(x));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", base);
            long now = System.currentTimeMillis();
            if (s.startsWith("@ago:")) {
                String n = s.substring(5, s.length() - 1);
                long unit = s.endsWith("d") ? DAY : s.endsWith("h") ? 60 * MINUTE : MINUTE;
                return new JsonPrimitive(now - Long.parseLong(n) * unit);
            }
            if (s.startsWith("@date:")) {
                return new JsonPrimitive(LocalDate.now(ZONE).minusDays(Long.parseLong(s.substring(6))).format(DATE));
            }
            if (s.startsWith("@datetime:")) {
                return new JsonPrimitive(LocalDateTime.now(ZONE).minusDays(Long.parseLong(s.substring(10))).format(DATETIME));
            }
            return new JsonPrimitive(s);
        }
        return e;
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ---- lookups ----

    User byPhone(String phone) {
        for (User u : users) if (u.mobile().equals(phone)) return u;
        return null;
    }

    User byCode(String code) {
        for (User u : users) if (u.code().equals(code)) return u;
        return null;
    }

    User byOpenId(String openId) {
        for (User u : users) if (openId != null && openId.equals(u.openId)) return u;
        return null;
    }

    /** The user of a live token, or null for an unknown, revoked or expired one. */
    User byToken(String token) {
        Session s = sessions.get(token);
        if (s == null || s.expires < System.currentTimeMillis()) return null;
        return byCode(s.userCode);
    }

    JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    // ---- accounts and sessions ----

    User newUser(String phone) {
        User u = new User();
        int id = users.size() + 1;
        u.info = new JsonObject();
        u.info.addProperty("id", id);
        u.info.addProperty("userId", String.valueOf(100000 + id));
        u.info.addProperty("userCode", "BN" + (100000 + id));
        u.info.addProperty("mobile", phone);
        u.info.addProperty("name", "");
        u.info.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
        u.info.addProperty("avator", "");
        u.info.addProperty("isReal", "0");
        u.info.addProperty("customerLevel", 1);
        u.info.addProperty("createTime", System.currentTimeMillis());
        addScore(u, "注册奖励", 200, 0);
        users.add(u);
        return u;
    }

    /** Issues a session and answers LoginModel.Token. */
    JsonObject login(User u, boolean firstLogin) {
        Session s = new Session();
        s.access = hex(16);
        s.refresh = hex(16);
        s.userCode = u.code();
        s.expires = System.currentTimeMillis() + TOKEN_TTL;
        sessions.put(s.access, s);
        u.info.addProperty("lastLoginTime", System.currentTimeMillis());
        Guard g = guards.get(u.mobile());
        if (g != null) g.fails = 0;
        JsonObject t = new JsonObject();
        t.addProperty("accessToken", s.access);
        t.addProperty("refreshToken", s.refresh);
        t.addProperty("agentCode", "");
        t.addProperty("gentFlag", "0");
        t.addProperty("saleChnl", "APP");
        t.addProperty("firstLogin", firstLogin);
        t.add("vipUser", u.info.deepCopy());
        return t;
    }

    Guard guard(String phone) {
        return guards.computeIfAbsent(phone, k -> new Guard());
    }

    String issueSms(String phone) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.time = System.currentTimeMillis();
        sms.put(phone, s);
        System.out.println("[stand-in] SMS code for " + phone + ": " + s.code);
        return s.code;
    }

    /** True when {@code code} is the live SMS code of {@code phone}; the code stays usable. */
    boolean smsOk(String phone, String code) {
        Sms s = phone == null ? null : sms.get(phone);
        return s != null && code != null && s.code.equals(code) && System.currentTimeMillis() - s.time < SMS_TTL;
    }

    String issuePic(String randomStr) {
        Pic p = new Pic();
        p.code = String.format("%04d", random.nextInt(10_000));
        p.time = System.currentTimeMillis();
        pics.put(randomStr, p);
        System.out.println("[stand-in] picture code for " + randomStr + ": " + p.code);
        return p.code;
    }

    void addScore(User u, String description, int add, int frozen) {
        JsonObject r = new JsonObject();
        r.addProperty("description", description);
        r.addProperty("updateTime", System.currentTimeMillis());
        r.addProperty("addScore", add);
        r.addProperty("addFrozenScore", frozen);
        u.scores.add(r);
    }

    int totalScore(User u) {
        int t = 0;
        for (JsonObject r : u.scores) t += r.get("addScore").getAsInt();
        return t;
    }

    /** Adds a personal service notice (type 03) for the user. */
    void notify(User u, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("id", ++mNextId);
        n.addProperty("noticeType", "03");
        n.addProperty("userCode", u.code());
        n.addProperty("noticeTitle", title);
        n.addProperty("noticeContent", "<p>" + content + "</p>");
        n.addProperty("postTime", System.currentTimeMillis());
        notices.add(n);
    }

    /** Member rank entry (rank, name, start, end) for a growth value. */
    JsonObject rankOf(long reach) {
        JsonObject found = null;
        for (JsonElement e : seedArray("memberRanks")) {
            JsonObject r = e.getAsJsonObject();
            if (reach >= r.get("start").getAsLong()) found = r;
        }
        return found;
    }

    JsonObject rank(int rank) {
        for (JsonElement e : seedArray("memberRanks")) {
            if (e.getAsJsonObject().get("rank").getAsInt() == rank) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- small helpers ----

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String today() {
        return LocalDate.now(ZONE).format(DATE);
    }
}
