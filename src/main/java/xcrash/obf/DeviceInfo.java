/*
 * Static lookups of app and device facts. Each one catches its own failures and falls back to "",
 * "NONE", 0 or null, so one unreadable fact never stops a report. Settings come from the
 * manifest's meta-data first and from the channel config in assets second. The server device
 * string is read by reflection from the game layer's preferences helper, so no compile-time link
 * to that class is needed.
 */
package xcrash.obf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The app and device facts that reports carry.
 */
public class DeviceInfo {

    /** The game layer's settings file, read where the manifest has no meta-data of that name. */
    private static final String CHANNEL_CONFIG = "taldalia_channel_config.properties";

    /** A number from the manifest's meta-data or the channel config; 0 when absent. */
    public static long getMetaLong(Context context, String key) {
        String value = getMetaString(context, key);
        try {
            // Example: "42 " gives 42, while "abc", a missing key or a value too large for a long
            // gives 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A value from the manifest's meta-data, else from the channel config; null when absent. */
    public static String getMetaString(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Read with get rather than getString, so numbers and booleans set in the manifest are
            // found too and turned into text by String.valueOf.
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            DebugLog.warn("DeviceInfo", "meta-data " + key + ": " + e.getMessage());
        }
        // Reached when meta-data lacks the key or could not be read; a missing file or a missing
        // key gives null.
        try (InputStream in = context.getAssets().open(CHANNEL_CONFIG)) {
            Properties properties = new Properties();
            // Read as UTF-8 through a reader, because Properties.load on a raw stream assumes
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The device string the game's server gave (the game layer's stored "dev_str"); "" if none. */
    public static String getServerDevStr(Context context) {
        try {
            Class<?> clazz = Class.forName("com.taldalia.game.util.SharedPreferencesUtils");
            Method method = clazz.getMethod("getParam", Context.class, String.class, Object.class);
            // Calls the static getParam with "" as its default, so a missing value also comes back
            // as "".
            Object value = method.invoke(null, context, "dev_str", "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isInForeground(Context context) {
        return ActivityTracker.getInstance().isForeground();
    }

    /** The version given to SYMonitorCrash.init, else the package's version name. */
    public static String getAppVersion(Context context) {
        // The version passed to init wins; the package's version name is used only when init has
        // not stored one or stored an empty one.
        String version = CrashConfig.getInstance().getAppVersion();
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Width*height in pixels, e.g. 1080*2400. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSystemRegion(Context context) {
        // Takes the country of the first locale in the list, which is "" for a locale without a
        // country.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    /** WIFI, MOBILE, another transport's name, or NONE. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // A Wi-Fi connection gives "WIFI"; a connected network of any other type keeps its own
            // type name, upper-cased.
            return info.getTypeName().toUpperCase(Locale.US);
        } catch (Exception e) {
            return "NONE";
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProcessName() {
        // From API 28 the platform gives the name directly; older versions read it from /proc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            // cmdline holds NUL-separated arguments; the name is the bytes before the first NUL,
            // capped at 256 bytes.
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            // If read returns -1 for an empty file, end stays 0 and the name is "".
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
