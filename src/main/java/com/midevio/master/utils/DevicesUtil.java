/*
 * Gathers device, network and app facts, and each method reads the system afresh on every call
 * with nothing cached. Absent values come back as "", 0 or "none". Only getDeviceId goes through
 * the singleton; every other method is static.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and app details sent with the platform requests.
 */
public class DevicesUtil {
    private static final DevicesUtil INSTANCE = new DevicesUtil();

    public static DevicesUtil getInstance() {
        return INSTANCE;
    }

    /** A device id from the seed (the OAID, or "17" without one) and the build's fingerprint. */
    public String getDeviceId(String seed) {
        // The parts are joined with no separator, then hashed to 32 hex digits. The same seed on
        // the same device and build always gives the same id, and a system update that changes
        // FINGERPRINT changes the id.
        return MD5.getMD5(seed + Build.BRAND + Build.MODEL + Build.FINGERPRINT);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSysVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** The screen size as width x height in pixels, e.g. "1080x2340". */
    public static String getDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation, so the same phone can report 2340x1080 while in
        // landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown or no SIM. */
    public static int getCarrierType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC+MNC digits; a missing service or a null result is
        // treated as no SIM.
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return 0;
        }
        // An exact string match, so an empty operator or any code not listed falls to default and
        // gives 0.
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** "wifi", "mobile" or "none". */
    public static String buildNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The IMEI, or "" where the system keeps it from apps (no permission, Android 10 and later). */
    public static String getIMEI(Context context) {
        // A null manager or a SecurityException from getDeviceId lands in the catch, so the caller
        // never sees an exception.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
