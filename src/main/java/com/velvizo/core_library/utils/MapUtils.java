/*
 * Holds one map helper that copies a map into natural key order.
 */
package com.velvizo.core_library.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtils {

    /**
     * A copy sorted by key, ascending; its toString is {a=1, b=2}.
     */
    public static Map<String, String> sortMap(Map<String, String> map) {
        return new TreeMap<>(map);
    }
}
