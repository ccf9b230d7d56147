/*
 * Static wrappers around one private SharedPreferences file. Every call reopens the file by name
 * through sp, reads with a default, and writes through edit().apply().
 */
package com.velvizo.core_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvizo.core_library.config.Constant;

/**
 * The SDK's own preferences, in the file Constant.SP_NAME. getString gives "" for a missing key.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value, but a crash right after can lose it.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
