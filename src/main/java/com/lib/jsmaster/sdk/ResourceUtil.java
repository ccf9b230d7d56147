/*
 * Both lookups call Resources.getIdentifier with this app's package name and a fixed resource
 * type, so a name resolves only within this app.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; a missing name gives 0.
 */
public class ResourceUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
