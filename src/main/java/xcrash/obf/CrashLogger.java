/*
 * Logs each line at info level, with no debug-mode check of its own.
 */
package xcrash.obf;

import android.util.Log;

/**
 * Writes crash file lines to logcat when asked to dump one.
 */
public class CrashLogger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
