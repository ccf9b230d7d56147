/*
 * Stand-in for the host framework (com.quicksdk), which is not served: only the members that the
 * channel adapter (com.quicksdk.apiadapter.youlianggame) calls.
 */
package com.quicksdk.ex;

import android.util.Log;

/** The host's error report: here a log line. */
public class ExCollector {
    public static void reportError(Throwable t, ExNode node) {
        Log.e("QuickSDK", "error at " + node, t);
    }
}
