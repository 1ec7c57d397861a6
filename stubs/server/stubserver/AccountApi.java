package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import stubserver.StubServer.Auth;
import stubserver.StubServer.Crypto;
import stubserver.StubServer.Req;
import stubserver.Store.User;

/**
 * Part of the stand-in portal server (see StubServer). Portal and person calls: SMS and picture codes, login, registration, tokens, profile,
 * certification, bank cards, insured persons, uploads, OCR.
 */
final class AccountApi {

    private static final String PHONE = "^1\\d{10}$";
    private static final String PASSWORD = "^(?=.*[A-Za-z])(?=.*\\d)\\S{8,16}$";
    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    private static final String[] EDITABLE = {"nickName", "email", "detailAddress", "areaCode", "crsIdType", "occupation", "postalAddress"};

    private final Store mStore;

    AccountApi(Store store) {
        mStore = store;
    }

    void register(StubServer s) {
        s.route("POST", "/api/portal/sendSmsCode", Auth.NONE, Crypto.SIGN, this::sendSmsCode);
        s.route("GET", "/api/portal/validSmsCode/{userName}/{smsCode}", Auth.NONE, Crypto.SIGN, this::validSmsCode);
        s.route("POST", "/api/portal/loginByPwd", Auth.NONE, Crypto.AES_SIGN, this::loginByPwd);
        s.route("POST", "/api/portal/loginByCode", Auth.NONE, Crypto.AES_SIGN, this::loginByCode);
        s.route("POST", "/api/portal/register", Auth.NONE, Crypto.AES_SIGN, this::register);
        s.route("POST", "/api/portal/resetPwd", Auth.NONE, Crypto.AES, this::resetPwd);
        s.route("POST", "/api/portal/weChatLogin", Auth.NONE, Crypto.PLAIN, this::weChatLogin);
        s.route("POST", "/api/portal/bindOpenid", Auth.NONE, Crypto.PLAIN, this::bindOpenid);
        s.route("GET", "/api/portal/refurbishToken/{deviceNo}", Auth.NONE, Crypto.PLAIN, this::refurbishToken);
        s.route("GET", "/api/portal/logout", Auth.USER, Crypto.PLAIN, this::logout);
        s.route("POST", "/api/portal/vipUserBindOpenid", Auth.USER, Crypto.PLAIN, this::bindWeChat);
        s.route("GET", "/api/vip/user/current", Auth.OPTIONAL, Crypto.PLAIN,
                r -> ok(r.user == null ? null : r.user.info));
        s.route("PUT", "/api/vip/user/updateVipUserInfo", Auth.USER, Crypto.AES, this::updateInfo);
        s.route("PUT", "/api/vip/user/avator", Auth.USER, Crypto.PLAIN, this::avator);
        s.route("PUT", "/api/vip/user/vipUserReal", Auth.USER, Crypto.AES, this::certify);
        s.route("POST", "/api/vip/user/cancelVipUserReal", Auth.USER, Crypto.PLAIN, this::cancelCertificate);
        s.route("GET", "/api/vip/user/{phone}", Auth.USER, Crypto.PLAIN, this::userByPhone);
        s.route("POST", "/api/file/upload", Auth.USER, Crypto.PLAIN, this::upload);
        s.route("POST", "/api/ocr/ocr/getappocrinfo", Auth.USER, Crypto.PLAIN, this::ocr);
        s.route("GET", "/api/ins/vipUserBankcard/list", Auth.USER, Crypto.PLAIN, r -> ok(list(r.user.banks)));
        s.route("POST", "/api/ins/vipUserBankcard/addBankcard", Auth.USER, Crypto.PLAIN, this::addBankcard);
        s.route("DELETE", "/api/ins/vipUserBankcard/deleteById/{id}", Auth.USER, Crypto.PLAIN,
                r -> remove(r.user.banks, r.var(0)) ? ok(true) : fail("BANKCARD_NOT_EXIST", "银行卡不存在"));
        s.route("GET", "/api/vip/contact/getInsured", Auth.USER, Crypto.PLAIN, r -> ok(list(r.user.insured)));
        s.route("POST", "/api/vip/contact/addInsured", Auth.USER, Crypto.PLAIN, r -> saveInsured(r, false));
        s.route("POST", "/api/vip/contact/updInsured", Auth.USER, Crypto.PLAIN, r -> saveInsured(r, true));
        s.route("DELETE", "/api/vip/contact/delInsured/{id}", Auth.USER, Crypto.PLAIN,
                r -> remove(r.user.insured, r.var(0)) ? ok(true) : fail("INSURED_NOT_EXIST", "被保人不存在"));
        s.route("GET", "/api/masterataapi/masterdata/getalladdress", Auth.NONE, Crypto.PLAIN,
                r -> mStore.seedArray("regions"));
    }

