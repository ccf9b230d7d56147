package xcrash;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class SYMonitorCrash$InitTask$AnrTask implements Runnable {
    public final  String path;
    public final Map<String, String> map;
    public final xcrash.SYMonitorCrash$InitTask initTask;
    public final Context context;

    public SYMonitorCrash$InitTask$AnrTask(xcrash.SYMonitorCrash$InitTask initTask, String path, Map<String, String> map, Context context) {
        this.initTask = initTask;
        this.path = path;
        this.map = map;
        this.context = context;
    }

    @Override
    public void run() {
        // Only paths containing "anr" are handled; other files are left untouched. The "other
        // threads" text is sent as type "10", and the file is deleted even when nothing was sent.
        if (path.contains("anr")) {
            try {
                if (this.map != null) {
                    String otherThreads = this.map.get("other threads");
                    if (!TextUtils.isEmpty(otherThreads)) {
                        this.initTask.monitor.sendErrorMessage(this.context, "ANR_EXCEPTION", "ANR_ANDROID_EXCEPTION", otherThreads, "10");
                    }
                }
                TombstoneManager.deleteTombstone(this.path);
            } catch (Exception e) {
            }
        }
    }
}
