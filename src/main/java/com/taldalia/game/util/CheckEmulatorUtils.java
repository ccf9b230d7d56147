/*
 * Returns true as soon as any build field matches a known emulator pattern, and asks the telephony
 * service only when none matches. A device that matches nothing and has no telephony service
 * counts as a real device.
 */
package com.taldalia.game.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Tells an emulator by the build's own fields and the phone's operator name. */
public class CheckEmulatorUtils {

    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.HARDWARE.contains("vbox86")) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The match ignores case, so "Android" also counts; an empty operator name does not.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
