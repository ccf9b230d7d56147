/*
 * Writes one debug line with the package name and process id, so each process start shows in the
 * log.
 */
package com.taldalia.sdk.log;

import android.content.Context;

/**
 * Marks the application's start in the framework's log.
 */
public class MonitorLog {
    public static void onAppAttach(Context context) {
        TaldaLiaLog.d("app attached: " + context.getPackageName() + " pid " + android.os.Process.myPid());
    }
}