    // ---- SMS and picture codes ----

    /**
     * The picture-code gate of one phone. When {@code required}, the request must carry randomStr
     * and imageCode of a live picture code: SYS_ERROR_001 when missing, 002 when unknown or
     * expired, 003 when wrong (each picture code allows one try). Null = go on.
     */
    private JsonObject picGate(Req r, boolean required) {
        if (!required) return null;
        String randomStr = r.s("randomStr");
        String imageCode = r.s("imageCode");
        if (isEmpty(randomStr) || isEmpty(imageCode)) return fail("SYS_ERROR_001", "请输入图形验证码");
        Store.Pic p = mStore.pics.remove(randomStr);
        if (p == null || System.currentTimeMillis() - p.time > Store.PIC_TTL) {
            return fail("SYS_ERROR_002", "图形验证码已过期");
        }
        if (!p.code.equalsIgnoreCase(imageCode.trim())) return fail("SYS_ERROR_003", "图形验证码错误");
        return null;
    }

    /** After repeated failed logins of one phone, a picture code is needed. */
    private JsonObject loginGate(Req r, String phone) {
        return picGate(r, mStore.guard(phone).fails >= Store.LOGIN_FAIL_LIMIT);
    }

    private JsonObject loginFailed(String phone, String code, String msg) {
        mStore.guard(phone).fails++;
        return fail(code, msg);
    }

    private Object sendSmsCode(Req r) {
        String phone = r.s("userName");
        if (phone == null || !phone.matches(PHONE)) return fail("PHONE_ERROR", "请输入正确的手机号");
        Store.Guard g = mStore.guard(phone);
        long now = System.currentTimeMillis();
        g.sends.removeIf(t -> now - t > Store.SMS_TTL);
        JsonObject refused = picGate(r, g.sends.size() >= Store.SMS_LIMIT);
        if (refused != null) return refused;
        if (g.sends.size() >= Store.SMS_LIMIT) g.sends.clear();
        g.sends.add(now);
        mStore.issueSms(phone);
        return ok(true);
    }

    private Object validSmsCode(Req r) {
        String phone = r.var(0);
        if (!mStore.smsOk(phone, r.var(1))) return fail("SMS_CODE_ERROR", "验证码错误或已过期");
        mStore.sms.get(phone).validated = true;
        return ok(true);
    }

    // ---- login, registration, tokens ----

    private Object loginByPwd(Req r) {
        String phone = r.s("userName");
        if (phone == null) return fail("PARAM_ERROR", "请输入手机号");
        JsonObject refused = loginGate(r, phone);
        if (refused != null) return refused;
        User u = mStore.byPhone(phone);
        if (u == null) return fail("EXTERNALUSER_NOT_EXIST", "该手机号尚未注册");
        if (u.password == null || !u.password.equals(r.s("password"))) {
            return loginFailed(phone, "LOGIN_ERROR", "用户名或密码错误");
        }
        return ok(mStore.login(u, false));
    }

    private Object loginByCode(Req r) {
        String phone = r.s("userName");
        if (phone == null) return fail("PARAM_ERROR", "请输入手机号");
        JsonObject refused = loginGate(r, phone);
        if (refused != null) return refused;
        if (!mStore.smsOk(phone, r.s("smsCode"))) return loginFailed(phone, "SMS_CODE_ERROR", "验证码错误或已过期");
        User u = mStore.byPhone(phone);
        if (u == null) {
            mStore.pendingRegistration.add(phone);
            return fail("SYS_ERROR_0037", "该手机号尚未注册，设置密码即可完成注册");
        }
        return ok(mStore.login(u, false));
    }

    private Object register(Req r) {
        String phone = r.s("userName");
        if (phone == null || !phone.matches(PHONE)) return fail("PHONE_ERROR", "请输入正确的手机号");
        if (!mStore.smsOk(phone, r.s("smsCode"))) return fail("SMS_CODE_ERROR", "验证码错误或已过期");
        if (mStore.byPhone(phone) != null) return fail("ZX_CUSTOMER_EXIST", "该手机号已注册，请直接登录");
        String pwd = r.s("password");
        if (pwd == null || !pwd.matches(PASSWORD)) return fail("PASSWORD_ERROR", "密码须为8-16位字母和数字组合");
        User u = mStore.newUser(phone);
        u.password = pwd;
        return ok(mStore.login(u, true));
    }

