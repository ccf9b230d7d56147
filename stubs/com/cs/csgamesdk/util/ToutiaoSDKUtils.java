package com.cs.csgamesdk.util;

/**
 * Stand-in for the Toutiao (Ocean Engine) SDK's utility class, which OaIdUtils reaches by
 * reflection (the SDK is not served). The device's id service is not here: getOaid answers the
 * OAID it was handed through setOaid (by a test, or a host that has one), and "" until then.
 */
public class ToutiaoSDKUtils {
    private static String oaid = "";

    public ToutiaoSDKUtils() {
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public String getOaid() {
        return oaid;
    }
}
