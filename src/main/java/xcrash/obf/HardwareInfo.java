/*
 * Gathers the device facts an error report carries. The model and the log text come from
 * DeviceInfo and LogcatReader, and the CPU ABI comes straight from Build.
 */
package xcrash.obf;

import android.os.Build;

/**
 * Device model, CPU architecture and a logcat snippet for error reports.
 */
public class HardwareInfo {
    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getCpuFramework() {
        // The first supported ABI is the preferred one; an empty array gives an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String readLogSnippet(int mainLines, int systemLines, int eventsLines) {
        return LogcatReader.readLogcat(mainLines, systemLines, eventsLines);
    }
}
