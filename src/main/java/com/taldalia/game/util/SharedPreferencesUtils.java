/*
 * Checks the default's type in the order Integer, Boolean, Float, Long. Any other default, a null
 * one included, reads a String with the default's toString.
 */
package com.taldalia.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed values in the game's preferences file; the type of the default picks the getter. */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "taldalia_game";

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            // The stored value must have the getter's type: a key saved as a String but read with
            // an Integer default throws ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
