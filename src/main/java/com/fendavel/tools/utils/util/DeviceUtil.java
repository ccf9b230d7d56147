/*
 * Gathers device facts from Build, system services, /proc and /sys files and system settings, and
 * turns each into the string or number a request field expects. Failures mostly end in "" or a
 * default instead of an exception, though getTotalMemory returns null and getSDCardMemory an array
 * of nulls. The private helpers readLine and formatSize feed several getters, and the
 * package-visible battery() is shared with DevStrUtil and SecurityCheckUtil. No state is kept
 * between calls.
 */
package com.fendavel.tools.utils.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/** The device's hardware, system and state, each as the request field wants it. */
public class DeviceUtil {

    /**
     * Returns the same value as getBrand.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The wlan0 hardware address; "" when the system hides it. */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0 counts; when none exists the loop ends and "" is
            // returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A null address, as when the system withholds it, ends the search with "".
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits joined by colons, e.g. bytes
                    // 0x0a and 0xff give "0A:FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    /** The serial number; "" when the system won't tell. */
    public static String getDeviceSerial() {
        String serial;
        try {
            // From Android 8.0 Build.getSerial needs the phone-state permission; without it the
            // SecurityException is caught and Build.SERIAL is read instead.
            serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            serial = Build.SERIAL;
        }
        // Both null and Build.UNKNOWN ("unknown") become "".
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public static String getBluetoothAddress() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A missing adapter or null address gives ""; a SecurityException without the
            // Bluetooth permission is caught and also gives "".
            return adapter == null || adapter.getAddress() == null ? "" : adapter.getAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context, int slot) {
        try {
            TelephonyManager tm = telephony(context);
            // Picks the call by API level: getImei(slot) from 8.0, getDeviceId(slot) from 6.0, and
            // before that getDeviceId() for slot 0 only, so other slots give "". A null
            // TelephonyManager or a missing permission throws into the catch and gives "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot)
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getDeviceId(slot) : slot == 0 ? tm.getDeviceId() : null;
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperators(Context context) {
        // Unlike CarrierManagerUtil, the SIM's name is reported as is, with no mapping of operator
        // codes.
        TelephonyManager tm = telephony(context);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static int getNumCores() {
        // Counts the cores available to the VM, which can be fewer than the physical ones.
        return Runtime.getRuntime().availableProcessors();
    }

    /** "Hardware" (or the "model name") of /proc/cpuinfo, else the build's hardware. */
    public static String getCpuName() {
        String name = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // A "Hardware" entry always wins, even when it comes after a "model name"; otherwise
            // only the first "model name" is kept.
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware") || (name == null && key.equals("model name"))) {
                    name = line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // unreadable
        }
        // An empty value or a failed read falls back to Build.HARDWARE.
        return name == null || name.isEmpty() ? Build.HARDWARE : name;
    }

    /** The first core's current frequency in kHz; "" when unreadable. */
    public static String getCurCpuFreq() {
        // The file's first line, trimmed; a missing or unreadable file gives "".
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** {total, available} of the external storage, formatted like "3.48GB". */
    public static String[] getSDCardMemory() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both values go through formatSize, e.g. 3736616960 bytes gives "3.48GB".
            return new String[]{formatSize(fs.getTotalBytes()), formatSize(fs.getAvailableBytes())};
        } catch (Exception e) {
            // On failure both slots are null, not "".
            return new String[2];
        }
    }

    /** The real screen size as "width*height". */
    public static String getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, and width and height follow the current
        // orientation.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Returns null, not "", when the service is missing.
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes, e.g. 4294967296 gives "4.00GB".
        return formatSize(info.totalMem);
    }

    /** Milliseconds since the last boot. */
    public static String getTimes() {
        // elapsedRealtime keeps counting through deep sleep.
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /** The SIM's country code, else the locale's. */
    public static String getCurrenArea(Context context) {
        TelephonyManager tm = telephony(context);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // The SIM's ISO code is upper-cased to match the locale's form, e.g. "cn" becomes "CN";
        // the locale's country can itself be "".
        return iso == null || iso.isEmpty() ? Locale.getDefault().getCountry() : iso.toUpperCase(Locale.US);
    }

    /** When the running system was built, in milliseconds. */
    public static long getSystemUpdateTime() {
        return Build.TIME;
    }

    public static String getTotalSpaceExternalStorage() {
        // Total size of the external storage volume in formatSize's GB form.
        return formatSize(Environment.getExternalStorageDirectory().getTotalSpace());
    }

    public static String getFreeSpaceExternalStorage() {
        // Free space also counts blocks the app may not be allowed to use, so it can exceed the
        // available figure from getSDCardMemory.
        return formatSize(Environment.getExternalStorageDirectory().getFreeSpace());
    }

    /** BatteryManager's status code (2 charging, 3 discharging, 5 full, ...); "" when unknown. */
    public static String getBatteryStatus(Context context) {
        Intent battery = battery(context);
        // A missing status extra gives "-1", not "".
        return battery == null ? "" : String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
    }

    /** BatteryManager's plug code (0 battery, 1 AC, 2 USB, 4 wireless); "" when unknown. */
    public static String getBatteryPlugged(Context context) {
        Intent battery = battery(context);
        // A missing plugged extra gives "-1", not "".
        return battery == null ? "" : String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
    }

    public static String getBrightness(Context context) {
        // The raw brightness setting as a string; "-1" when it isn't set.
        return String.valueOf(Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /** Whether an app is chosen as the mock location provider. */
    public static String getMockLocation(Context context) {
        // Any stored value other than "0" counts as on; a missing setting counts as off.
        String value = Settings.Secure.getString(context.getContentResolver(), "mock_location");
        return String.valueOf(value != null && !"0".equals(value));
    }

    /** Whether a proxy is set or the active network goes through a VPN. */
    public static String getProxyV2(Context context) {
        // A non-empty http.proxyHost system property counts as a proxy.
        String host = System.getProperty("http.proxyHost");
        boolean proxy = host != null && !host.isEmpty();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below Android 6.0 getActiveNetwork doesn't exist, so the VPN network's info is read
        // instead; the proxy flag is still combined in.
        if (cm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo vpn = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            return String.valueOf(proxy || (vpn != null && vpn.isConnected()));
        }
        // From 6.0 on, the active network's transports tell whether its traffic goes through a
        // VPN; a missing service or network leaves only the proxy flag.
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return String.valueOf(proxy || (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)));
    }

    public static String getSensorSize(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Counts the sensors of every type, as a string; "0" without the service.
        return sm == null ? "0" : String.valueOf(sm.getSensorList(Sensor.TYPE_ALL).size());
    }

    static Intent battery(Context context) {
        // With a null receiver this returns the sticky battery intent without registering
        // anything, so nothing needs unregistering; it is null when no such broadcast exists yet.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static TelephonyManager telephony(Context context) {
        // Can be null on devices without telephony; callers either check for null or catch the
        // exception.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String readLine(String path) {
        // Many devices lock these /sys files, so the canRead check returns "" early; any read
        // error is still caught below.
        if (!new File(path).canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static String formatSize(long bytes) {
        // Divides by 1024³ and keeps two decimals under a US locale so the separator is always a
        // dot, e.g. 2147483648 bytes gives "2.00GB".
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
