/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lower-case hex characters.
 */
package com.dorterio.bnonline.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 prints "ff" rather
                // than a negative value, and %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
