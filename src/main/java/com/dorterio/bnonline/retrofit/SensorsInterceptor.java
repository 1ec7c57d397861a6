/*
 * Adds an "anonymousId" field, read from SensorsAnalyticsUtil, to the JSON body of requests whose
 * path is one of six login, registration and binding endpoints, then passes the request on down
 * the OkHttp chain. intercept copies the body into a buffer and parses it into a map with Gson. It
 * then puts the id into the map and rebuilds the request with the same method and the new JSON
 * body. isIntercepted chooses the paths by exact string match. If the body is not valid JSON, the
 * JsonSyntaxException is logged and the request continues with its original body.
 */
package com.dorterio.bnonline.retrofit;

import com.dorterio.bnonline.push.Logger;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * @Description: 用户信息intercepter
 */

public class SensorsInterceptor implements Interceptor {

    private static final String TAG = "SensorsInterceptor";

    /**
     * Content type for the rebuilt body; replacing the body also replaces whatever content type
     * the original body had.
     */
    private static final MediaType JSON = MediaType.parse("application/json");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // encodedPath excludes the query string, so "/api/portal/loginByPwd?x=1" still matches.
        String path = request.url().encodedPath();
        boolean isIntercepted = isIntercepted(path);

        RequestBody requestBody = request.body();
        if (isIntercepted && requestBody != null) {
            try {
                Gson gson = new Gson();

                Buffer buffer = new Buffer();
                // Serializes the current body into memory so it can be read back as a UTF-8
                // string.
                requestBody.writeTo(buffer);
                String oldJsonParams = buffer.readUtf8();
                HashMap bodyMap = gson.fromJson(oldJsonParams, HashMap.class);
                String anonymousId = SensorsAnalyticsUtil.getAnonymousId();
                // put overwrites any anonymousId the caller already sent, so the SDK's value
                // always wins for these paths.
                bodyMap.put("anonymousId", anonymousId);

                String newJsonParams = gson.toJson(bodyMap);
                // Only the body changes; the method, URL and headers are carried over by
                // newBuilder.
                request = request.newBuilder()
                        .method(request.method(), RequestBody.create(JSON, newJsonParams))
                        .build();
            } catch (JsonSyntaxException e) {
                Logger.e(TAG, "intercept: ", e);
            }
        }
        request = request.newBuilder()
                .build();
        return chain.proceed(request);
    }

    /**
     * The cases fall through to one return, so exactly these six paths give true and every other
     * path gives false.
     */
    private boolean isIntercepted(String path) {
        switch (path) {
            // 用户密码登录
            case "/api/portal/loginByPwd":
                // 用户验证码登录
            case "/api/portal/loginByCode":
                // 用户注册
            case "/api/portal/register":
                // 首次登录
            case "/api/portal/fast/register":
                // 微信登录
            case "/api/portal/weChatLogin":
                // 微信绑定
            case "/api/portal/bindOpenid":
                return true;
        }
        return false;
    }
}
