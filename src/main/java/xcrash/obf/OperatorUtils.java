/*
 * Asks the telephony service for the network operator name. It returns an empty string when the
 * service is absent, the name is null or the call throws.
 */
package xcrash.obf;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile network operator's name; "" when there is none.
 */
public class OperatorUtils {
    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
