/*
 * Registers ActivityMonitor and ActivityTracker for an application, storing it so that a repeat
 * call with the same instance does nothing.
 */
package xcrash.obf;

import android.app.Application;

/**
 * Starts the activity trackers that reports and screenshots read: ActivityMonitor (current
 * activity) and ActivityTracker (foreground state). Each application is registered once.
 */
public class XCrashInitializer {
    private static final XCrashInitializer instance = new XCrashInitializer();
    private Application application;

    public static XCrashInitializer getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two concurrent calls with one application register it only once.
     */
    public synchronized void initialize(Application app) {
        // A null is ignored. A different application from the stored one is stored and registered
        // as well.
        if (app == null || app == application) {
            return;
        }
        application = app;
        ActivityMonitor.getInstance().register(app);
        ActivityTracker.getInstance().init(app);
    }
}
