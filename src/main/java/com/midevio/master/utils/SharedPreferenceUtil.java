/*
 * getAll returns the stored object in the type it was written with, so the caller casts it.
 * defValue comes back unchanged, in whatever type it has.
 */
package com.midevio.master.utils;

import android.content.Context;

/**
 * Reads a value of any type from AppPreference's file, or defValue when it is not there.
 */
public class SharedPreferenceUtil {
    public static Object getPreference(Context context, String key, Object defValue) {
        Object value = context.getSharedPreferences(AppPreference.FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defValue;
    }
}
