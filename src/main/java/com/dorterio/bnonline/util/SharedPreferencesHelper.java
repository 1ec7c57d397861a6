package com.dorterio.bnonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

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
     * Stores value under key; String, Integer, Boolean, Float, Long and Set&lt;String&gt; keep their
     * type, anything else is stored as its toString().
     */
    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The value under key, read with the type of defaultValue; defaultValue when absent.
     */
    @SuppressWarnings("unchecked")
    public Object getSharedPreference(String key, Object defaultValue) {
        if (!mSharedPreferences.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof String) {
                return mSharedPreferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return mSharedPreferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return mSharedPreferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return mSharedPreferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return mSharedPreferences.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Set) {
                return mSharedPreferences.getStringSet(key, (Set<String>) defaultValue);
            }
            return mSharedPreferences.getAll().get(key);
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
