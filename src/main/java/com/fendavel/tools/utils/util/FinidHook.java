/*
 * Flags a hook framework when any known manager app is installed or any known library name appears
 * in this process's memory map. The package check runs first, and the map is read line by line
 * until the first match.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/** Hook frameworks: an installed manager app or a hook library mapped into this process. */
public class FinidHook {
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer",
            "org.meowcat.edxposed.manager", "org.lsposed.manager", "com.saurik.substrate"};
    private static final String[] HOOK_LIBRARIES = {"XposedBridge", "libsubstrate", "frida", "libriru", "lsposed"};

    public static boolean isHook(Context context) {
        for (String pkg : HOOK_PACKAGES) {
            // Package visibility rules can hide these apps from the package manager, which leaves
            // only the map scan to find them.
            if (PackageInfoUtils.isInstalled(context, pkg)) {
                return true;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                for (String lib : HOOK_LIBRARIES) {
                    // Matching is by substring, so any mapped path that contains one of the names
                    // counts, whatever library it belongs to.
                    if (line.contains(lib)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // no maps to read
        }
        return false;
    }
}
