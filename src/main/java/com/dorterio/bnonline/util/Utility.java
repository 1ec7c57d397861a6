package com.dorterio.bnonline.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class Utility {

    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland mobile number, e.g. "13812345678".
     */
    public static boolean isChinaPhoneLegal(String phone) {
        return CHINA_MOBILE.matcher(phone.trim()).matches();
    }
}
