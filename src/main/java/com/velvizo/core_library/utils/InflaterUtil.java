/*
 * Resolves resource ids at run time through Resources.getIdentifier, so code can refer to layouts,
 * views, images and animations by name. Each helper fixes the resource type and forwards to
 * getIdByName.
 */
package com.velvizo.core_library.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package; 0 when there is none.
 */
public class InflaterUtil {

    public static int getIdByName(Context context, String type, String name) {
        // Looking resources up by name gives up compile-time checking: a renamed resource shows up
        // only as a 0 at run time.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getControl(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getMipmap(Context context, String name) {
        return getIdByName(context, "mipmap", name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getAnim(Context context, String name) {
        return getIdByName(context, "anim", name);
    }
}
