/*
 * Reads the IMEI with whichever call the running Android version has. Any failure, including a
 * missing telephony service, gives "".
 */
package com.taldalia.game.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class MobileInfoUtil {

    /** The device's IMEI; "" when the device won't tell (no permission, no phone). */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 (O) on; older releases have only getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
