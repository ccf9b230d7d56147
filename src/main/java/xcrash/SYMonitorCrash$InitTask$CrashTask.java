package xcrash;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import xcrash.obf.CrashConfig;
import xcrash.obf.CustomInfoRecorder;

public class SYMonitorCrash$InitTask$CrashTask implements Runnable {
    public final Map<String, String> map;
    public final Context context;
    public final xcrash.SYMonitorCrash$InitTask initTask;
    public final String fileName;
    public final String path;

    public SYMonitorCrash$InitTask$CrashTask(xcrash.SYMonitorCrash$InitTask initTask, String path, Map<String, String> map, Context context, String fileName) {
        this.initTask = initTask;
        this.path = path;
        this.map = map;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // ANR files are deleted unsent when Java reporting is off. Otherwise "other threads" is
        // sent as type "10" and the file is deleted.
        if (path.contains("anr")) {
            if (!CrashConfig.getInstance().isJavaEnabled()) {
                TombstoneManager.deleteTombstone(path);
                return;
            }
            try {
                if (this.map != null) {
                    String otherThreads = this.map.get("other threads");
                    if (!TextUtils.isEmpty(otherThreads)) {
                        this.initTask.monitor.sendErrorMessage(this.context, "ANR_EXCEPTION", "ANR_ANDROID_EXCEPTION", otherThreads, "10");
                    }
                }
                TombstoneManager.deleteTombstone(path);
            } catch (Exception e) {
            }
        } else if (this.map != null) {
            String fileInfo = this.map.get("file_info");
            String uploadName = this.map.get("file_name");
            // File info is recorded, trimmed, only when both values are non-empty. handleCrash
            // runs either way.
            if (!(TextUtils.isEmpty(fileInfo) || TextUtils.isEmpty(uploadName))) {
                CustomInfoRecorder.getInstance().addFileInfo(this.context, fileInfo.trim(), uploadName.trim());
            }
            CrashConfig.getInstance().handleCrash(this.context, this.map, this.path, this.fileName, true);
        }
    }
}
