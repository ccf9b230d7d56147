/*
 * Exposes one process-wide object that sets up Java, native and ANR capture through xCrash,
 * records activity lifecycle events, and queues handled errors and extra key/value data for
 * reporting. init stores the appid and prepares context holders, then hands an InitTask to
 * CrashConfig. When CrashConfig calls onInit, the task configures xCrash with two listeners,
 * schedules a one-shot scan of leftover tombstone files three seconds later, registers the
 * lifecycle hooks and calls the caller's callback. Crash and ANR files then pass from those
 * listeners to CrashTask or AnrTask on TaskExecutor, which report them. Extra data is held in
 * jsonArray, and expandJson mirrors it as a string.
 */
package xcrash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import xcrash.callback.CrashHandleCallback;
import xcrash.obf.ActivityTracker;
import xcrash.obf.AppContextHolder;
import xcrash.obf.CrashConfig;
import xcrash.obf.CrashLogger;
import xcrash.obf.CrashReporter;
import xcrash.obf.CustomInfoRecorder;
import xcrash.obf.DebugConfig;
import xcrash.obf.InitCallback;
import xcrash.obf.LogCaptureTool;
import xcrash.obf.PathHelper;
import xcrash.obf.TaskExecutor;
import xcrash.obf.XCrashInitializer;

public class SYMonitorCrash {
    /**
     * Log tag used when crash files are dumped line by line to CrashLogger.
     */
    private final String TAG = "SYMonitorCrash";
    /**
     * volatile so that a thread which sees a non-null instance in the unlocked check also sees a
     * fully constructed object.
     */
    private static volatile SYMonitorCrash instance;
    private String accountId = "";
    private String expandJson = "";
    /**
     * Holds {key, value, name} nodes for the extra data and is kept in step with expandJson by
     * updateJsonArray; it stays null until setExpandJson first runs.
     */
    private JSONArray jsonArray;
    /**
     * Stored only through setSimulator and read through isSimulator; nothing in this class works
     * it out.
     */
    private boolean isSimulator = false;
    /**
     * Start time in whole seconds, set by init; for example 5,999 ms truncates to 5.
     */
    public long startAppTime = 0;
    private String appid = "";

    /**
     * Package-private so StartListener can read it at crash time; when it is null, crashes are
     * recorded without notifying anyone.
     */
    CrashHandleCallback crashHandleCallback;

