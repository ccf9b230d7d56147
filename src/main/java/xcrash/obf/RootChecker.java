/*
 * Probes a fixed list of su paths in order. It returns true at the first file that exists and
 * false when none do.
 */
package xcrash.obf;

import android.content.Context;

import java.io.File;

/**
 * True when an su binary is found in one of the usual places.
 */
public class RootChecker {
    /**
     * Checked in this order; the first hit ends the search.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su"};

    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
