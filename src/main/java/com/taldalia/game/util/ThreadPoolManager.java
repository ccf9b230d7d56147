/*
 * Creates the singleton on first use; it wraps a fixed pool of three threads. At most three tasks
 * run at once, and later ones wait in the pool's unbounded queue.
 */
package com.taldalia.game.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One small pool for the SDK's background work. */
public class ThreadPoolManager {
    /**
     * volatile makes the double-checked lock in getInstence publish a fully built instance.
     */
    private static volatile ThreadPoolManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstence() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void putExecutableTasks(Runnable task) {
        executor.execute(task);
    }
}
