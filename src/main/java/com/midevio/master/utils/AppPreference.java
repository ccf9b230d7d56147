/*
 * Lazily created singleton over one private SharedPreferences file. Every read and write goes
 * through that file, and the file is opened from the application context.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences file. instance() answers the one made by getInstance(Context),
 * which initApplication calls first.
 */
public class AppPreference {
    public static final String FILE_NAME = "jsmaster_preference";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    private static AppPreference appPreference;
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        // Only the application context's preferences are kept, so an activity passed in is not
        // held by the singleton.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreference getInstance(Context context) {
        // Later calls ignore their context and return the first instance.
        if (appPreference == null) {
            appPreference = new AppPreference(context);
        }
        return appPreference;
    }

    /**
     * Null until getInstance has run once.
     */
    public static AppPreference instance() {
        return appPreference;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and the new value is readable right away.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /** Read back by SharedPreferenceUtil.getPreference(context, "accessToken", ""). */
    public void setAccessToken(String token) {
        putString(KEY_ACCESS_TOKEN, token);
    }
}
