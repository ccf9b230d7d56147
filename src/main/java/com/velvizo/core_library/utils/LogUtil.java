/*
 * Thin wrappers over android.util.Log that put the lower levels behind the isDebug switch.
 */
package com.velvizo.core_library.utils;

import android.util.Log;

/**
 * Log calls that take a null message (e.getMessage() often is). Debug and warning lines show only
 * when isDebug is on; errors always show.
 */
public class LogUtil {
    /**
     * Public and mutable, so the host can turn debug output on at run time; it starts off.
     */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
