/*
 * Rewrites each outgoing OkHttp request according to its path and sends it on. intercept picks at
 * most one treatment: encrypting the body, encrypting the body and signing it, or signing it only.
 * It then adds common headers and the stored cookies, and after the response returns it checks for
 * a 403 to clear the session and open the login screen. The path lists in the three isXxx checks
 * decide which treatment a call gets. mStartTime is the only state shared between calls, and it is
 * guarded by the synchronized 403 handler.
 */
package com.dorterio.bnonline.retrofit;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.util.AesEncryptUtils;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.HmacShaUtils;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.util.VersionInfo;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Okhttp interceptor that encrypts and/or signs selected requests, adds common headers and the
 * stored cookies, and sends the user back to login when the token has expired.
 */
public class AddCookiesInterceptor implements Interceptor {

    /**
     * Time in milliseconds of the last 403 that was handled. It starts at 0, so the first 403 is
     * always handled.
     */
    private long mStartTime;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = null;
        Request srcRequest = chain.request();
        String url = srcRequest.url().encodedPath();

        // The checks run in this order, so a path that matched more than one list would get only
        // the first treatment. Paths that match none pass through with only headers and cookies
        // added.
        if (isEncrypt(url)) {
            request = bodyEncrypt(srcRequest);
        } else if (isTwoEncrypt(url)) {
            request = addSignHeaderAndBodyEncrypt(srcRequest);
        } else if (isHmacShaEncrypt(url)) {
            request = addSignHeader(srcRequest);
        } else {
            request = srcRequest.newBuilder();
        }

        // 添加通用Header
        addCommonHeaders(request);
        // 添加Cookies
        addCookies(request);
        // 继续请求并获取响应
        Response response = chain.proceed(request.build());
        // Runs on every response before it is returned. The response itself is passed back
        // unchanged.
        tokenLoseEfficacy(response);

