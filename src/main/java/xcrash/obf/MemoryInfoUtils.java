/*
 * Reads memory figures from ActivityManager and returns them as decimal strings. Storage figures
 * come from StatFs on the data partition, returned as longs. The process's virtual size is parsed
 * from the proc status file.
 */
package xcrash.obf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory and storage sizes in bytes, and the process's virtual memory size in KB.
 */
public class MemoryInfoUtils {
    public static String getAvailableMemory(Context context) {
        // String concatenation turns the long byte count into its decimal text.
        return memoryInfo(context).availMem + "";
    }

    public static String getTotalMemory(Context context) {
        return memoryInfo(context).totalMem + "";
    }

    public static long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Bytes are the block count times the block size; the long getters keep large partitions
        // from overflowing an int.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Only blocks available to the app count, times the block size, in bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** VmSize from /proc/self/status, in KB; 0 when it can't be read. */
    public static long getVmSize() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    // Stripping every non-digit leaves the number, so "VmSize:  123456 kB" gives
                    // 123456. A line without digits makes parseLong throw; the catch below logs it
                    // and the method returns 0.
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception e) {
            DebugLog.warn("MemoryInfoUtils", "VmSize: " + e.getMessage());
        }
        return 0;
    }

    /**
     * A fresh MemoryInfo is filled on every call, so each getter sees current figures.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
