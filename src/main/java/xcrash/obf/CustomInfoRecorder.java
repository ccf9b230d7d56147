/*
 * Two paths feed reports. addCustomInfo collects the game's messages into one newline-joined
 * string and republishes all of it as an expand-data node after each addition. recordCrashPath
 * saves the crash-time snapshot through ReportBuilder, keyed by the crash file's path, for the
 * next start. addFileInfo uploads the file that was saved as file_info.
 */
package xcrash.obf;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

import xcrash.SYMonitorCrash;

/**
 * What reports carry beyond the crash itself: the game's custom messages, and what a crash file
 * gets written into it at the crash so that the next start can report it.
 */
public class CustomInfoRecorder {
    private static final CustomInfoRecorder instance = new CustomInfoRecorder();
    /**
     * Grows for the life of the process and is only touched inside the synchronized addCustomInfo.
     */
    private final StringBuilder customInfo = new StringBuilder();

    public static CustomInfoRecorder getInstance() {
        return instance;
    }

    /** Adds a line to the "custom_info" node of the expand data that every report carries. */
    public synchronized void addCustomInfo(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A newline goes only between messages: "a" followed by "b" gives "a\nb".
        customInfo.append(customInfo.length() > 0 ? "\n" : "").append(message);
        try {
            JSONObject node = new JSONObject().put("key", "custom_info").put("value", customInfo.toString()).put("name", "自定义信息");
            // The whole accumulated text is sent every time, so the node holds every message added
            // so far.
            SYMonitorCrash.getInstance().setExpandJson(node.toString(), 2);
        } catch (Exception e) {
            HitBugLog.warn("CustomInfoRecorder", "custom info not kept", e);
        }
    }

    /** Uploads the file a crash file names in file_info, under its file_name, before the crash is reported. */
    public void addFileInfo(Context context, String fileInfo, String fileName) {
        File file = new File(fileInfo);
        // A missing path or a directory is skipped silently, and nothing is uploaded.
        if (file.isFile()) {
            CosUploadManager.getInstance().uploadFile(file, fileName);
        }
    }

    /**
     * Called at the crash: writes the snapshot that the next start reports from (device state,
     * account, expand data, pages), the screenshot and video names, and the crash file itself as
     * the file to upload with the report.
     */
    public void recordCrashPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ReportBuilder builder = ReportBuilder.getInstance();
        Context context = AppContextHolder.getContext();
        // Without a context the device-state snapshot is skipped, but the names and the file info
        // below are still saved.
        if (context != null) {
            builder.saveExpendData(path, context);
        }
        builder.saveImageName(path);
        builder.saveVideoIdName(path);
        // The upload name is the current milliseconds, a slash and the file's own name, so
        // same-named crash files recorded at different moments get different upload names.
        builder.saveFileInfo(path, path, System.currentTimeMillis() + "/" + new File(path).getName());
    }
}
