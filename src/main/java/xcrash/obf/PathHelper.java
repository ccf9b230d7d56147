/*
 * Returns the absolute path of the context's cache directory as a string.
 */
package xcrash.obf;

import android.content.Context;

/**
 * Where xCrash writes its crash files: the app's cache directory.
 */
public class PathHelper {
    public static String getLogDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
