package xcrash;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xcrash.obf.CrashConfig;
import xcrash.obf.InitCallback;
import xcrash.obf.PathHelper;
import xcrash.obf.TaskExecutor;

/**
 * Callback given to CrashConfig.init. It finishes setup and turns crash files into reports.
 */
public class SYMonitorCrash$InitTask implements InitCallback {
    public final Application application;
    public final SYMonitorCrashCallBack callBack;
    public final SYMonitorCrash monitor;

    public SYMonitorCrash$InitTask(SYMonitorCrash monitor, Application application, SYMonitorCrashCallBack callBack) {
        this.monitor = monitor;
        this.application = application;
        this.callBack = callBack;
    }

    @Override
    public void onInit() {
        SYMonitorCrash$InitTask$StartListener startListener = new SYMonitorCrash$InitTask$StartListener(this);
        SYMonitorCrash$InitTask$CollectListener collectListener = new SYMonitorCrash$InitTask$CollectListener(this);
        XCrash.InitParameters builder = new XCrash.InitParameters();
        // StartListener is passed in two slots (Java and native crashes) and CollectListener in
        // one (ANR).
        builder.setLogDir(PathHelper.getLogDir(this.application)).setJavaRethrow(true).setJavaLogCountMax(10).setJavaDumpAllThreadsCountMax(0).setNativeRethrow(true).setNativeLogCountMax(10).setNativeDumpAllThreadsCountMax(0).setAnrRethrow(false).setAnrCheckProcessState(true).setAnrLogCountMax(10).setPlaceholderCountMax(0).setPlaceholderSizeKb(2048 / 4).setLogDir(this.application.getCacheDir().getAbsolutePath()).setJavaCallback(startListener).setNativeCallback(startListener).setAnrCallback(collectListener).setLogFileMaintainDelayMs(1000);
        // xCrash starts when the crash switch is on; the native switch turns off only the native
        // handler, so Java and ANR capture go on without it.
        if (CrashConfig.getInstance().isCrashEnabled()) {
            if (!CrashConfig.getInstance().isNativeEnabled()) {
                builder.disableNativeCrashHandler();
            }
            XCrash.init(this.application, builder);
        }
        // Files left from earlier runs are scanned 3 seconds later on a one-thread scheduler,
        // which DumpTask shuts down.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(new SYMonitorCrash$InitTask$DumpTask(this, executor), 3, TimeUnit.SECONDS);
        if (application instanceof Application && !monitor.isLifecycleRegistered) {
            application.registerActivityLifecycleCallbacks(monitor.mLifecycleCallback);
            monitor.isLifecycleRegistered = true;
        }
        if (this.callBack != null) {
            // Once setup is done, the callback receives empty strings plus the config info.
            this.callBack.crashCallBack("", "", CrashConfig.getInstance().getConfigInfo());
        }
    }


    @Override
    public void onRelease() {

    }

    /**
     * With Java reporting off, the file is deleted without a report. A parse failure leaves map
     * null, and AnrTask still runs.
     */
    public final void collectCrash(Context context, String filePath, String fileName) {
        if (!CrashConfig.getInstance().isJavaEnabled()) {
            TombstoneManager.deleteTombstone(filePath);
            return;
        }
        Map<String, String> map = null;
        try {
            map = TombstoneParser.parse(filePath, fileName);
        } catch (Exception e) {
        }
        try {
            TaskExecutor.getInstance().execute(new SYMonitorCrash$InitTask$AnrTask(this, filePath, map, context));
        } catch (Exception e) {
        }
    }

    /**
     * With crash reporting off, this returns and leaves the file on disk. A parse failure leaves
     * map null.
     */
    public final void collectCrashWithCallback(Context context, String filePath, String fileName, SYMonitorCrashCallBack callback) {
        if (!CrashConfig.getInstance().isCrashEnabled()) {
            return;
        }
        Map<String, String> map = null;
        try {
            map = TombstoneParser.parse(filePath, fileName);
        } catch (Exception e) {
        }
        try {
            TaskExecutor.getInstance().execute(new SYMonitorCrash$InitTask$CrashTask(this, filePath, map, context, fileName));
        } catch (Exception e) {
        }
    }
}
