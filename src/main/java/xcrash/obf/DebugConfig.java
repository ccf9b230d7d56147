/*
 * One process-wide flag, volatile so that a change made on one thread is seen by the logging calls
 * on other threads.
 */
package xcrash.obf;

/**
 * Debug mode, set by SYMonitorCrash.enableCrashDebugMode: crash files are dumped to logcat and
 * the monitor's own logs are written.
 */
public class DebugConfig {
    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
