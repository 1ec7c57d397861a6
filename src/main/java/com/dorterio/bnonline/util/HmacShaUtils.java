/*
 * Computes a lower-case hex HMAC-SHA256 signature for an API request. sign joins the path, the
 * sorted parameter names and the sorted parameter values, ending each section with '#', then
 * appends the timestamp, nonce and device number. It passes that string to hmacSha256, which keys
 * the MAC with DEFAULT_SECRET's UTF-8 bytes, and bytesToHex turns the 32-byte digest into 64
 * characters.
 */
package com.dorterio.bnonline.util;

import android.text.TextUtils;

import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacShaUtils {
    private static final String SHA_TYPE = "HmacSHA256";
    private static final String DEFAULT_SECRET = "YOUR_HMAC_SECRET";

    private static String hmacSha256(String value) {
        try {
            SecretKeySpec key = new SecretKeySpec(DEFAULT_SECRET.getBytes("UTF-8"), SHA_TYPE);
            Mac mac = Mac.getInstance(SHA_TYPE);
            mac.init(key);

            byte[] bytes = mac.doFinal(value.getBytes("UTF-8"));

            return bytesToHex(bytes);
        } catch (Exception e) {
            // Any checked failure, such as an unavailable algorithm or encoding, is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    // Lower-case hex encoding of the digest
    private static String bytesToHex(byte[] bytes) {
        byte[] r = new byte[bytes.length * 2];

        byte[] x = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte to 0..255 so both lookups stay in range; for
            // 0xAB, v is 171, the high nibble 10 gives 'a' and the low nibble 11 gives 'b'.
            int v = bytes[i] & 0xFF;
            r[i * 2] = x[(v >>> 4)];
            r[i * 2 + 1] = x[v & 0xF];
        }

        return new String(r);
    }

    // Builds "path#sortedNames#sortedValues#app-timestamp=..&app-nonce=..&app-device-no=.." and signs it
    public static String sign(String apiPath, String[] paramName, String[] paramValue, String timestamp, String nonce, String deviceNo) {
        StringBuilder sb = new StringBuilder();
        // A null or empty path drops both the path and its '#'; null name or value arrays also
        // drop their section, while an empty array still adds a bare '#'.
        if (!TextUtils.isEmpty(apiPath)) {
            sb.append(apiPath).append("#");
        }
        if (paramName != null) {
            // Sorting is done in place on the caller's arrays, and names and values are sorted
            // separately, so a value's position need not match its name's.
            Arrays.sort(paramName);

            for (int i = 0; i < paramName.length; i++) {
                sb.append(paramName[i]);
                if (i < paramName.length - 1) {
                    sb.append("&");
                }
            }

            sb.append("#");
        }
        if (paramValue != null) {
            Arrays.sort(paramValue);

            for (int i = 0; i < paramValue.length; i++) {
                sb.append(paramValue[i]);
                if (i < paramValue.length - 1) {
                    sb.append(",");
                }
            }

            sb.append("#");
        }
        sb.append("app-timestamp=").append(timestamp).append("&app-nonce=").append(nonce).append("&app-device-no=").append(deviceNo);
        return hmacSha256(sb.toString());
    }
}
