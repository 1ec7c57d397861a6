package com.dorterio.bnonline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device id, random strings, network state and age labels.
 */
public class CommonUtil {

    private static final String DEVICE_PREFS = "bnonline_device";
    private static final String KEY_DEVICE_ID = "device_id";
    /** ANDROID_ID that many old devices share, useless as an id. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String sUniqueId;

    /**
     * Stable id of this device: ANDROID_ID, or else a random id kept in private preferences.
     */
    public static synchronized String getUniqueId(Context context) {
        if (sUniqueId != null) {
            return sUniqueId;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id) || BROKEN_ANDROID_ID.equals(id)) {
            SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        sUniqueId = id;
        return id;
    }

    /**
     * Random string of letters and digits with the given length.
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Age of postTime seen at now: "刚刚", "5分钟前", "3小时前", "2天前", or the date after 30 days.
     */
    public static String getDistanceTime(long postTime, long now) {
        long diff = now - postTime;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(postTime));
    }
}
