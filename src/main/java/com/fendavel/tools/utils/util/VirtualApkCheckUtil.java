/*
 * Takes the package folder from this app's files path and compares it with the package name to
 * tell whether the app runs inside another app's data folder. A single shared instance holds no
 * state beyond the compiled pattern.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VirtualApkCheckUtil {
    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();
    /**
     * Captures the segment after /data/data/ or /data/user/<n>/. For
     * /data/user/0/com.example.app/files, group 1 is com.example.app.
     */
    private static final Pattern DATA_DIR = Pattern.compile("/data/(?:data|user/\\d+)/([^/]+)/");

    private VirtualApkCheckUtil() {
    }

    public static VirtualApkCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /** Run inside a cloner: this app's files live in another app's data folder. */
    public boolean isMulti(Context context) {
        Matcher matcher = DATA_DIR.matcher(context.getFilesDir().getAbsolutePath());
        // A path that matches neither layout gives false. A folder named exactly like this package
        // also gives false.
        return matcher.find() && !matcher.group(1).equals(context.getPackageName());
    }
}
