package com.fendavel.tools.utils.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/** The device's state for the fingerprint: battery, place, uptime, input methods, screen, wifi. */
public class DevStrUtil {

    /** Battery level in percent; -1 when unknown. */
    public static int batteryLevel(Context context) {
        Intent battery = DeviceUtil.battery(context);
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** The last known position as "latitude,longitude"; "" without the permission or a fix. */
    public static String getAddress(Context context) {
        if (context.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(),
                Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            // permission withdrawn
        }
        return "";
    }

    /** When the device was last started, in milliseconds since the epoch. */
    public static String getSystemStartupTime() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** The packages of the enabled input methods, comma-separated. */
    public static String getInputList(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        StringBuilder sb = new StringBuilder();
        if (imm != null) {
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                sb.append(sb.length() > 0 ? "," : "").append(info.getPackageName());
            }
        }
        return sb.toString();
    }

    /** The screen brightness setting; -1 when unknown. */
    public static int getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /** The highest brightness setting the system allows (255 unless it says otherwise). */
    public static int getMaxBrightness(Context context) {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
        return id == 0 ? 255 : system.getInteger(id);
    }

    /** The connected wifi's name; "" when not on wifi or hidden. */
    public static String getConnectWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }
}
