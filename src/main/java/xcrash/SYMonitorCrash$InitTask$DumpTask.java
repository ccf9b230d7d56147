package xcrash;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

public class SYMonitorCrash$InitTask$DumpTask implements Runnable {
    public final xcrash.SYMonitorCrash$InitTask initTask;
    public final ScheduledExecutorService executor;

    public SYMonitorCrash$InitTask$DumpTask(xcrash.SYMonitorCrash$InitTask initTask, ScheduledExecutorService executor) {
        this.initTask = initTask;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            // Leftover files are passed with a null fileName. If listing or collecting throws,
            // finally still shuts the executor down so its thread does not linger.
            for (File file : TombstoneManager.getAllTombstones()) {
                this.initTask.collectCrashWithCallback(this.initTask.application.getBaseContext(), file.getAbsolutePath(), null, this.initTask.callBack);
            }
        } finally {
            this.executor.shutdown();
        }
    }
}
