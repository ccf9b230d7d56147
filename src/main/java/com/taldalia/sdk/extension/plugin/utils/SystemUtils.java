/*
 * Singleton that reads screen size from the display metrics and system bar heights from the
 * platform's named dimension resources.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.content.Context;

/**
 * Screen and system bar sizes in pixels.
 */
public class SystemUtils {
    private static SystemUtils instance;

    /**
     * Created on first use under the class lock.
     */
    public static synchronized SystemUtils getInstance() {
        if (instance == null) {
            instance = new SystemUtils();
        }
        return instance;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /** The platform's dimension of that name; 0 when it has none. */
    private int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // An identifier of 0 means no such resource. A positive id is converted to whole pixels
        // for the current density.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
