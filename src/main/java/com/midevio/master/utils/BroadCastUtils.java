/*
 * Sends a single broadcast on Constant.CS_MASTER_BROADCAST, and setPackage keeps it inside the
 * app's own package, so only this app's receivers get it.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.Intent;

import com.midevio.master.contacts.Constant;

public class BroadCastUtils {
    /** Tells the SDK's open pay pages to finish, as the SDK is destroyed. */
    public static void destoryBroadcast(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent(Constant.CS_MASTER_BROADCAST).setPackage(context.getPackageName()));
        }
    }
}
