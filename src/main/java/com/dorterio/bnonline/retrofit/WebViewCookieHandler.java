/*
 * Connects OkHttp's cookie handling to Android's process-wide WebView CookieManager, so cookies
 * from HTTP responses are stored where WebViews read them, and cookies the WebView holds for a URL
 * are sent with OkHttp requests.
 */
package com.dorterio.bnonline.retrofit;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebViewCookieHandler implements CookieJar {
    private CookieManager mCookieManager;

    public WebViewCookieHandler() {
        // CookieManager.getInstance returns the shared store that WebViews also use.
        mCookieManager = CookieManager.getInstance();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String urlString = url.toString();
        for (Cookie cookie : cookies) {
            // Cookie.toString gives a Set-Cookie style string with its attributes, which setCookie
            // stores against the full request URL.
            mCookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String urlString = url.toString();
        String cookiesString = mCookieManager.getCookie(urlString);
        // A null or empty cookie string falls through to the empty list, so the request is sent
        // without cookies.
        if (cookiesString != null && !cookiesString.isEmpty()) {
            //We can split on the ‘;’ char as the cookie manager only returns cookies
            //that match the url and haven't expired, so the cookie attributes aren't included
            String[] cookieHeaders = cookiesString.split(";");
            List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);

            for (String header : cookieHeaders) {
                Cookie cookie = Cookie.parse(url, header);
                // Cookie.parse returns null for a piece it cannot parse, and such pieces are
                // dropped.
                if (cookie != null) cookies.add(cookie);
            }
            return cookies;
        }

        return Collections.emptyList();
    }
}
