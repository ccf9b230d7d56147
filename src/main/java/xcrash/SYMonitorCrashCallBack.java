/*
 * Callback with three strings: a code, a message and the configuration text.
 */
package xcrash;

/**
 * Told by SYMonitorCrash.init once setup is done; configInfo is the configuration the crash API
 * answered to init with (JSON text), or "" when init got no answer.
 */
public interface SYMonitorCrashCallBack {
    void crashCallBack(String code, String msg, String configInfo);
}
