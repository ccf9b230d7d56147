/*
 * One shared cached thread pool: threads are created on demand, reused while idle and all named
 * for the crash monitor.
 */
package xcrash.obf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the monitor's background work (requests, uploads, file reads) off the caller's thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "SYMonitorCrash-task");
        // Daemon threads do not hold the process open at exit.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
