package com.dorterio.bnonline.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. Every instance reads and writes the same preferences file.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "bnonline_share_data";

    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesHelper(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value (a String, Integer or Boolean) under key, keeping its type; null removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.apply();
    }

    /**
     * The value under key, read with the type of defaultValue (a String, Integer or Boolean);
     * defaultValue when absent.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        if (!mSharedPreferences.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof String) {
                return mSharedPreferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return mSharedPreferences.getInt(key, (Integer) defaultValue);
            }
            return mSharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } catch (ClassCastException e) {
            // Stored with another type than the caller asks for.
            return defaultValue;
        }
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
