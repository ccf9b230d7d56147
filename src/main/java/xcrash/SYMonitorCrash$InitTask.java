package xcrash;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xcrash.obf.CrashConfig;
import xcrash.obf.CrashFileManager;
import xcrash.obf.CrashFileParser;
import xcrash.obf.InitCallback;
import xcrash.obf.PathHelper;
import xcrash.obf.TaskExecutor;

/**
 * Callback given to CrashConfig.init. It finishes setup and turns crash files into reports.
 */
public class SYMonitorCrash$InitTask implements InitCallback {
    public final Application application;
    public final SYMonitorCrashCallBack back;
    public final SYMonitorCrash monitor;

    public SYMonitorCrash$InitTask(SYMonitorCrash monitor, Application application, SYMonitorCrashCallBack back) {
        this.monitor = monitor;
        this.application = application;
        this.back = back;
    }

    @Override
    public void onInit() {
        SYMonitorCrash$InitTask$StartListener startListener = new SYMonitorCrash$InitTask$StartListener(this);
        SYMonitorCrash$InitTask$CollectListener collectListener = new SYMonitorCrash$InitTask$CollectListener(this);
        xcrash_obf_class_003.xcrash_obf_class_002 builder = new xcrash_obf_class_003.xcrash_obf_class_002();
        // StartListener is passed in two slots and CollectListener in one.
        builder.xcrash_obf_class_002(PathHelper.getLogDir(this.application)).xcrash_obf_class_004(true).xcrash_obf_class_004(10).xcrash_obf_class_003(0).xcrash_obf_class_005(true).xcrash_obf_class_007(10).xcrash_obf_class_006(0).xcrash_obf_class_002(false).xcrash_obf_class_003(true).xcrash_obf_class_002(10).xcrash_obf_class_008(0).xcrash_obf_class_009(2048 / 4).xcrash_obf_class_003(this.application.getCacheDir().getAbsolutePath()).xcrash_obf_class_003(startListener).xcrash_obf_class_004(startListener).xcrash_obf_class_002(collectListener).xcrash_obf_class_005(1000);
        // Native setup runs only when both the crash switch and the native switch are on. The
        // builder above is built either way.
        if (CrashConfig.getInstance().isCrashEnabled() && CrashConfig.getInstance().isNativeEnabled()) {
            xcrash_obf_class_003.xcrash_obf_class_002(this.application, builder);
        }
        // Files left from earlier runs are scanned 3 seconds later on a one-thread scheduler,
        // which DumpTask shuts down.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(new SYMonitorCrash$InitTask$DumpTask(this, executor), 3, TimeUnit.SECONDS);
        if (application instanceof Application && !monitor.isLifecycleRegistered) {
            application.registerActivityLifecycleCallbacks(monitor.mLifecycleCallback);
            monitor.isLifecycleRegistered = true;
        }
        SYMonitorCrashCallBack callBack = this.back;
        if (callBack != null) {
            // Once setup is done, the callback receives empty strings plus the config info.
            callBack.crashCallBack("", "", CrashConfig.getInstance().getConfigInfo());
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
            CrashFileManager.deleteCrashFile(filePath);
            return;
        }
        Map<String, String> map = null;
        try {
            map = CrashFileParser.parse(filePath, fileName);
        } catch (Exception e) {
        }
        try {
            TaskExecutor.getInstance().execute(new SYMonitorCrash$InitTask$AnrTask(this, filePath, map, context));
        } catch (Exception e2) {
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
            map = CrashFileParser.parse(filePath, fileName);
        } catch (Exception e) {
        }
        try {
            TaskExecutor.getInstance().execute(new SYMonitorCrash$InitTask$CrashTask(this, filePath, map, context, fileName));
        } catch (Exception e2) {
        }
    }
}
