/*
 * Runs the logcat command once per buffer and appends every output line to one string, in the
 * order main, system, events. Each buffer has its own line cap and minimum priority: debug for
 * main, warning for system, info for events. A buffer that fails is logged and skipped, so the
 * others still contribute.
 */
package xcrash.obf;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads this process's recent logcat lines (threadtime format) from the main, system and events
 * buffers; "" where logcat can't be run.
 */
public class LogcatReader {
    public static String readLogcat(int mainLines, int systemLines, int eventsLines) {
        StringBuilder sb = new StringBuilder();
        readBuffer(sb, "main", mainLines, "D");
        readBuffer(sb, "system", systemLines, "W");
        readBuffer(sb, "events", eventsLines, "I");
        return sb.toString();
    }

    private static void readBuffer(StringBuilder sb, String buffer, int lines, String priority) {
        // A zero or negative count skips the buffer without starting a process.
        if (lines <= 0) {
            return;
        }
        try {
            // -d dumps the log and exits instead of following it, -t caps the line count, and
            // --pid keeps only this process's entries. *:priority admits every tag at that level
            // or above, and merging stderr puts logcat's own errors into the text.
            Process process = new ProcessBuilder("logcat", "-b", buffer, "-d", "-v", "threadtime", "-t",
                    String.valueOf(lines), "--pid", String.valueOf(android.os.Process.myPid()), "*:" + priority)
                    .redirectErrorStream(true).start();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            DebugLog.warn("LogcatReader", "logcat " + buffer + " failed: " + e.getMessage());
        }
    }
}
