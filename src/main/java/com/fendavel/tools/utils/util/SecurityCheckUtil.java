/*
 * Groups runtime checks behind one instance created when the class loads: USB charging read from
 * the sticky battery intent, Xposed frames in a fresh stack trace, suspicious process names and an
 * attached debugger. The checks are independent and keep no state, so they can run in any order.
 */
package com.fendavel.tools.utils.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;

import java.util.List;
import java.util.Locale;

public class SecurityCheckUtil {
    /**
     * Created at class load, so getSingleInstance needs no locking.
     */
    private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();

    private SecurityCheckUtil() {
    }

    public static SecurityCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /** "true" when charging over USB, "false" otherwise, "" when unknown. */
    public String checkIsUsbCharging(Context context) {
        Intent battery = DeviceUtil.battery(context);
        if (battery == null) {
            return "";
        }
        // Only USB counts; AC or wireless charging gives "false", and so does a missing plugged
        // extra (-1).
        return String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB);
    }

    /** Xposed shows in the stack of a thrown exception when it hooks this process. */
    public boolean isXposedExistByThrow() {
        try {
            // Throwing and catching here captures the current call stack, whose frames include any
            // hooking classes between the system and this method.
            throw new Exception("xposed check");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                // Checks each frame's class and stops at the first one in the
                // de.robv.android.xposed package.
                if (element.getClassName().startsWith("de.robv.android.xposed")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A running process named after Frida, Trida or Cydia. */
    public boolean checkRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 5.1 on, this list normally holds only the caller's own processes, so
        // processes of other apps rarely show up here.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Lower-cases with a fixed locale so the result doesn't depend on the device's
                // language.
                String name = process.processName.toLowerCase(Locale.US);
                if (name.contains("frida") || name.contains("trida") || name.contains("cydia")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkIsDebuggerConnected() {
        // Sees only a debugger attached over JDWP; native debuggers don't show up here.
        return Debug.isDebuggerConnected();
    }
}
