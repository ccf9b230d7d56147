/*
 * Thin wrappers over android.util.Log that read DebugConfig on every call, so switching debug mode
 * takes effect at once. The caller still builds the message string even when nothing is logged.
 */
package xcrash.obf;

import android.util.Log;

/**
 * The monitor's own logs, written only in debug mode (DebugConfig).
 */
public class DebugLog {
    public static boolean isEnabled() {
        return DebugConfig.isDebugMode();
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (isEnabled()) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (isEnabled()) {
            Log.e(tag, message);
        }
    }
}