    public static SYMonitorCrash getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (SYMonitorCrash.class) {
                if (instance == null)
                    instance = new SYMonitorCrash();
            }
        }
        return instance;
    }

    public void setDefaultCrashHandleCallback(CrashHandleCallback callback){
        this.crashHandleCallback = callback;
    }


    //注意，原有的初始化方法已弃用，请联系技术更新SDK
    public void init(Application application, SYMonitorCrashCallBack callBack) {
        // This overload takes no appid and does no setup at all: it ignores the callback and only
        // shows a long toast, and it skips even that when application is null.
        if(application == null) {
            return;
        }
        Toast.makeText(application.getBaseContext(), "该初始化方法已升级，请联系技术更新介入", Toast.LENGTH_LONG).show();
    }

    public void init(Application application, String appid, SYMonitorCrashCallBack callBack) {
        // Passes a null appVersion through to CrashConfig.
        init(application, appid, null, callBack);
    }

    public void init(Application application, String appid, String appVersion, SYMonitorCrashCallBack callBack) {
        // A null or empty appid returns before any state changes, so no crash capture is set up
        // and the callback is never called.
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        this.appid = appid;
        // Exceptions from the context and initializer setup are swallowed, so CrashConfig init and
        // the xCrash setup still run.
        try {
            AppContextHolder.setContext(application.getBaseContext());
            XCrashInitializer.getInstance().initialize(application);
        } catch (Exception e) {
        }
        startAppTime = System.currentTimeMillis() / 1000;
        // The remaining setup runs in InitTask.onInit when CrashConfig invokes it: xCrash setup,
        // the leftover-file scan, lifecycle hooks and the callback.
        CrashConfig.getInstance().init(application, appVersion, new InitTask(this, application, callBack));
    }

    /**
     * Guards against registering mLifecycleCallback twice when onInit runs more than once on the
     * same monitor.
     */
    boolean isLifecycleRegistered = false;
    /**
     * Records create, start, resume, pause and stop with the activity's class name; destroy and
     * save-state events are ignored.
     */
    Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks (){
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityTracker.getInstance().recordActivity("create", activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityTracker.getInstance().recordActivity("pause", activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityTracker.getInstance().recordActivity("resume", activity.getComponentName().getClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityTracker.getInstance().recordActivity("start", activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityTracker.getInstance().recordActivity("stop", activity.getComponentName().getClassName());
        }
    };

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        // A null account id is replaced by "" and stored, so callers never get null back.
        if (TextUtils.isEmpty(accountId)) {
            accountId = "";
        }
        return accountId;
    }

    public void addCustomExtraInfo(String msg) {
        CustomInfoRecorder.getInstance().addCustomInfo(msg);
    }

    public void sendErrorMessage(final Context context, final String errorTitle, final String errorName, final String errorContent) {
        // Runs the report on TaskExecutor so the caller's thread does not wait for it; the report
        // type is "".
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CrashReporter.getInstance().report(context, errorTitle, errorName, errorContent, "");
            }
        });
    }

    public void sendErrorMessage(final Context context, final String errorTitle, final String errorName, final String errorContent, final String type) {
        // Same as the four-argument version but passes the type through; the ANR paths below use
        // "10".
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CrashReporter.getInstance().report(context, errorTitle, errorName, errorContent, type);
            }
        });
    }

    public void sendLogcatMessage(final Context context, final String errorTitle, final String errorName, final String errorContent) {
        // Log capture and report run one after the other on the same worker task, so the capture
        // finishes before the report starts.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogCaptureTool.getInstance().captureLog(context);
                CrashReporter.getInstance().report(context, errorTitle, errorName, errorContent, "");
            }
        });
    }

    /**
     * 获取额外节点
     */
    public String getExtendValue(String key) {
        // Linear search that returns the first node whose key matches. It returns "" when the
        // array is null or empty, when nothing matches, or when a parse error occurs. Example:
        // with [{key:"a",value:"1"},{key:"a",value:"2"}], getExtendValue("a") returns "1".
        String value = "";
        try {
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // optString gives "" for a node without a key, so such a node matches only an
                    // empty key argument.
                    String itemKey = item.optString("key");
                    if (itemKey.equals(key)) {
                        value = item.optString("value");
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public String getExpandJson() {
        return expandJson;
    }

    /**
     * 设置额外节点
     *
     * @param type    1为游戏数据，2为指定key/value
     *                json串说明
     *                游戏数据类型：
     *                {
     *                "innerVersion":"游戏资源或者游戏逻辑的版本",
     *                "roleID":"角色ID",
     *                "serverID":"服务器编号",
     *                "serverName":"服务器名称",
     *                "roleName":"角色名称",
     *                "roleCTime":"角色创建时间",
     *                "roleLevel":"角色等级",
     *                "vip":"角色VIP等级",
     *                "moneyNum":"角色身上的游戏币数量",
     *                "roleGender": "角色性别",
     *                "professionName": "角色职业名称"
     *                "power": "角色战力值"
     *                }
     *                其他类型
     *                {
     *                  "key": "节点声明的名称",
     *                  "value": "只能按照字符串传入，具体意思开发自定",
     *                  "name": "用于平台接收显示名称"
     *                }
     */
    public void setExpandJson(String jsonStr, int type) {

        try {
            // Rebuilds jsonArray from the last serialized expandJson when there is one. Otherwise it
            // keeps the existing array or creates an empty one. A parse error leaves jsonArray as
            // it was.
            if (!TextUtils.isEmpty(expandJson)) {
                jsonArray = new JSONArray(expandJson);
            } else if (null == jsonArray) {
                jsonArray = new JSONArray();
            }
        } catch (Exception e) {
        }
        try {
            // Type 1 turns each top-level field into its own node, using the display label as
            // name. Example: {"roleLevel":30} becomes {key:"roleLevel", value:"30",
            // name:<roleLevel label>}, which replaces any earlier roleLevel node.
            if (type == 1) {
                Map<String, Map<String, String>> map = getLabelMap(jsonStr);
                if (map.size() > 0) {
                    //顺序通过map 数组的下，组合值，只取key 和value作为json字符串，变化对应
                    for (Map.Entry<String, Map<String, String>> labelEntry : map.entrySet()) {
                        String name = labelEntry.getKey();
                        Map<String, String> itemMap = labelEntry.getValue();
                        for (Map.Entry<String, String> item : itemMap.entrySet()) {
                            String key = item.getKey();
                            String value = item.getValue();
                            //组合，如果存在则更新
                            JSONObject node = new JSONObject();
                            node.put("key", key);
                            node.put("value", value);
                            node.put("name", name);
                            updateJsonArray(key, node);
                        }
                    }
                }
            } else if (type == 2) {
                // Invalid JSON throws here and is swallowed, leaving the array unchanged.
                JSONObject node = new JSONObject(jsonStr);
                String name = node.optString("name");
                String key = node.optString("key");
                // A missing or empty name defaults to the key, so a name is always present for
                // display.
                if (TextUtils.isEmpty(name)) {
                    node.put("name", key);
                }
                updateJsonArray(key, node);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Replaces the first node with the same key and moves the new node to the end. With no match,
     * the node is appended. expandJson is re-serialized every time so both stay in step. Does nothing
     * while jsonArray is null.
     */
    private void updateJsonArray(String key, JSONObject jsonObject) {
        try {
            if (null != jsonArray) {
                JSONArray rebuilt = new JSONArray();
                boolean replaced = false;
                // Copies every entry except the first node whose key matches. Example: updating
                // "a" in [a1, b, a2] gives [b, a2, new].
                for (int i = 0; i < jsonArray.length(); i++) {
                    // In the replace case, an entry that is not a JSON object throws here and is
                    // left out of the rebuilt array.
                    try {
                        JSONObject node = jsonArray.getJSONObject(i);
                        String nodeKey = node.optString("key");
                        if (!replaced && nodeKey.equals(key)) {
                            replaced = true;
                        } else {
                            rebuilt.put(node);
                        }
                    } catch (Exception e) {
                    }
                }
                if (replaced) {
                    rebuilt.put(jsonObject);
                } else {
                    // With no match, the node is appended in place and the original array is kept,
                    // so any non-object entries survive this path.
                    jsonArray.put(jsonObject);
                    rebuilt = jsonArray;
                }
                jsonArray = rebuilt;
                expandJson = rebuilt.toString();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The result is keyed by display label, and each value is a one-entry key/value map. Because
     * it is a HashMap, the order of the nodes appended by setExpandJson does not follow the field
     * order in the JSON. A parse failure returns an empty map.
     */
    private Map<String, Map<String, String>> getLabelMap(String jsonStr) {
        Map<String, Map<String, String>> labelMap = new HashMap<>();

        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> it = json.keys();
            // 遍历jsonObject数据，添加到Map对象
            while (it.hasNext()) {
                String key = it.next();
                // String concatenation turns numbers and booleans into text, and a JSON null
                // becomes the text "null", so it is kept rather than skipped.
                String value = json.get(key) + "";
                // Fields whose text value is empty are dropped and never reach jsonArray.
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
                    Map<String, String> pair = new HashMap<>();
                    pair.put(key, value);
                    String name = getKeyLabel(key);
                    // put replaces any earlier pair under the same label, so two fields that map
                    // to one label keep only the last one iterated.
                    labelMap.put(name, pair);
                }
            }
        } catch (Exception e) {
        }

        return labelMap;
    }

    /**
     * Fixed table of display labels for known game fields; any other key is returned unchanged and
     * serves as its own label.
     */
    private String getKeyLabel(String key) {
        if (key.equals("innerVersion")) {
            return "游戏资源版本号";
        } else if (key.equals("roleID")) {
            return "角色ID";
        } else if (key.equals("serverID")) {
            return "服务器的ID";
        } else if (key.equals("serverName")) {
            return "服务器名称";
        } else if (key.equals("roleName")) {
            return "角色名称";
        } else if (key.equals("roleCTime")) {
            return "角色创建时间";
        } else if (key.equals("roleLevel")) {
            return "角色等级";
        } else if (key.equals("vip")) {
            return "角色的Vip等级";
        } else if (key.equals("roleGender")) {
            return "角色性别";
        } else if (key.equals("moneyNum")) {
            return "角色身上的游戏币数量";
        } else if (key.equals("professionName")) {
            return "角色职业名称";
        } else if (key.equals("power")) {
            return "角色战力";
        } else if (key.equals("dailyActive")) {
            return "活跃度";
        }
        return key;
    }

    /**
     * 复制最新的崩溃文件
     */
    public String copyLatestCrashFileToExternal(Context context) {
        // Treats the last entry from getAllTombstones as the latest, so it depends on that order.
        // Copies into Documents/crash_logs and overwrites a file with the same name. Returns null
        // when there are no files or any step fails.
        String filePath = null;
        try {
            // The order of this array decides which file counts as the latest.
            File[] crashFiles = TombstoneManager.getAllTombstones();
            if (crashFiles == null || crashFiles.length == 0) {
                return null;
            }
            File crashFile = crashFiles[crashFiles.length - 1];
            File destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "crash_logs");
            if (!destDir.exists()) {
                // The result of mkdirs is not checked; if the directory is missing, opening the
                // output stream throws and the method returns null.
                destDir.mkdirs();
            }
            File destFile = new File(destDir, crashFile.getName());
            // try-with-resources closes both streams whether or not the copy fails.
            try (FileInputStream in = new FileInputStream(crashFile);
                 FileOutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the file, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // The path is set only after the whole copy succeeds, so a partial copy still returns
            // null.
            filePath = destFile.getAbsolutePath();
        } catch (Exception e) {
        }
        return filePath;
    }

    /**
     * 输出最新的崩溃文件
     */
    public void dumpLatestCrashFileToLogcat(Context context) {
        // Reads the file on TaskExecutor, off the caller's thread; the context argument is not
        // used.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] crashFiles = TombstoneManager.getAllTombstones();
                    if (crashFiles == null || crashFiles.length == 0) {
                        return;
                    }
                    File crashFile = crashFiles[crashFiles.length - 1];
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(crashFile), "UTF-8"));
                    String line;
                    int index = 1;
                    while ((line = br.readLine()) != null) {
                        CrashLogger.log(TAG, String.format("[%04d] %s", index, line));
                        index++;
                    }
                    br.close();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 开启调试模式
     */
    public void enableCrashDebugMode(boolean enabled) {
        DebugConfig.setDebugMode(enabled);
    }

    public String getAppid() {
        return appid;
    }

    public void setDomainName(String domainName) {
        CrashConfig.getInstance().setDomainName(domainName);
    }

    public boolean isSimulator() {
        return isSimulator;
    }

    public void setSimulator(boolean simulator) {
        isSimulator = simulator;
    }

    private void dumpCrashFilePreview(String filePath){

    }
    /**
     * Called from StartListener in debug mode on the thread that reports the crash. A path with no
     * file returns quietly, and read errors are swallowed.
     */
    final void dumpFullCrashFile(String filePath){
        try {
            File crashFile = new File(filePath);
            if (!crashFile.exists()) {
                return;
            }
            // Decodes the file as UTF-8 and logs it in the same "[0001] ..." numbered form as
            // dumpLatestCrashFileToLogcat.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(crashFile), "UTF-8"));
            String line;
            int index = 1;
            while ((line = br.readLine()) != null) {
                CrashLogger.log(TAG, String.format("[%04d] %s", index, line));
                index++;
            }
            br.close();
        } catch (Exception e) {
        }
    }

    /**
     * The InitCallback given to CrashConfig. It holds the application, the caller's callback and
     * the monitor, and the nested listeners and tasks reach back through it to reach them.
     */
    public static class InitTask implements InitCallback {
        public final Application application;
        public final SYMonitorCrashCallBack callBack;
        public final SYMonitorCrash monitor;

        public InitTask(SYMonitorCrash monitor, Application application, SYMonitorCrashCallBack callBack) {
            this.monitor = monitor;
            this.application = application;
            this.callBack = callBack;
        }

        @Override
        public void onInit() {
            StartListener startListener = new StartListener(this);
            CollectListener collectListener = new CollectListener(this);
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
            // A single-thread scheduler made only for DumpTask, which shuts it down when it
            // finishes.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            executor.schedule(new DumpTask(this, executor), 3, TimeUnit.SECONDS);
            // The instanceof test fails only when application is null; the flag keeps the
            // lifecycle callback from being registered twice.
            if (application instanceof Application && !monitor.isLifecycleRegistered) {
                application.registerActivityLifecycleCallbacks(monitor.mLifecycleCallback);
                monitor.isLifecycleRegistered = true;
            }
            // The callback receives two empty strings and CrashConfig's config info, and it runs
            // even when the crash switch left xCrash uninitialized.
            if (this.callBack != null) {
                this.callBack.crashCallBack("", "", CrashConfig.getInstance().getConfigInfo());
            }
        }


        @Override
        public void onRelease() {

        }

        public final void collectCrash(Context context, String filePath, String fileName) {
            // ANR path from CollectListener. With the Java switch off, the file is deleted without
            // being parsed. If parsing fails, map stays null and AnrTask still deletes the file.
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
                // Parsing happens on the caller's thread, and only sending and deletion are
                // queued.
                TaskExecutor.getInstance().execute(new AnrTask(this, filePath, map, context));
            } catch (Exception e) {
            }
        }

        public final void collectCrashWithCallback(Context context, String filePath, String fileName, SYMonitorCrashCallBack callback) {
            // Startup path from DumpTask, where fileName is null. With the crash switch off, the
            // method returns and leaves the file on disk for a later scan.
            if (!CrashConfig.getInstance().isCrashEnabled()) {
                return;
            }
            Map<String, String> map = null;
            try {
                map = TombstoneParser.parse(filePath, fileName);
            } catch (Exception e) {
            }
            try {
                TaskExecutor.getInstance().execute(new CrashTask(this, filePath, map, context, fileName));
            } catch (Exception e) {
            }
        }

        /**
         * Used for both Java and native crashes. At crash time it only records the path, notifies
         * crashHandleCallback and, in debug mode, dumps the file; reporting of the file is left to
         * the DumpTask scan on a later start.
         */
        public static class StartListener implements ICrashCallback {
            public final InitTask initTask;

            public StartListener(InitTask initTask) {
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

        /**
         * ANR callback, which passes the file to collectCrash together with the application's base
         * context.
         */
        public static class CollectListener implements ICrashCallback {
            public final InitTask initTask;

            public CollectListener(InitTask initTask) {
                this.initTask = initTask;
            }

            @Override
            public void onCrash(String filePath, String fileName) {
                this.initTask.collectCrash(this.initTask.application.getBaseContext(), filePath, fileName);
            }
        }

        /**
         * One-shot task that runs three seconds after onInit and queues every tombstone found for
         * collectCrashWithCallback.
         */
        public static class DumpTask implements Runnable {
            public final InitTask initTask;
            public final ScheduledExecutorService executor;

            public DumpTask(InitTask initTask, ScheduledExecutorService executor) {
                this.initTask = initTask;
                this.executor = executor;
            }

            @Override
            public void run() {
                try {
                    for (File file : TombstoneManager.getAllTombstones()) {
                        this.initTask.collectCrashWithCallback(this.initTask.application.getBaseContext(), file.getAbsolutePath(), null, this.initTask.callBack);
                    }
                } finally {
                    this.executor.shutdown();
                }
            }
        }

        /**
         * Handles one leftover file: ANR files are sent and deleted, and other crash files go to
         * CrashConfig.handleCrash.
         */
        public static class CrashTask implements Runnable {
            public final Map<String, String> map;
            public final Context context;
            public final InitTask initTask;
            public final String fileName;
            public final String path;

            public CrashTask(InitTask initTask, String path, Map<String, String> map, Context context, String fileName) {
                this.initTask = initTask;
                this.path = path;
                this.map = map;
                this.context = context;
                this.fileName = fileName;
            }

            @Override
            public void run() {
                // The match is against the whole path, so any path containing "anr" anywhere takes
                // the ANR branch.
                if (path.contains("anr")) {
                    if (!CrashConfig.getInstance().isJavaEnabled()) {
                        TombstoneManager.deleteTombstone(path);
                        return;
                    }
                    try {
                        if (this.map != null) {
                            String otherThreads = this.map.get("other threads");
                            if (!TextUtils.isEmpty(otherThreads)) {
                                this.initTask.monitor.sendErrorMessage(this.context, "ANR_EXCEPTION", "ANR_ANDROID_EXCEPTION", otherThreads, "10");
                            }
                        }
                        // The ANR file is deleted after sending, and also when map is null or has
                        // no thread dump.
                        TombstoneManager.deleteTombstone(path);
                    } catch (Exception e) {
                    }
                } else if (this.map != null) {
                    String fileInfo = this.map.get("file_info");
                    String uploadName = this.map.get("file_name");
                    // File info is recorded only when both fields are non-empty, and both are
                    // trimmed first.
                    if (!(TextUtils.isEmpty(fileInfo) || TextUtils.isEmpty(uploadName))) {
                        CustomInfoRecorder.getInstance().addFileInfo(this.context, fileInfo.trim(), uploadName.trim());
                    }
                    // The parsed map, path and fileName go to CrashConfig, which is passed true as
                    // its last argument.
                    CrashConfig.getInstance().handleCrash(this.context, this.map, this.path, this.fileName, true);
                }
            }
        }

        /**
         * Queued by collectCrash for ANR callbacks. Paths without "anr" do nothing, and matching
         * ones are sent with type "10" and then deleted.
         */
        public static class AnrTask implements Runnable {
            public final  String path;
            public final Map<String, String> map;
            public final InitTask initTask;
            public final Context context;

            public AnrTask(InitTask initTask, String path, Map<String, String> map, Context context) {
                this.initTask = initTask;
                this.path = path;
                this.map = map;
                this.context = context;
            }

            @Override
            public void run() {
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
    }
}
