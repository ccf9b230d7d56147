/*
 * Stores a string-keyed map in one private preferences file as the text of a JSON object, and
 * reads it back into a fresh HashMap; the two methods share only the file name and the key.
 */
package com.fendavel.tools.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** Maps kept as JSON objects in the tools' preferences file. */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "fendavel_tools";

    /**
     * Overwrites any earlier value under the key; apply() updates the in-memory copy at once and
     * writes to disk later, so a read right after already sees the new map.
     */
    public static void putHashMapData(Context context, String key, Map<String, Object> map) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, new JSONObject(map).toString()).apply();
    }

    /** The stored map, or an empty one; never null. */
    public static Map<String, Object> getHashMapData(Context context, String key) {
        Map<String, Object> map = new HashMap<>();
        // A missing key yields "", which JSONObject rejects by throwing; the catch below then
        // leaves the map empty instead of failing.
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
        try {
            JSONObject stored = new JSONObject(json);
            for (Iterator<String> it = stored.keys(); it.hasNext(); ) {
                String field = it.next();
                map.put(field, stored.get(field));
            }
        } catch (Exception e) {
            // nothing stored yet
        }
        return map;
    }
}
