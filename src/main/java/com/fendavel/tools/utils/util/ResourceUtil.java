/*
 * Looks up resource ids by name and type in the app's own package, so layouts, views, styles and
 * colors can be found without generated R constants.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;

/** Resource ids looked up by name in the app's own package; 0 when there is none. */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name or type, and these methods pass that on,
        // e.g. getLayoutId(context, "absent") gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
