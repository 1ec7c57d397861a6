package com.dorterio.bnonline.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding of request bodies; the key's UTF-8 bytes are the AES key
 * ("1234567887654321" gives AES-128) and the cipher text travels as Base64 without line breaks.
 */
public class AesEncryptUtils {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String aesDecrypt(String encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        byte[] decrypted = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(decrypted, "UTF-8");
    }
}