    /** Sets a new password and logs in; registers a phone whose code login found no account. */
    private Object resetPwd(Req r) {
        String phone = r.s("userName");
        if (phone == null) return fail("PARAM_ERROR", "请输入手机号");
        if (!mStore.smsOk(phone, r.s("smsCode"))) return fail("SMS_CODE_ERROR", "验证码错误或已过期");
        String pwd = r.s("password");
        if (pwd == null || !pwd.matches(PASSWORD)) return fail("PASSWORD_ERROR", "密码须为8-16位字母和数字组合");
        User u = mStore.byPhone(phone);
        boolean created = false;
        if (u == null) {
            if (!mStore.pendingRegistration.remove(phone)) return fail("EXTERNALUSER_NOT_EXIST", "该手机号尚未注册");
            u = mStore.newUser(phone);
            created = true;
        }
        u.password = pwd;
        return ok(mStore.login(u, created));
    }

    private Object weChatLogin(Req r) {
        String openId = openId(r);
        if (isEmpty(openId)) return fail("PARAM_ERROR", "微信授权失败");
        User u = mStore.byOpenId(openId);
        if (u == null) return fail("SYS_ERROR_0066", "该微信尚未绑定手机号");
        return ok(mStore.login(u, false));
    }

    /** Binds a WeChat openid to the phone (creating the account if needed) and logs in. */
    private Object bindOpenid(Req r) {
        String phone = r.s("userName");
        String openId = openId(r);
        if (phone == null || !phone.matches(PHONE)) return fail("PHONE_ERROR", "请输入正确的手机号");
        if (isEmpty(openId)) return fail("PARAM_ERROR", "微信授权失败");
        JsonObject refused = loginGate(r, phone);
        if (refused != null) return refused;
        if (!mStore.smsOk(phone, r.s("smsCode"))) return loginFailed(phone, "SMS_CODE_ERROR", "验证码错误或已过期");
        User other = mStore.byOpenId(openId);
        User u = mStore.byPhone(phone);
        if (other != null && other != u) return fail("OPENID_BOUND", "该微信已绑定其他手机号");
        boolean created = u == null;
        if (created) u = mStore.newUser(phone);
        u.openId = openId;
        u.info.addProperty("wxId", openId);
        return ok(mStore.login(u, created));
    }

    private Object bindWeChat(Req r) {
        String openId = openId(r);
        if (isEmpty(openId)) return fail("PARAM_ERROR", "微信授权失败");
        User other = mStore.byOpenId(openId);
        if (other != null && other != r.user) return fail("OPENID_BOUND", "该微信已绑定其他账号");
        r.user.openId = openId;
        r.user.info.addProperty("wxId", openId);
        return ok(true);
    }

