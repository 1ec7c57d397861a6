package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Auth;
import stubserver.StubServer.Crypto;
import stubserver.StubServer.Req;
import stubserver.Store.User;

/**
 * Part of the stand-in portal server (see StubServer). Content and membership calls: config, CMS (banners, notices, articles, activities), products,
 * search, discover, member grade, points and sign-in, policies, the mall login.
 */
final class ContentApi {

    private static final List<String> NOTICE_TYPES = Arrays.asList("01", "02", "03");

    private final Store mStore;

    ContentApi(Store store) {
        mStore = store;
    }

    void register(StubServer s) {
        s.route("GET", "/api/config/list", Auth.NONE, Crypto.PLAIN, r -> ok(mStore.seedArray("config")));
        s.route("POST", "/api/app/version/getVersion", Auth.NONE, Crypto.PLAIN, r -> {
            JsonObject latest = mStore.seed.getAsJsonObject("appVersion");
            return ok(newer(Store.str(latest, "version"), r.s("version")) ? latest : null);
        });
        s.route("GET", "/api/app/version/android", Auth.NONE, Crypto.PLAIN, r -> ok(mStore.seed.get("appVersion")));
        s.route("POST", "/api/device/saveDeviceInfo", Auth.NONE, Crypto.PLAIN, r -> {
            if (AccountApi.isEmpty(r.s("deviceId"))) return fail("PARAM_ERROR", "设备号为空");
            mStore.devices.put(r.s("deviceId"), r.json);
            return ok(true);
        });
        s.route("GET", "/api/cps/getDistributor/APP_00010001", Auth.OPTIONAL, Crypto.PLAIN, r -> ok(mStore.seed.get("distributor")));
        s.route("POST", "/api/sys/dict/type", Auth.OPTIONAL, Crypto.PLAIN, r -> {
            JsonElement d = r.s("type") == null ? null : mStore.seed.getAsJsonObject("dicts").get(r.s("type"));
            return ok(d == null ? new JsonArray() : d);
        });
        s.route("GET", "api/contact/selectListInfo", Auth.NONE, Crypto.PLAIN, r -> ok(mStore.seedArray("contactServices")));

        // CMS
        s.route("GET", "/api/cms/content/image", Auth.OPTIONAL, Crypto.PLAIN, r -> {
            JsonObject res = ok(filter(mStore.seedArray("banners"), "moduleType", r.q("moduleType")));
            if (res.getAsJsonArray("data").size() == 0) res.addProperty("resultMsg", "暂无内容");
            return res;
        });
        s.route("GET", "/api/cms/content/article", Auth.OPTIONAL, Crypto.PLAIN,
                r -> ok(newest(filter(mStore.articles, "flagIndex", "1"), "postTime")));
        s.route("GET", "/api/cms/content/findArticleList", Auth.OPTIONAL, Crypto.PLAIN, r -> ok(page(
                newest(filter(mStore.articles, "categoryType", r.q("categoryType")), "postTime"),
                r.qInt("current", 1), r.qInt("size", 10))));
        s.route("GET", "/api/cms/share/setShareNum", Auth.NONE, Crypto.PLAIN, this::setShareNum);
        s.route("GET", "/api/cms/notice/getNewestNotice", Auth.NONE, Crypto.PLAIN, r -> {
            List<JsonObject> list = notices(null, "01");
            return ok(list.subList(0, Math.min(5, list.size())));
        });
        s.route("POST", "/api/cms/notice/getNoticeAndNum", Auth.USER, Crypto.PLAIN, this::noticeAndNum);
        s.route("POST", "/api/cms/notice/getReadNum", Auth.USER, Crypto.PLAIN, r -> {
            int unread = 0;
            for (JsonElement e : noticeRequest(r)) unread += unread(r.user, e.getAsJsonObject());
            return ok(unread);
        });
        s.route("GET", "/api/cms/notice/findNoticeList", Auth.OPTIONAL, Crypto.PLAIN,
                r -> ok(page(notices(r.user, r.q("noticeType")), r.qInt("current", 1), r.qInt("size", 10))));
        s.route("GET", "/api/cms/cmsActivity/findActivityList", Auth.OPTIONAL, Crypto.PLAIN, r -> ok(mStore.seedArray("activities")));
        s.route("GET", "/api/cms/cmsActivity/isShowActivityRegister", Auth.OPTIONAL, Crypto.PLAIN, r -> {
            JsonObject act = mStore.seed.getAsJsonObject("registerActivity");
            boolean fresh = r.user != null && System.currentTimeMillis() - r.user.info.get("createTime").getAsLong()
                    < act.get("days").getAsLong() * Store.DAY;
            return ok(fresh ? obj("activityType", Store.str(act, "activityType"), "linkUrl", Store.str(act, "linkUrl")) : null);
        });
        s.route("GET", "/api/cms/cmsActivity/getDiscoverActivityList", Auth.NONE, Crypto.PLAIN, r -> ok(mStore.seedArray("discoverActivities")));
        s.route("GET", "/api/cms/cmsActivity/getActivityCenterList", Auth.OPTIONAL, Crypto.PLAIN, r -> ok(mStore.seedArray("activityCenter")));

        // products, search, discover
        s.route("GET", "/api/ins/product/hotStyleFlag/productInfoList", Auth.OPTIONAL, Crypto.PLAIN,
                r -> ok(filter(mStore.products, "hotStyleFlag", "1")));
        s.route("GET", "/api/ins/product/productInfoList/{riskType}", Auth.OPTIONAL, Crypto.PLAIN, r -> {
            String risk = r.var(0);
            List<JsonObject> all = risk.equals("0") || risk.equals("all") ? mStore.products : filter(mStore.products, "riskType", risk);
            return ok(page(all, r.qInt("current", 1), r.qInt("size", 10)).get("records"));
        });
        s.route("GET", "/api/cms/search/hotSearch", Auth.NONE, Crypto.PLAIN, r -> ok(mStore.seedArray("hotSearch")));
        s.route("POST", "/api/cms/search/searchList", Auth.NONE, Crypto.PLAIN, this::search);
        s.route("GET", "/api/shop/product", Auth.OPTIONAL, Crypto.PLAIN, r -> ok(mStore.seedArray("goods")));
        s.route("GET", "/api/shopFloor/selectInfo", Auth.NONE, Crypto.PLAIN,
                r -> ok(obj("shopFloorVOList", mStore.seedArray("shopFloors"))));
        s.route("GET", "/api/shop/zuifuli/login", Auth.USER, Crypto.SIGN, r -> {
            String redirect = r.q("redirect") == null ? "" : r.q("redirect");
            return ok(mStore.base + "h5/mall/index.html?ticket=" + mStore.hex(8) + "&user=" + r.user.code()
                    + "&redirect=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8));
        });
        s.route("GET", "/api/vip/evaluation/mine", Auth.USER, Crypto.PLAIN, r -> ok(r.user.evaluation != null ? r.user.evaluation
                : obj("description", "", "lastPercent", 0, "tags", new JsonArray())));

        // member grade, points, sign-in
        s.route("GET", "/api/vip/grade/current", Auth.USER, Crypto.PLAIN, this::gradeCurrent);
        s.route("GET", "/api/vip/grade/discover", Auth.USER, Crypto.PLAIN, this::gradeDiscover);
        s.route("GET", "/api/vip/grade/details", Auth.USER, Crypto.PLAIN, r -> ok(giftDetails(r.user)));
        s.route("GET", "/api/vip/grade/VipGrowByInfo", Auth.USER, Crypto.PLAIN, r -> {
            JsonObject o = ok(null);
            giftDetails(r.user).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        s.route("GET", "/api/vip/grade/getGiftDetail", Auth.OPTIONAL, Crypto.PLAIN, this::giftHint);
        s.route("GET", "/api/vip/score/current", Auth.USER, Crypto.PLAIN, this::scoreCurrent);
        s.route("GET", "/api/vip/score/record", Auth.USER, Crypto.PLAIN,
                r -> ok(page(newest(r.user.scores, "updateTime"), r.qInt("page", 1), r.qInt("size", 10))));
        s.route("GET", "/api/vip/userScore/getVipUserScoreByMobile", Auth.USER, Crypto.PLAIN, r -> {
            if (!r.user.mobile().equals(r.q("Mobile"))) return fail("NO_PERMISSION", "无权查看该用户");
            return ok(obj("totalScore", String.valueOf(mStore.totalScore(r.user)),
                    "description", Store.str(mStore.rankOf(r.user.reachValue), "name")));
        });
        s.route("GET", "/api/vip/sign/getSeventh", Auth.USER, Crypto.PLAIN, r -> signInfo(r.user, false));
        s.route("GET", "/api/vip/sign/getCalendar", Auth.USER, Crypto.PLAIN, r -> signInfo(r.user, true));
        s.route("GET", "/api/vip/sign/getIntegral", Auth.USER, Crypto.SIGN, this::signIn);

        // policies
        s.route("GET", "/api/contract/getPolicyList/current", Auth.USER, Crypto.PLAIN, this::policyList);
        s.route("POST", "/api/contract/getPolicyDetail", Auth.USER, Crypto.SIGN, this::policyDetail);
        s.route("POST", "/api/contract/cancelPolicy", Auth.USER, Crypto.PLAIN, this::cancelPolicy);
        s.route("GET", "bq/policy/cancel/cando", Auth.USER, Crypto.PLAIN, r -> {
            JsonObject p = policy(r.user, r.q("contNo"));
            return ok(p != null && cancellable(p));
        });
    }

    // ---- CMS ----

    private Object setShareNum(Req r) {
        for (JsonObject a : mStore.articles) {
            if (a.get("id").getAsString().equals(r.q("articleId"))) {
                a.addProperty("shareNum", a.get("shareNum").getAsInt() + 1);
                return ok(null);
            }
        }
        return fail("ARTICLE_NOT_EXIST", "文章不存在");
    }

    /** Notices of a type the user may see (public ones and the user's own), newest first. */
    private List<JsonObject> notices(User u, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : mStore.notices) {
            String owner = Store.str(n, "userCode");
            if (Store.str(n, "noticeType").equals(type) && (owner == null || (u != null && owner.equals(u.code())))) out.add(n);
        }
        return newest(out, "postTime");
    }

    private static JsonArray noticeRequest(Req r) {
        JsonArray list = r.json.has("cmsNoticeList") ? r.json.getAsJsonArray("cmsNoticeList") : new JsonArray();
        if (list.size() == 0) {
            for (String t : NOTICE_TYPES) list.add(obj("noticeType", t));
        }
        return list;
    }

    /** Notices of the entry's type posted after its lastReadTime. */
    private int unread(User u, JsonObject entry) {
        long since = parseTime(Store.str(entry, "lastReadTime"));
        int n = 0;
        for (JsonObject x : notices(u, Store.str(entry, "noticeType"))) if (x.get("postTime").getAsLong() > since) n++;
        return n;
    }

    private Object noticeAndNum(Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : noticeRequest(r)) {
            JsonObject entry = e.getAsJsonObject();
            List<JsonObject> list = notices(r.user, Store.str(entry, "noticeType"));
            JsonObject latest = list.isEmpty() ? null : list.get(0);
            data.add(obj("noticeType", Store.str(entry, "noticeType"), "count", unread(r.user, entry),
                    "noticeTitle", latest == null ? "" : Store.str(latest, "noticeTitle"),
                    "postTime", latest == null ? 0L : latest.get("postTime").getAsLong()));
        }
        return ok(data);
    }

    /**
     * A lastReadTime in any of the shapes the app's DateUtils may give: epoch ms,
     * "yyyy-MM-dd HH:mm:ss", ISO-8601 (with or without zone) or "yyyy-MM-dd". Zone-less = UTC.
     */
    static long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        String t = s.trim();
        try {
            if (t.matches("\\d{10,}")) return Long.parseLong(t);
            if (t.matches("\\d{4}-\\d{2}-\\d{2}")) return LocalDate.parse(t).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
            if (t.matches(".*([zZ]|[+-]\\d{2}:?\\d{2})$")) return OffsetDateTime.parse(t.replaceFirst("([+-]\\d{2})(\\d{2})$", "$1:$2")).toInstant().toEpochMilli();
            return LocalDateTime.parse(t.replace(' ', 'T')).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- search ----

    private Object search(Req r) {
        String kw = r.s("keyWord") == null ? "" : r.s("keyWord").trim();
        if (kw.isEmpty()) return fail("PARAM_ERROR", "请输入搜索内容");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : mStore.seedArray("searchFunctions")) {
            JsonObject f = e.getAsJsonObject();
            if (Store.str(f, "title").contains(kw)) {
                hits.add(obj("id", f.get("id"), "type", "3", "title", Store.str(f, "title"), "url", Store.str(f, "url"),
                        "content", Store.str(f, "content"), "money", "", "postTime", 0L, "readFalseNum", 0));
            }
        }
        for (JsonObject p : mStore.products) {
            if (Store.str(p, "name").contains(kw)) {
                hits.add(obj("id", p.get("id"), "type", "1", "title", Store.str(p, "name"), "content", Store.str(p, "description"),
                        "money", p.get("money").getAsString(), "minImage", Store.str(p, "minImage"), "midImage", Store.str(p, "midImage"),
                        "maxImage", Store.str(p, "maxImage"), "url", Store.str(p, "linkUrl"), "postTime", p.get("creatTime"), "readFalseNum", 0));
            }
        }
        for (JsonObject a : newest(mStore.articles, "postTime")) {
            if (Store.str(a, "title").contains(kw)) {
                hits.add(obj("id", a.get("id"), "type", "2", "title", Store.str(a, "title"), "content", Store.str(a, "description"),
                        "money", "", "minImage", Store.str(a, "minPicture"), "midImage", Store.str(a, "minPicture"),
                        "maxImage", Store.str(a, "maxPicture"), "url", mStore.base + "h5/cms/ArticleDetail.html?article_id=" + a.get("id"),
                        "postTime", a.get("postTime"), "readFalseNum", a.get("readFalseNum")));
            }
        }
        JsonObject data = page(hits, intOf(r.json, "current", 1), intOf(r.json, "size", 10));
        data.addProperty("id", 0);
        return ok(data);
    }

    // ---- member grade and points ----

    private JsonObject gradeCurrent(Req r) {
        User u = r.user;
        JsonObject rank = mStore.rankOf(u.reachValue);
        int no = rank.get("rank").getAsInt();
        long end = rank.get("end").getAsLong();
        return ok(obj("rank", no, "reachValue", u.reachValue, "frozenReachValue", 0, "description", Store.str(rank, "name"),
                "nextLessReach", no >= 5 ? 0 : Math.max(0, end + 1 - u.reachValue), "monthReachValue", monthSigned(u),
                "rankStartReach", rank.get("start"), "rankEndReach", end));
    }

    private JsonObject gradeDiscover(Req r) {
        User u = r.user;
        JsonObject rank = mStore.rankOf(u.reachValue);
        int no = rank.get("rank").getAsInt();
        JsonObject next = mStore.rank(Math.min(5, no + 1));
        return ok(obj("signCount", signCount(u), "rank", no, "rankName", Store.str(rank, "name"),
                "nextRank", next.get("rank"), "nextRankName", Store.str(next, "name"), "rankEndReach", rank.get("end"),
                "reachValue", u.reachValue, "totalScore", mStore.totalScore(u)));
    }

    private boolean birthdayMonth(User u) {
        String b = Store.str(u.info, "birthday");
        return b != null && b.length() >= 7 && b.substring(5, 7).equals(String.format("%02d", LocalDate.now(Store.ZONE).getMonthValue()));
    }

    private JsonObject giftDetails(User u) {
        JsonArray records = new JsonArray();
        u.gifts.forEach(records::add);
        return obj("rank", String.valueOf(mStore.rankOf(u.reachValue).get("rank").getAsInt()),
                "birthday", birthdayMonth(u) ? "1" : "0", "giftRecordList", records);
    }

    /** Discover badges: a level-up gift of a reached tier or this month's birthday gift not yet received. */
    private Object giftHint(Req r) {
        if (r.user == null) return ok(null);
        int rank = mStore.rankOf(r.user.reachValue).get("rank").getAsInt();
        boolean up = false;
        boolean birth = birthdayMonth(r.user);
        for (int tier = 1; tier <= rank; tier++) {
            boolean got = false;
            for (JsonObject g : r.user.gifts) {
                if ("1".equals(Store.str(g, "giftType")) && String.valueOf(tier).equals(Store.str(g, "giftRank"))) got = true;
            }
            up |= !got;
        }
        for (JsonObject g : r.user.gifts) if ("2".equals(Store.str(g, "giftType"))) birth = false;
        return ok(obj("isGiftUp", up ? "1" : "0", "isGifyBirth", birth ? "1" : "0"));
    }

    private Object scoreCurrent(Req r) {
        int frozen = 0;
        int old = 0;
        long limit = System.currentTimeMillis() - 330 * Store.DAY;
        for (JsonObject s : r.user.scores) {
            frozen += s.get("addFrozenScore").getAsInt();
            int add = s.get("addScore").getAsInt();
            if (add > 0 && s.get("updateTime").getAsLong() < limit) old += add;
        }
        int total = mStore.totalScore(r.user);
        return ok(obj("totalScore", total, "expireSoonScore", Math.max(0, Math.min(total, old)), "frozenScore", frozen));
    }

    // ---- sign-in ----

    private int[] rule() {
        JsonArray a = mStore.seedArray("signRule");
        int[] out = new int[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsInt();
        return out;
    }

    /** Consecutive signed days ending at {@code day}. */
    private static int streak(User u, LocalDate day) {
        int n = 0;
        while (u.signs.containsKey(day.minusDays(n).format(Store.DATE))) n++;
        return n;
    }

    private static int signCount(User u) {
        LocalDate today = LocalDate.now(Store.ZONE);
        return u.signs.containsKey(Store.today()) ? streak(u, today) : streak(u, today.minusDays(1));
    }

    private static int monthSigned(User u) {
        String month = YearMonth.now(Store.ZONE).toString();
        int sum = 0;
        for (java.util.Map.Entry<String, Integer> e : u.signs.entrySet()) if (e.getKey().startsWith(month)) sum += e.getValue();
        return sum;
    }

    /**
     * getSeventh (the 7-day cycle of the current streak) or getCalendar (this month). A signed day
     * shows the points it gave; a coming day the points it would give if the streak goes on.
     */
    private Object signInfo(User u, boolean month) {
        int[] rule = rule();
        LocalDate today = LocalDate.now(Store.ZONE);
        boolean signedToday = u.signs.containsKey(Store.today());
        int count = signCount(u);
        LocalDate nextDay = signedToday ? today.plusDays(1) : today;
        int nextIdx = count % rule.length;
        LocalDate from = month ? today.withDayOfMonth(1) : today.minusDays(signedToday ? (count - 1) % rule.length : nextIdx);
        LocalDate to = month ? today.withDayOfMonth(today.lengthOfMonth()) : from.plusDays(rule.length - 1);
        JsonArray calendar = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Integer got = u.signs.get(d.format(Store.DATE));
            int points = got != null ? got : d.isBefore(nextDay) ? 0
                    : rule[(int) ((nextIdx + (d.toEpochDay() - nextDay.toEpochDay())) % rule.length)];
            calendar.add(obj("signTime", d.atTime(12, 0).atZone(Store.ZONE).toInstant().toEpochMilli(),
                    "integral", points, "isSign", got != null ? "1" : "0"));
        }
        return ok(obj("calendar", calendar, "totalScore", mStore.totalScore(u), "signCount", count, "signScore", rule[nextIdx]));
    }

    private Object signIn(Req r) {
        User u = r.user;
        if (u.signs.containsKey(Store.today())) return fail("ALREADY_SIGNED", "今天已经签到过了，明天再来吧");
        int points = rule()[streak(u, LocalDate.now(Store.ZONE).minusDays(1)) % rule().length];
        u.signs.put(Store.today(), points);
        u.reachValue += points;
        mStore.addScore(u, "签到奖励", points, 0);
        mStore.notify(u, "百佳豆变动通知", "签到获得" + points + "百佳豆");
        return ok(points);
    }

    // ---- policies ----

    private static final List<List<String>> TAB_STATUS = Arrays.asList(null, Arrays.asList("8"),
            Arrays.asList("3", "6"), Arrays.asList("1", "4", "9", "10"));

    private Object policyList(Req r) {
        User u = r.user;
        if (!u.isReal()) return fail("SYS_ERROR_005", "您尚未完成实名认证，请先认证身份证");
        int tab = r.qInt("status", 0);
        List<String> wanted = tab > 0 && tab < TAB_STATUS.size() ? TAB_STATUS.get(tab) : null;
        JsonArray rows = new JsonArray();
        for (JsonObject p : u.policies) {
            if (wanted != null && !wanted.contains(Store.str(p, "status"))) continue;
            JsonObject row = p.deepCopy();
            row.addProperty("appntName", Store.str(u.info, "name"));
            row.addProperty("appntMobile", u.mobile());
            rows.add(row);
        }
        return ok(obj("policyInfoList", rows));
    }

    private JsonObject policy(User u, String no) {
        for (JsonObject p : u.policies) {
            for (String k : new String[]{"orderNo", "contNo", "prtNo"}) {
                if (no != null && !no.isEmpty() && no.equals(Store.str(p, k))) return p;
            }
        }
        return null;
    }

    private JsonObject policy(Req r) {
        for (String k : new String[]{"orderNo", "contNo", "prtNo"}) {
            JsonObject p = policy(r.user, r.s(k));
            if (p != null) return p;
        }
        return null;
    }

    /** In force and still in the 15-day cooling-off period. */
    private static boolean cancellable(JsonObject p) {
        String start = Store.str(p, "cvalidate");
        return "8".equals(Store.str(p, "status")) && start != null && start.length() == 10
                && !LocalDate.parse(start).plusDays(15).isBefore(LocalDate.now(Store.ZONE));
    }

    private Object policyDetail(Req r) {
        User u = r.user;
        JsonObject p = policy(r);
        if (p == null) return fail("POLICY_NOT_EXIST", "保单不存在");
        JsonObject insured = null;
        for (JsonObject i : u.insured) if (Store.str(i, "name").equals(Store.str(p, "insuredName"))) insured = i;
        String insuredNo = insured != null ? Store.str(insured, "cardNo") : Store.str(u.info, "cardNo");
        JsonObject risk = obj("riskName", Store.str(p, "mainRiskName"), "renewFlag", Store.str(p, "renewFlag"),
                "amnt", Store.str(p, "amnt"), "payEndYearDesc", Store.str(p, "payEndYearDesc"),
                "insuYearDesc", Store.str(p, "insuYearDesc"), "prem", Store.str(p, "sumPrem"));
        JsonObject cont = obj("orderNo", Store.str(p, "orderNo"), "prtNo", Store.str(p, "prtNo"), "contNo", Store.str(p, "contNo"),
                "status", Store.str(p, "status"), "subSaleMode", Store.str(p, "subSaleMode"), "cvalidate", Store.str(p, "cvalidate"),
                "chargeInfo", obj("bankCode", Store.str(p, "bankCode"), "bankAccNo", Store.str(p, "bankAccNo")));
        JsonObject insuredInfo = person(Store.str(p, "insuredName"), insuredNo);
        insuredInfo.addProperty("socialSecurityFlag", Store.str(p, "socialSecurityFlag"));
        insuredInfo.add("riskInfoList", arr(risk));
        insuredInfo.add("contInfo", cont);
        JsonObject appnt = person(Store.str(u.info, "name"), Store.str(u.info, "cardNo"));
        appnt.add("communicationInfo", obj("mobile", u.mobile()));
        return ok(obj("visitFlag", p.get("visitFlag"), "riskType", Store.str(p, "riskType"), "productId", p.get("productId"),
                "antiMoneyFlag", Store.str(p, "antiMoneyFlag"), "antiMoneyResult", Store.str(p, "antiMoneyResult"),
                "orderPayTimeMsg", Store.str(p, "orderPayTimeMsg"), "appntInfo", appnt, "insuredInfoList", arr(insuredInfo)));
    }

    /** Name, ID type/number and the sex and birthday an ID number implies. */
    private static JsonObject person(String name, String idNo) {
        boolean id = AccountApi.idValid(idNo);
        return obj("name", name, "idType", "0", "idNo", idNo == null ? "" : idNo,
                "sex", id ? ((idNo.charAt(16) - '0') % 2 == 1 ? "0" : "1") : "",
                "birthday", id ? idNo.substring(6, 10) + "-" + idNo.substring(10, 12) + "-" + idNo.substring(12, 14) : "",
                "stature", "", "avoirdupois", "");
    }

    private Object cancelPolicy(Req r) {
        JsonObject p = policy(r);
        if (p == null) return fail("POLICY_NOT_EXIST", "保单不存在");
        if (!cancellable(p)) return fail("POLICY_CANNOT_CANCEL", "该保单已过犹豫期或不在保障中，无法撤销");
        p.addProperty("status", "10");
        p.addProperty("modifyDate", Store.today());
        mStore.notify(r.user, "保单退保成功", "您的保单 " + Store.str(p, "contNo") + " 已退保。");
        return ok(null);
    }

    // ---- helpers ----

    private static List<JsonObject> filter(Iterable<? extends JsonElement> items, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) {
            if (value != null && value.equals(Store.str(e.getAsJsonObject(), key))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> items, String timeKey) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeKey).getAsLong()).reversed());
        return out;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static int intOf(JsonObject o, String key, int def) {
        try {
            return o.get(key).getAsInt();
        } catch (Exception e) {
            return def;
        }
    }

    /** True when dotted version {@code latest} is above {@code current}. */
    static boolean newer(String latest, String current) {
        String[] a = latest.split("\\.");
        String[] b = current == null ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
