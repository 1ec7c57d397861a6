package com.dorterio.bnonline.util;

/**
 * Number parsing of server strings.
 */
public class StringUtil {

    /**
     * The whole number in str ("170", "170.5" → 170), or 0 for null or anything else.
     */
    public static int strToNumber(String str) {
        if (str == null) {
            return 0;
        }
        String s = str.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * True when str is a non-negative whole number that fits in an int, e.g. "120".
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty() || str.length() > 10) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return Long.parseLong(str) <= Integer.MAX_VALUE;
    }
}
