package xcrash.obf;

import android.app.Activity;

/**
 * Process-wide holder of screenshot settings and throttle state; count only grows, so once it
 * reaches maxCount, throttled captures stop for good.
 */
public class ScreenshotManager {



    /**
     * Creates the instance lazily, taking the class lock only while none exists yet.
     */
    public static ScreenshotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager();
                }
            }
        }
        return instance;
    }

    public static ScreenshotManager instance;

    public int mode;
    public int maxCount;
    public int intervalSeconds;
    public long lastTime;
    public int count;

    public String fileName;

    public void setConfig(int mode, int maxCount, int intervalSeconds) {
        this.mode = mode;
        this.intervalSeconds = intervalSeconds;
        this.maxCount = maxCount;
    }

    /**
     * Only mode 1 captures. A throttled call also needs count below maxCount and a gap above
     * intervalSeconds, e.g. 5 needs more than 5000 ms. The throttle and the name are settled on the
     * caller's thread, so the report that asks for this screenshot carries its name; the capture
     * runs on the activity's UI thread.
     */
    public synchronized void takeScreenshot(final Activity activity, boolean throttled) {
        if (activity == null || mode != 1) {
            return;
        }
        if (throttled) {
            // Limited by count and minimum interval between screenshots
            if (count >= maxCount || System.currentTimeMillis() - lastTime <= intervalSeconds * 1000) {
                return;
            }
            lastTime = System.currentTimeMillis();
            count++;
        }
        // The name is the capture time in milliseconds plus ".png", set just before capture is
        // requested.
        setFileName(System.currentTimeMillis() + ".png");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ScreenshotRecorder.getInstance().capture(activity);
                } catch (Exception e) {
                    // Any exception is printed and dropped here, so it never leaves the UI-thread
                    // runnable.
                    e.printStackTrace();
                }
            }
        });
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
