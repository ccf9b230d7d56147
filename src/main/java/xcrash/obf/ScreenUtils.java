/*
 * Both sizes are read fresh on each call from the display metrics of the activity's resources.
 */
package xcrash.obf;

import android.app.Activity;

/**
 * The activity's screen size in pixels.
 */
public class ScreenUtils {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
