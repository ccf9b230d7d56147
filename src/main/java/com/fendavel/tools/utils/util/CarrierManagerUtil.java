/*
 * Names the mobile carrier of the inserted SIM from its operator code, with fixed Chinese names
 * for three carriers' code lists and the SIM's reported name for any other code.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierManagerUtil {

    /** The SIM's operator by its MCC+MNC; the SIM's own name for others; "" without a SIM. */
    public static String getCellularOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // No telephony service, no SIM or a SIM that isn't ready all give an empty code, handled
        // here before the switch.
        if (operator == null || operator.isEmpty()) {
            return "";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "中国移动";
            case "46001": case "46006": case "46009":
                return "中国联通";
            case "46003": case "46005": case "46011":
                return "中国电信";
            default:
                // A code outside the lists, e.g. "310260", lands here and returns whatever name
                // the SIM reports.
                String name = tm.getSimOperatorName();
                return name == null ? "" : name;
        }
    }
}