    /** A new token for a known one (also an expired one); the old token ends. Unknown → 403. */
    private Object refurbishToken(Req r) {
        String header = r.headers.getFirst("Authorization");
        String token = header == null ? "" : header.replaceFirst("(?i)^Bearer\\s*", "").trim();
        Store.Session old = mStore.sessions.remove(token);
        if (old == null || mStore.byCode(old.userCode) == null) {
            return new StubServer.Raw(403, "application/json;charset=UTF-8",
                    StubServer.GSON.toJson(fail("403", "登录已失效，请重新登录")).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject t = mStore.login(mStore.byCode(old.userCode), false);
        return ok(t.get("accessToken"));
    }

    private Object logout(Req r) {
        String header = r.headers.getFirst("Authorization");
        mStore.sessions.remove(header.replaceFirst("(?i)^Bearer\\s*", "").trim());
        return ok(null);
    }

    // ---- profile and certification ----

    private Object userByPhone(Req r) {
        User u = mStore.byPhone(r.var(0));
        if (u == null) return fail("EXTERNALUSER_NOT_EXIST", "用户不存在");
        if (u != r.user) return fail("NO_PERMISSION", "无权查看该用户");
        return ok(u.info);
    }

    /** Updates only the fields sent; a mobile change needs the SMS codes (or a validated code). */
    private Object updateInfo(Req r) {
        User u = r.user;
        if (r.s("userCode") != null && !r.s("userCode").equals(u.code())) return fail("PARAM_ERROR", "用户信息不一致");
        String email = r.s("email");
        if (email != null && !email.isEmpty() && !email.matches(EMAIL)) return fail("PARAM_ERROR", "邮箱格式不正确");
        String nick = r.s("nickName");
        if (nick != null && (nick.trim().isEmpty() || nick.length() > 20)) return fail("PARAM_ERROR", "昵称长度不正确");
        String newMobile = r.s("newMobile") != null ? r.s("newMobile") : r.s("mobile");
        if (newMobile != null && !newMobile.equals(u.mobile())) {
            if (!newMobile.matches(PHONE)) return fail("PHONE_ERROR", "请输入正确的手机号");
            if (r.s("newMobile") != null) {
                if (!u.mobile().equals(r.s("oldMobile")) || !mStore.smsOk(u.mobile(), r.s("oldMobileCode"))) {
                    return fail("SMS_CODE_ERROR", "原手机号验证码错误或已过期");
                }
                if (!mStore.smsOk(newMobile, r.s("newMobileCode"))) return fail("SMS_CODE_ERROR", "新手机号验证码错误或已过期");
            } else {
                Store.Sms s = mStore.sms.get(newMobile);
                if (s == null || !s.validated || !mStore.smsOk(newMobile, s.code)) {
                    return fail("SMS_CODE_ERROR", "请先验证新手机号");
                }
            }
            if (mStore.byPhone(newMobile) != null) return fail("PHONE_EXIST", "该手机号已被其他账号使用");
            u.info.addProperty("mobile", newMobile);
        }
        for (String f : EDITABLE) {
            if (r.s(f) != null) u.info.addProperty(f, r.s(f));
        }
        return ok(true);
    }

    private Object avator(Req r) {
        String url = r.s("avatorUrl");
        if (isEmpty(url)) return fail("PARAM_ERROR", "头像地址为空");
        r.user.info.addProperty("avator", url);
        return ok(true);
    }

    private Object certify(Req r) {
        User u = r.user;
        String name = r.s("name");
        String cardNo = r.s("cardNo") == null ? "" : r.s("cardNo").trim().toUpperCase();
        String cardType = r.s("cardType") == null ? "0" : r.s("cardType");
        if (isEmpty(name)) return fail("PARAM_ERROR", "请输入真实姓名");
        if (u.isReal()) return fail("ALREADY_REAL", "您已完成实名认证");
        if (cardType.equals("0") && !idValid(cardNo)) return fail("CARD_NO_ERROR", "身份证号码不正确");
        for (User other : mStore.users) {
            if (other != u && other.isReal() && cardNo.equalsIgnoreCase(Store.str(other.info, "cardNo"))) {
                return fail("SYS_ERROR_0031", "该证件号码已被其他账号认证");
            }
        }
        u.info.addProperty("isReal", "1");
        u.info.addProperty("name", name);
        u.info.addProperty("cardType", cardType);
        u.info.addProperty("cardNo", cardNo);
        if (cardType.equals("0")) {
            u.info.addProperty("birthday", cardNo.substring(6, 10) + "-" + cardNo.substring(10, 12) + "-" + cardNo.substring(12, 14));
            u.info.addProperty("gender", (cardNo.charAt(16) - '0') % 2 == 1 ? "0" : "1");
        }
        return ok(true);
    }

    private Object cancelCertificate(Req r) {
        User u = r.user;
        if (!u.isReal()) return fail("NOT_REAL", "您尚未实名认证");
        String cardNo = r.s("cardNo");
        if (cardNo == null || !cardNo.trim().equalsIgnoreCase(Store.str(u.info, "cardNo"))) {
            return fail("CARD_NO_ERROR", "身份证号码与认证信息不一致");
        }
        if (!mStore.smsOk(u.mobile(), r.s("smsCode"))) return fail("SMS_CODE_ERROR", "验证码错误或已过期");
        u.info.addProperty("isReal", "0");
        u.info.addProperty("cardNo", "");
        u.info.addProperty("cardType", "");
        return ok(null);
    }

    /** Stores the multipart part "file" and answers the URL it is served at. */
    private Object upload(Req r) {
        String ct = r.headers.getFirst("Content-Type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) return fail("PARAM_ERROR", "请上传文件");
        String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).matches("(?s).*[;\\s]name=\"file\".*")) continue;
            String headers = part.substring(0, head);
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String name = (m.find() ? m.group(1) : "file").replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.-]", "_");
            java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            Store.Upload u = new Store.Upload();
            u.bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            u.type = name.matches("(?i).*\\.(jpg|jpeg)") ? "image/jpeg" : name.matches("(?i).*\\.png") ? "image/png"
                    : t.find() ? t.group(1) : "application/octet-stream";
            String path = "/files/upload/" + (++mStore.mNextId) + "/" + (name.isEmpty() ? "file" : name);
            mStore.uploads.put(path, u);
            return ok(mStore.base + path.substring(1));
        }
        return fail("PARAM_ERROR", "请上传文件");
    }

    /** Recognises an uploaded ID card (imgType "2") or bank card ("17") photo. */
    private Object ocr(Req r) {
        JsonArray images = r.json.has("imgInfoList") ? r.json.getAsJsonArray("imgInfoList") : new JsonArray();
        JsonObject ocr = mStore.seed.getAsJsonObject("ocr");
        // The answer is the seed's fixed idCard or bankCard entry, the same for every picture.
        // Only the image type is checked, and whether the image was uploaded here or sent as
        // imgData; a real OCR service would read the text in the picture.
        for (JsonElement e : images) {
            JsonObject img = e.getAsJsonObject();
            String url = Store.str(img, "imgUrl");
            String path = url == null ? "" : url.replaceFirst("^https?://[^/]+", "");
            if (!mStore.uploads.containsKey(path) && isEmpty(Store.str(img, "imgData"))) continue;
            String type = Store.str(img, "imgType");
            if ("2".equals(type)) return ok(ocr.get("idCard"));
            if ("17".equals(type)) return ok(ocr.get("bankCard"));
        }
        JsonObject f = fail("OCR_ERROR", "未能识别图片，请重新上传");
        f.add("data", new JsonObject());
        return f;
    }

    // ---- bank cards and insured persons ----

    private Object addBankcard(Req r) {
        User u = r.user;
        String accNo = r.s("accNo") == null ? "" : r.s("accNo").replace(" ", "");
        if (!accNo.matches("\\d{12,19}")) return fail("PARAM_ERROR", "银行卡号格式不正确");
        String bankName = null;
        for (JsonElement e : mStore.seed.getAsJsonObject("dicts").getAsJsonArray("type_bank")) {
            if (e.getAsJsonObject().get("value").getAsString().equals(r.s("bankCode"))) bankName = Store.str(e.getAsJsonObject(), "label");
        }
        if (bankName == null) return fail("PARAM_ERROR", "请选择开户银行");
        String id = r.s("id");
        JsonObject card = isEmpty(id) ? null : byId(u.banks, id);
        for (JsonObject c : u.banks) {
            if (c != card && accNo.equals(Store.str(c, "accNo"))) return fail("BANKCARD_EXIST", "该银行卡已添加");
        }
        if (card == null) {
            card = new JsonObject();
            card.addProperty("id", String.valueOf(++mStore.mNextId));
            u.banks.add(card);
        }
        card.addProperty("userCode", u.code());
        card.addProperty("accName", isEmpty(r.s("accName")) ? Store.str(u.info, "name") : r.s("accName"));
        card.addProperty("accNo", accNo);
        card.addProperty("bankCode", r.s("bankCode"));
        card.addProperty("bankName", bankName);
        card.addProperty("cardType", r.s("cardType") == null ? "0" : r.s("cardType"));
        return ok(true);
    }

    private Object saveInsured(Req r, boolean update) {
        User u = r.user;
        JsonObject item = update ? byId(u.insured, r.s("id")) : null;
        if (update && item == null) return fail("INSURED_NOT_EXIST", "被保人不存在");
        String name = r.s("name") != null ? r.s("name") : Store.str(item, "name");
        String cardNo = r.s("cardNo") != null ? r.s("cardNo").trim().toUpperCase() : Store.str(item, "cardNo");
        String cardType = r.s("cardType") != null ? r.s("cardType") : Store.str(item, "cardType");
        if (isEmpty(name) || isEmpty(cardNo)) return fail("PARAM_ERROR", "请填写被保人姓名和证件号码");
        if ("0".equals(cardType) && !idValid(cardNo)) return fail("CARD_NO_ERROR", "身份证号码不正确");
        for (JsonObject o : u.insured) {
            if (o != item && cardNo.equalsIgnoreCase(Store.str(o, "cardNo"))) return fail("INSURED_EXIST", "该被保人已存在");
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", ++mStore.mNextId);
            u.insured.add(item);
        }
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
            if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) item.add(e.getKey(), e.getValue());
        }
        item.addProperty("cardNo", cardNo);
        item.addProperty("userCode", u.code());
        return ok(true);
    }

    // ---- helpers ----

    private static String openId(Req r) {
        for (String k : new String[]{"openID", "openId", "openid"}) if (r.s(k) != null) return r.s(k);
        return null;
    }

    private static JsonArray list(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static JsonObject byId(Iterable<JsonObject> items, String id) {
        for (JsonObject o : items) if (id != null && o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    private static boolean remove(Iterable<JsonObject> items, String id) {
        for (Iterator<JsonObject> it = items.iterator(); it.hasNext(); ) {
            if (it.next().get("id").getAsString().equals(id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** 18-character mainland ID number with a valid check digit. */
    static boolean idValid(String no) {
        if (no == null || !no.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == no.charAt(17);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
