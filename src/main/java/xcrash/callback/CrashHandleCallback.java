/*
 * A single hook that takes no arguments and returns nothing.
 */
package xcrash.callback;

/**
 * Told when a Java or native crash has been written to its file, before the process goes on to
 * the system's handler.
 */
public interface CrashHandleCallback {
    void onCrashHandleStart();
}
