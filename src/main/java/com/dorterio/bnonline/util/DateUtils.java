package com.dorterio.bnonline.util;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing.
 */
public class DateUtils {

    /**
     * Format of the lastReadTime values sent to the notice calls (UTC).
     */
    private static final String READ_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd"
    };

    /**
     * ms since the epoch formatted with pattern in local time, e.g. "MM/dd".
     */
    public static String stampToString(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /**
     * "yyyy-MM-dd" of ms.
     */
    public static String timeStamp2Date(long ms) {
        return stampToString(ms, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of ms.
     */
    public static String timeStampHHMMSS2Date(long ms) {
        return stampToString(ms, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss" in UTC, the same format as getDateBefore.
     */
    public static String getNowDateUTC() {
        return formatUtc(System.currentTimeMillis());
    }

    /**
     * The moment the given number of days ago as "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    public static String getDateBefore(int days) {
        return formatUtc(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
    }

    /**
     * Today as "yyyy-MM-dd" in local time.
     */
    public static String getStringDateShort() {
        return stampToString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * ms of a local date string such as "2020-05-01 08:30:00" or "2020-05-01", or of a plain
     * number of ms; 0 when it cannot be read.
     */
    public static long dateStringToTimestamp(String date) {
        String s = date.trim();
        if (s.matches("\\d{10,13}")) {
            return Long.parseLong(s);
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(s).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * ms since the epoch at which the device was last started.
     */
    public static long getStartingUpTimestamp() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    private static String formatUtc(long ms) {
        SimpleDateFormat format = new SimpleDateFormat(READ_TIME_PATTERN, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }
}
