/*
 * Reads one integer meta-data entry from the app's own manifest. A missing key, missing metaData
 * or a value that isn't an integer all give 0, through Bundle.getInt's default.
 */
package com.taldalia.game.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

    /** An int &lt;meta-data&gt; of the manifest's application; 0 when it is missing. */
    public static int getIntDataFromXML(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? 0 : ai.metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
