/*
 * Picks the API path from the report type and logs the outcome. Type "10" goes to the ANR path and
 * every other type goes to the error path.
 */
package xcrash.obf;

import android.content.Context;

/**
 * Sends error reports (sendErrorMessage, sendLogcatMessage) and ANR reports (type "10") to the
 * crash API.
 */
public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void report(Context context, String title, String name, String content, String type) {
        // The body is built while the logcat path is still set, and the path is cleared only
        // afterwards.
        String body = ReportBuilder.getInstance().buildUploadJson(context, title, name, content, type);
        // The logcat file goes with this report only, not with every later one.
        LogCaptureTool.getInstance().setLogFilePath(null);
        boolean anr = "10".equals(type);
        // Runs on the caller's thread and blocks until the request ends or times out; the log
        // below tells success from failure.
        if (CrashConfig.post(context, anr ? CrashConfig.API_ANR : CrashConfig.API_ERROR, body, CrashConfig.JSON) != null) {
            if (anr) {
                HitBugLog.logAnrReport(title);
            } else {
                HitBugLog.logErrorReport(title);
            }
        } else {
            HitBugLog.logReportFail(anr ? "anr" : "error", title);
        }
    }
}
