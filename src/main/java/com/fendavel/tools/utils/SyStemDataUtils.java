/*
 * Reports the clock in whole seconds and the app's version name, turning a missing name into "".
 */
package com.fendavel.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SyStemDataUtils {

    /** Unix time in seconds. */
    public static long getCurrentTime(Context context) {
        // Integer division drops the milliseconds, e.g. 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
