package xcrash;

import xcrash.obf.CustomInfoRecorder;
import xcrash.obf.DebugConfig;

/**
 * Runs when a crash starts. It records the crash path, notifies crashHandleCallback if one is set,
 * and in debug mode logs the whole file.
 */
public class SYMonitorCrash$InitTask$StartListener implements ICrashCallback {
    public final xcrash.SYMonitorCrash$InitTask initTask;

    public SYMonitorCrash$InitTask$StartListener(xcrash.SYMonitorCrash$InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onCrash(String filePath, String fileName) {
        CustomInfoRecorder.getInstance().recordCrashPath(filePath);
        if (initTask.monitor.crashHandleCallback != null) {
            initTask.monitor.crashHandleCallback.onCrashHandleStart();
        }
        // debug模式下，写入日志
        if (DebugConfig.isDebugMode()){
            initTask.monitor.dumpFullCrashFile(filePath);
        }
    }
}
