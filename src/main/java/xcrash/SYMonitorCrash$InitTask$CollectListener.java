package xcrash;

/**
 * Passes each crash file to collectCrash with the application's base context.
 */
public class SYMonitorCrash$InitTask$CollectListener implements ICrashCallback {
    public final xcrash.SYMonitorCrash$InitTask initTask;

    public SYMonitorCrash$InitTask$CollectListener(xcrash.SYMonitorCrash$InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onCrash(String filePath, String fileName) {
        this.initTask.collectCrash(this.initTask.application.getBaseContext(), filePath, fileName);
    }
}