        return response;
    }

    /**
     * 对需要验签及加密的接口进行加密和签名
     */
    private Request.Builder addSignHeaderAndBodyEncrypt(Request srcRequest) {
        // The headers are signed over the encrypted body, not the plaintext. If reading or
        // encryption throws, rawRequestBodyStr stays null and the request keeps its original body.
        Request.Builder builder = srcRequest.newBuilder();

        // 验签
        String rawRequestBodyStr = null;

        try {
            RequestBody oldRequestBody = srcRequest.body();
            Buffer requestBodyEncryBuffer = new Buffer();

            if (oldRequestBody != null) {
                oldRequestBody.writeTo(requestBodyEncryBuffer);
            }

            // A null body leaves the buffer empty, so an empty string is encrypted rather than
            // null.
            String oldRequestBodyStr = requestBodyEncryBuffer.readUtf8();
            requestBodyEncryBuffer.close();
            // body参数加密
            rawRequestBodyStr = AesEncryptUtils.aesEncrypt(oldRequestBodyStr, "1234567887654321");
            RequestBody newRequestBody = RequestBody.create(MediaType.parse("application/json"), rawRequestBodyStr);
            builder.method(srcRequest.method(), newRequestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // time
        String timesTamp = "" + System.currentTimeMillis();
        String deviceNo = CommonUtil.getUniqueId(MpApplication.sApplicationContext);
        String nonce = CommonUtil.getRandomString(10);
        // Query and path keys are passed as null here, so only the encrypted body, timestamp,
        // nonce and device id feed the signature.
        String appSign = HmacShaUtils.sign(rawRequestBodyStr, null, null, timesTamp, nonce, deviceNo);
        builder.addHeader("App-Timestamp", timesTamp);
        builder.addHeader("App-Nonce", nonce);
        builder.addHeader("App-Device-No", deviceNo);
        builder.addHeader("App-Sign", appSign);
        return builder;
    }

    /**
     * 判断是否是需要两次加密|解密的接口
     */
    private boolean isTwoEncrypt(String url) {
        //TODO:记得添加新的需要两次加密|解密的接口
        if (TextUtils.equals(url, "/api/portal/loginByPwd")) {
            return true;
        } else if (TextUtils.equals(url, "/api/portal/loginByCode")) {
            return true;
        } else if (TextUtils.equals(url, "/api/portal/register")) {
            return true;
        }
        return false;
    }

    /**
     * 对需要验签的接口进行签名
     */
    private Request.Builder addSignHeader(Request srcRequest) {
        HttpUrl httpUrl = srcRequest.url();
        String[] signKey = null;
        // For validSmsCode the last two path segments join the signature, e.g.
        // /api/portal/validSmsCode/A/B gives {"A","B"}. The contains check guarantees at least
        // three segments, so size() - 2 is in range.
        if (httpUrl.encodedPath().contains("/api/portal/validSmsCode")) {
            List<String> signKeyList = httpUrl.pathSegments();
            signKey = new String[]{signKeyList.get(signKeyList.size() - 2), signKeyList.get(signKeyList.size() - 1)};
        }
        // request请求"?"后面的键值对
        String query = httpUrl.query();
        String[] queryArr = null;
        if (query != null) {
            queryArr = query.split("&");
        }

        // 参与验签的rawRequestBody
        String rawRequestBodyStr = null;
        try {
            RequestBody oldRequestBody = srcRequest.body();
            Buffer requestBodyEncryBuffer = new Buffer();
            if (oldRequestBody != null) {
                oldRequestBody.writeTo(requestBodyEncryBuffer);
            }
            // An empty or absent body yields "" here. Only an IOException leaves the value null.
            rawRequestBodyStr = requestBodyEncryBuffer.readUtf8();
            requestBodyEncryBuffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // time
        String timesTamp = "" + System.currentTimeMillis();
        String deviceNo = CommonUtil.getUniqueId(MpApplication.sApplicationContext);
        String nonce = CommonUtil.getRandomString(10);
        String appSign = HmacShaUtils.sign(rawRequestBodyStr, queryArr, signKey, timesTamp, nonce, deviceNo);
        // The body is sent unencrypted; only the signature headers are added.
        Request.Builder builder = srcRequest.newBuilder();
        builder.addHeader("App-Timestamp", timesTamp);
        builder.addHeader("App-Nonce", nonce);
        builder.addHeader("App-Device-No", deviceNo);
        builder.addHeader("App-Sign", appSign);
        return builder;
    }

    /**
     * 判断是否是需要验签的接口
     */
    private boolean isHmacShaEncrypt(String url) {
        //TODO:记得添加新的需要签名的接口
        if (!TextUtils.isEmpty(url) && url.contains("/api/portal/validSmsCode")) {
            return true;
        } else if (TextUtils.equals(url, "/api/portal/sendSmsCode")) {
            return true;
        } else if (TextUtils.equals(url, "/api/shop/zuifuli/login")) {
            return true;
        } else if (TextUtils.equals(url, "/api/vip/sign/getIntegral")) {
            return true;
        } else if (TextUtils.equals(url, "/api/contract/getPolicyDetail")) {
            return true;
        }
        return false;
    }

    /**
     * token失效
     */
    private synchronized void tokenLoseEfficacy(Response response) {
        // A 403 is treated as an expired token. Further 403s within 5000 ms of a handled one are
        // ignored: handled at 10000, skipped at 12000 (2000 ≤ 5000), handled again at 15001.
        if (response.code() == 403) {
            // 403时清除登录信息并跳转登录页，5秒内只处理一次
            long endTime = System.currentTimeMillis();
            if (endTime - mStartTime > 5000) {
                mStartTime = endTime;
                MpApplication mpApplication = (MpApplication) MpApplication.sApplicationContext;
                // 同一线程只能创建一个Looper
                if (Looper.myLooper() == null) {
                    // Looper.prepare throws if the thread already has a Looper, so it is called
                    // only when myLooper() is null.
                    Looper.prepare();
                }
                mpApplication.clear();
                mpApplication.setAssessment(null);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than an Activity.
                mpApplication.startActivity(new Intent(mpApplication, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

    }

    /**
     * 解密响应的ResponseBody
     */
    private Response responseBodyDecrypt(Response response) throws IOException {

        // Only 200 responses are rewritten; other codes are returned with their body as is.
        if (response.code() == 200) {
            ResponseBody oldResponseBody = response.body();
            String oldResponseBodyStr = oldResponseBody.string();
            oldResponseBody.close();

            Log.d("b_url", "oldResponseBodyStr =" + oldResponseBodyStr);

            String newResponseBodyStr = "";
            try {
                // If decryption throws, the new body is the empty string.
                newResponseBodyStr = AesEncryptUtils.aesDecrypt(oldResponseBodyStr, "1234567887654321");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResponseBody newResponseBody = ResponseBody.create(MediaType.parse("application/json"), newResponseBodyStr);

            response = response.newBuilder().body(newResponseBody).build();
        }
        response.close();
        return response;

    }

    /**
     * 加密请求体
     */
    private Request.Builder bodyEncrypt(Request srcRequest) throws IOException {
        RequestBody oldRequestBody = srcRequest.body();
        Request.Builder builder = srcRequest.newBuilder();

        if (oldRequestBody != null) {
            Buffer requestBodyEncryBuffer = new Buffer();
            // An IOException from writeTo is not caught here; it propagates out of intercept and
            // fails the call.
            oldRequestBody.writeTo(requestBodyEncryBuffer);
            String oldRequestBodyStr = requestBodyEncryBuffer.readUtf8();
            requestBodyEncryBuffer.close();

            // body参数加密
            try {
                String newRequestBodyStr = AesEncryptUtils.aesEncrypt(oldRequestBodyStr, "1234567887654321");
                RequestBody newRequestBody = RequestBody.create(MediaType.parse("application/json"), newRequestBodyStr);

                // Keeps the original HTTP method and swaps in the encrypted body. If encryption
                // throws, the builder still holds the original body.
                builder.method(srcRequest.method(), newRequestBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * 添加通用请求头
     */
    private void addCommonHeaders(Request.Builder request) {
        // addHeader appends rather than replaces, so these are added alongside any same-named
        // headers already on the request.
        request.addHeader("Content-Type", "application/json");
        request.addHeader("App-Platform", "Android");
        request.addHeader("App-Version", VersionInfo.getVersionName());
        request.addHeader("White-List-Device-Id", SensorsAnalyticsUtil.getAnonymousId());
    }

    /**
     * 添加 cookie
     */
    private void addCookies(Request.Builder request) {
        if (MpApplication.mSharedPreferencesHelper != null) {
            // Each stored entry becomes its own Cookie header. Nothing is added when the helper is
            // null or the set is empty.
            HashSet<String> cookies = (HashSet<String>) MpApplication.mSharedPreferencesHelper.getSharedPreferences()
                    .getStringSet("cookie", new HashSet<>());
            for (String cookie : cookies) {
                request.addHeader("Cookie", cookie);
                Log.e("OkHttp", "Adding Header: Cookie");
            }
        }
    }

    /**
     * 判断是否是需要加密请求体的接口
     */
    private boolean isEncrypt(String url) {
        //TODO:记得添加新的需要加解密的接口
        switch (url) {
            // These three exact paths get body encryption only, with no signature headers.
            case "/api/portal/resetPwd":
            case "/api/vip/user/vipUserReal":
            case "/api/vip/user/updateVipUserInfo":
                return true;
            default:
                return false;
        }
    }

}
