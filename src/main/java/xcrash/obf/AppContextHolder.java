/*
 * Static holder for one Context shared across the crash code.
 */
package xcrash.obf;

import android.content.Context;

/**
 * The context given to SYMonitorCrash.init, for the pieces that have none of their own, such as
 * the crash callback.
 */
public class AppContextHolder {
    /**
     * Volatile so other threads see the value once it is set; null until then.
     */
    private static volatile Context context;

    public static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }
}
