/*
 * Tests two OkHttp client parts against a Capture that records the last request's body and
 * headers. AddCookiesInterceptor must send the login JSON AES-encrypted and Base64-encoded, with
 * an HMAC-SHA256 signature header over that ciphertext. WebViewCookieHandler must copy WebView
 * cookies into the Cookie header. Each test builds a fresh client, makes one call and closes the
 * response before reading what Capture saw.
 */
package com.dorterio.bnonline.retrofit;

import android.webkit.CookieManager;

import com.dorterio.bnonline.Capture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The request security a server checks: the login body encrypted, the signature over the ciphertext. */
@RunWith(RobolectricTestRunner.class)
public class AddCookiesInterceptorTest {

    @Test
    public void loginBodyIsEncryptedAndSigned() throws Exception {
        // This plain JSON is what the interceptor must not send as is; assertNotEquals catches a
        // body passed through unchanged.
        String json = "{\"mobile\":\"13800138000\",\"password\":\"abc12345\"}";
        try (Capture capture = new Capture()) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AddCookiesInterceptor()).build();
            client.newCall(new Request.Builder().url(capture.url() + "api/portal/loginByPwd")
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();

            assertNotEquals(json, capture.body);
            // The steps undo the interceptor's encoding: Base64-decode the body, then
            // AES/ECB/PKCS5 decrypt with a 16-byte UTF-8 key, which is a 128-bit AES key. A wrong
            // key or padding throws here or yields different text.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("1234567887654321".getBytes(StandardCharsets.UTF_8), "AES"));
            assertEquals(json, new String(cipher.doFinal(Base64.getDecoder().decode(capture.body)), StandardCharsets.UTF_8));

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The signed text is the ciphertext exactly as sent, then '#', then the timestamp,
            // nonce and device-number headers as query-style pairs in this fixed order. Any change
            // of order or separator gives a different MAC.
            String signed = capture.body + "#app-timestamp=" + capture.headers.get("app-timestamp")
                    + "&app-nonce=" + capture.headers.get("app-nonce")
                    + "&app-device-no=" + capture.headers.get("app-device-no");
            // Each MAC byte becomes two lowercase hex digits, so the 32-byte HMAC-SHA256 gives a
            // 64-character string; for example, byte 0x0a becomes "0a".
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            assertEquals(hex.toString(), capture.headers.get("app-sign"));
            assertEquals("Android", capture.headers.get("app-platform"));
        }
    }

    /** The cookies that pages leave in the WebView store go with the app's calls; a nameless one is left out. */
    @Test
    public void pageCookiesGoWithTheCalls() throws Exception {
        try (Capture capture = new Capture()) {
            // Both cookies are set for the capture URL, so the store holds them for the same host
            // the call goes to.
            CookieManager.getInstance().setCookie(capture.url(), "sid=42");
            CookieManager.getInstance().setCookie(capture.url(), "flag");
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(new WebViewCookieHandler()).build();
            client.newCall(new Request.Builder().url(capture.url() + "api/config/list").build()).execute().close();
            // The header must equal exactly "sid=42"; any second cookie or trailing separator
            // would fail the match.
            assertEquals("sid=42", capture.headers.get("cookie"));
        }
    }
}
