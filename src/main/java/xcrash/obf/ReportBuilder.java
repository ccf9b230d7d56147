/*
 * Turns crash data into JSON report text, builds signed parameter maps, and writes device
 * snapshots as sections of a crash file so that a later report can be built from them.
 * buildUploadJson reads every device, memory, log and page field live for an error the caller
 * describes. buildCrashJson starts from a parsed crash map and reads device fields from its
 * "expend_data" entry, which uses the same keys that saveExpendData writes; saveFileInfo,
 * saveImageName and saveVideoIdName write the "file_name", "image_name" and "video_id_name"
 * entries it reads. The three signing paths each build a query from a few fields and pass it to a
 * getSign method loaded by reflection, leaving "sign" empty when that call fails. Shared state
 * lives in other singletons: the screenshot and storage managers, and VideoImageCache, whose entry
 * buildCrashJson sets, reads and then clears.
 */
package xcrash.obf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xcrash.SYMonitorCrash;
import xcrash.TombstoneManager;

/**
 * One shared instance serves all callers; each builder method keeps its report data in local
 * variables.
 */
public class ReportBuilder {

  public static final String TAG = "ReportBuilder";

  public static volatile ReportBuilder instance = null;

  /**
   * Double-checked locking: the second null test inside the lock stops two threads that both saw
   * null from creating two instances, and the volatile field makes the finished object visible to
   * other threads.
   */
  public static ReportBuilder getInstance() {
    if (instance == null) {
      synchronized (ReportBuilder.class) {
        if (instance == null) {
          instance = new ReportBuilder();
        }
      }
    }
    return instance;
  }

  public Map<String, String> params = new HashMap<>();

  /**
   * 从 Java stacktrace 中提取 "Caused by:" 链信息
   * 
   * @param javaStacktrace 完整的 Java 堆栈信息
   * @return 提取的 Caused by 信息，如果没有则返回 null
   */
  public static String extractCausedBy(String javaStacktrace) {
    // Returns everything from the first "Caused by:" to the end of the text, so nested causes come
    // along too. For "E: a\n\tat X\nCaused by: F: b\n\tat Y" the result is "Caused by: F: b\n\tat
    // Y". Null, empty text or text without the marker returns null.
    if (TextUtils.isEmpty(javaStacktrace)) {
      return null;
    }
    
    if (!TextUtils.isEmpty(javaStacktrace)) {
      // 查找 "Caused by:" 的位置
      int causedByIndex = javaStacktrace.indexOf("Caused by:");
      if (causedByIndex != -1 && causedByIndex < javaStacktrace.length()) {
        try {
          String causedBy = javaStacktrace.substring(causedByIndex);
          HitBugLog.info(TAG, "成功提取 Caused by 部分，长度: " + causedBy.length());
          return causedBy;
        } catch (StringIndexOutOfBoundsException e) {
          // 索引越界，返回 null
          return null;
        }
      }
    }
    
    return null;
  }

  /**
   * Builds one report for an error the caller passes in, reading every field live at call time
   * rather than from a saved snapshot. The backtrace becomes a single pseudo-thread. The whole
   * body runs in one try block, so an exception part-way returns only the fields put before it.
   */
  public String buildUploadJson(Context context,
                                String singularName,
                                String singularExplain,
                                String backtrace,
                                String singularType) {

    try {
      // The screenshot is taken first so that its file name is ready for the image_name step
      // below. A context that is not an Activity fails the cast, and that exception is swallowed,
      // so the report goes on without a screenshot.
      ScreenshotManager.getInstance().takeScreenshot((Activity) context, true);
    } catch (Exception e) {

    }

    JSONArray uuid_infoJsonArray = new JSONArray();

    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject();

      jsonObject.put("uuid_info", uuid_infoJsonArray);
      // Content stays empty here; only native crashes in buildCrashJson fill it with per-library
      // entries.
      jsonObject.put("content", "");

      jsonObject.put("game_id", DeviceInfo.getMetaLong(context, "LeLanProjectId") + "");
      jsonObject.put("account_id", SYMonitorCrash.getInstance().getAccountId());
      jsonObject.put("extra_app_id", SYMonitorCrash.getInstance().getAppid());
      // Both texts are URL-encoded as UTF-8, so spaces become "+" and non-ASCII characters become
      // %XX sequences. A null argument makes encode throw, and the outer catch then ends the build
      // at this point.
      jsonObject.put("singular_name", URLEncoder.encode(singularName, "UTF-8"));
      jsonObject.put("singular_explain", URLEncoder.encode(singularExplain, "UTF-8"));

      // A null or empty type is sent as an empty string, so the key is always present.
      String finalSingularType = "";

      if (!TextUtils.isEmpty(singularType)) {
        finalSingularType = singularType;

        jsonObject.put("singular_type", finalSingularType);
      } else {
        jsonObject.put("singular_type", finalSingularType);
      }

      // Only these three fields are signed, and the casts need String values, which is why game_id
      // is built with + "" above. buildCrashJson also signs singular_type.
      Map<String, String> params = new HashMap<>();
      params.put("game_id", (String) jsonObject.get("game_id"));
      params.put("account_id", (String) jsonObject.get("account_id"));
      params.put("extra_app_id", (String) jsonObject.get("extra_app_id"));

      // 使用 SignUtils.buildQuery() 构造待签名的查询字符串
      String source = SignUtils.buildQuery(params);
      // Every "%2A" in the query is turned back into a literal "*" before signing, so "a%2Ab" is
      // signed as "a*b". The other two signing paths do the same.
      if(source.contains("%2A")){
        source = source.replace("%2A","*");
      }

      // 通过反射调用 NativeUtils.getSign 生成签名
      String sign = "";
      try {
        // The signer is looked up by name at run time, so this class needs no compile-time link to
        // it. If the class or method is missing, or the call throws, the exception is printed,
        // sign stays "" and the report is still built.
        Class<?> clazz = Class.forName("com.taldalia.game.utils.NativeUtils");
        Method method = clazz.getMethod("getSign", Context.class, String.class, String.class);
        Object nativeUtils = clazz.newInstance();
        method.setAccessible(true);

        sign = method.invoke(nativeUtils, context, source, "YOUR_API_SECRET").toString();
      } catch (Exception e) {
        e.printStackTrace();
      }

      jsonObject.put("sign", sign);

      // image_name is set only when a screenshot file name exists and the current storage folder
      // has a path; the two are joined with "/".
      if (!TextUtils.isEmpty(ScreenshotManager.getInstance().getFileName())) {

        FolderInfo folderInfo = StorageManager.getInstance().getCurrentFolder();
        if (folderInfo != null && !TextUtils.isEmpty(folderInfo.getPath())) {
          jsonObject.put("image_name",
                         folderInfo.getPath() + "/" + ScreenshotManager.getInstance().getFileName());

        }
      }

      // Same rule as the screenshot: the log capture path goes under file_name only when a storage
      // folder path is known.
      if (!TextUtils.isEmpty(LogCaptureTool.getInstance().getLogFilePath())) {

        FolderInfo folderInfo = StorageManager.getInstance().getCurrentFolder();
        if (folderInfo != null && !TextUtils.isEmpty(folderInfo.getPath())) {
          jsonObject.put("file_name",
                         folderInfo.getPath() + "/" + LogCaptureTool.getInstance().getLogFilePath());

        }
      }

      // The expand text must parse as a JSON array. Malformed text throws into the outer catch, so
      // every field after this point is then left out.
      if (!TextUtils.isEmpty(SYMonitorCrash.getInstance().getExpandJson())) {
        jsonObject.put("expand", new JSONArray(SYMonitorCrash.getInstance().getExpandJson()));
      } else {
        jsonObject.put("expand", new JSONArray());
      }

      JSONObject detail_infoJsonObject = new JSONObject();
      detail_infoJsonObject.put("server_dev_str", DeviceInfo.getServerDevStr(context));
      // around_status uses 0 for foreground and 1 for background, while is_root and is_emulator
      // use 1 for true.
      detail_infoJsonObject.put("around_status", DeviceInfo.isInForeground(context) ? 0 : 1);
      detail_infoJsonObject.put("is_root", RootChecker.isRooted(context) ? 1 : 0);
      // Both timestamps are the current time in seconds here; buildCrashJson instead takes
      // client_ts from the recorded crash time.
      detail_infoJsonObject.put("ts", (System.currentTimeMillis() / 1000) + "");
      detail_infoJsonObject.put("client_ts", (System.currentTimeMillis() / 1000) + "");
      // The duration ends at the current time in seconds, so it covers the time up to report
      // building, not up to the crash.
      detail_infoJsonObject.put("use_duration",
                                CrashUtils.getDuration(SYMonitorCrash.getInstance().startAppTime,
                                                       System.currentTimeMillis() / 1000));
      detail_infoJsonObject.put("os_type", 1);
      detail_infoJsonObject.put("os_version", Build.VERSION.RELEASE);
      detail_infoJsonObject.put("app_version", DeviceInfo.getAppVersion(context));
      detail_infoJsonObject.put("sdk_ver", DeviceInfo.getMetaString(context, "CHANNEL_SDK_VERSION_NAME"));
      detail_infoJsonObject.put("device_model", HardwareInfo.getDeviceModel());
      // The manufacturer is uppercased, so "samsung" becomes "SAMSUNG"; a null value becomes "".
      detail_infoJsonObject.put("device_brand", android.os.Build.MANUFACTURER == null ? ""
              : String.valueOf(android.os.Build.MANUFACTURER).toUpperCase());
      detail_infoJsonObject.put("resolution", DeviceInfo.getResolution(context));
      detail_infoJsonObject.put("system_region", DeviceInfo.getSystemRegion(context));
      detail_infoJsonObject.put("is_emulator", EmulatorChecker.isEmulator() ? 1 : 0);
      detail_infoJsonObject.put("rom_info", DeviceInfo.getRomInfo());
      detail_infoJsonObject.put("cpu_framework", HardwareInfo.getCpuFramework());
      detail_infoJsonObject.put("operator_name", OperatorUtils.getOperatorName(context));
      detail_infoJsonObject.put("network_type", DeviceInfo.getNetworkType(context));
      detail_infoJsonObject.put("time_zone", DeviceInfo.getTimeZone());
      detail_infoJsonObject.put("app_id", DeviceInfo.getMetaLong(context, "EffectProjectId") + "");
      detail_infoJsonObject.put("app_name", DeviceInfo.getAppName(context));
      detail_infoJsonObject.put("sdk_package_name", context.getPackageName());
      detail_infoJsonObject.put("crash_plugin_ver", "2.3.6");
      detail_infoJsonObject.put("rhsdk_ver", DeviceInfo.getMetaString(context, "TALDALIA_SDK_VERSION_NAME"));
      detail_infoJsonObject.put("crash_process", DeviceInfo.getProcessName());
      detail_infoJsonObject.put("channel_source", DeviceInfo.getMetaString(context, "TALDALIA_CHANNEL_DEALER"));
      detail_infoJsonObject.put("crash_page", ActivityTracker.getInstance().getTopActivityName(context));
      
      jsonObject.put("detail_info", detail_infoJsonObject);

      // The caller's backtrace becomes one pseudo-thread named "错误信息". Its thread number and tid
      // are never set, so they keep StackBean's defaults.
      List<StackBean> threadStackList = new ArrayList<>();
      StackBean threadStack = new StackBean();
      threadStack.setThreadName("错误信息");
      String[] stackLines = null;
      try {
        // Text without a newline becomes a one-element array. A null backtrace throws at contains,
        // and the catch also turns it into a one-element array holding null.
        if (backtrace.contains("\n")) {
          stackLines = backtrace.split("\n");
        } else {
          stackLines = new String[1];
          stackLines[0] = backtrace;
        }
      } catch (Exception e) {
        stackLines = new String[1];
        stackLines[0] = backtrace;
      }
      threadStack.setStacks(stackLines);
      threadStackList.add(threadStack);

      JSONArray origin_stacksJsonArray = new JSONArray();
      // Each thread becomes an object with number, tid, name and a stacks array of its lines, in
      // the same shape buildCrashJson produces.
      for (int i = 0; i < threadStackList.size(); i++) {
        JSONObject threadJsonObject = new JSONObject();
        threadJsonObject.put("thread_no", threadStackList.get(i).getThreadNo());
        threadJsonObject.put("thread_pid", threadStackList.get(i).getThreadTid());
        threadJsonObject.put("thread_name", threadStackList.get(i).getThreadName());
        String[] msgs = threadStackList.get(i).getStacks();

        JSONArray stacksJsonArray = new JSONArray();
        if (msgs != null && msgs.length > 0) {
          for (int j = 0; j < msgs.length; j++) {
            stacksJsonArray.put(msgs[j]);
          }
        }

        threadJsonObject.put("stacks", stacksJsonArray);
        origin_stacksJsonArray.put(threadJsonObject);
      }
      jsonObject.put("origin_stacks", origin_stacksJsonArray);

      // A recent logcat snippet is parsed into console entries. The report keeps the entries that
      // parseConsole returns, not the raw text.
      String logInfoByAndroid = new String(HardwareInfo.readLogSnippet(800,200,200).getBytes(StandardCharsets.UTF_8));
      List<ConsoleLog> console_infoList = CrashUtils.parseConsole(logInfoByAndroid);

      JSONArray console_infoJsonArray = new JSONArray();

      for (int i = 0; i < console_infoList.size(); i++) {
        JSONObject console_infoJsonObject = new JSONObject();
        // The log tag goes under the key "shops"; buildCrashJson uses the same key.
        console_infoJsonObject.put("shops", console_infoList.get(i).getTag());
        console_infoJsonObject.put("time", console_infoList.get(i).getTime());
        console_infoJsonObject.put("thread_info", console_infoList.get(i).getThreadInfo());
        console_infoJsonObject.put("level", console_infoList.get(i).getLevel());
        console_infoJsonObject.put("details",
                                   console_infoList
                                           .get(i)
                                           .getDetails());

        console_infoJsonArray.put(console_infoJsonObject);
      }
      jsonObject.put("console_info", console_infoJsonArray);

      JSONObject memory_infoJsonObject = new JSONObject();
      // Memory and storage are sampled now, at report time, not at the moment the error happened.
      memory_infoJsonObject.put("available_memory", MemoryInfoUtils.getAvailableMemory(context));
      memory_infoJsonObject.put("total_memory", MemoryInfoUtils.getTotalMemory(context));
      memory_infoJsonObject.put("total_storage", MemoryInfoUtils.getTotalStorage() + "");
      memory_infoJsonObject.put("available_storage", MemoryInfoUtils.getAvailableStorage() + "");
      jsonObject.put("memory_info", memory_infoJsonObject);

      JSONArray page_infoJsonArray = new JSONArray();

      List<PageInfoBean> pageList = ActivityTracker.getInstance().getPages();
      if (pageList.size() > 0) {
        // Pages are written in reverse list order: a list [A, B, C] gives the array [C, B, A]. An
        // empty list leaves page_info as an empty array.
        for (int i = pageList.size() - 1; i >= 0; i--) {
          PageInfoBean pageEntry = pageList.get(i);
          JSONObject page_infoJsonObject = new JSONObject();
          page_infoJsonObject.put("order", pageEntry.getOrder());
          page_infoJsonObject.put("step", pageEntry.getStep());
          page_infoJsonObject.put("time", pageEntry.getTime() + "");
          page_infoJsonObject.put("name", pageEntry.getName());
          page_infoJsonArray.put(page_infoJsonObject);
        }
      }
      jsonObject.put("page_info", page_infoJsonArray);

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Returns whatever fields were put before any exception.
    return jsonObject.toString();
  }

  /**
   * 根据崩溃信息 Map 构造用于上报的 JSON 字符串。
   * 该方法负责将分散的堆栈、系统信息、自定义字段合并为后端约定的 JSON 格式。
   *
   * @param context   上下文
   * @param crashInfo 包含所有崩溃相关字段的 Map
   *                  key 包括：
   *                  "build id"        → 各个 so 库的 BuildId 列表
   *                  "ABI"             → 崩溃设备的 CPU 架构
   *                  "backtrace"       → Native 层回溯堆栈
   *                  "other threads"   → 非崩溃线程的堆栈摘要
   *                  "logcat"          → 采集的 logcat 日志
   *                  "tid"             → Native 崩溃线程 ID
   *                  "pname" / "tname" → 进程/线程名
   *                  "code" / "signal" → Native 崩溃信号与代码
   *                  "java stacktrace" → Java 层异常堆栈（含 Caused by 部分）
   *                  "Crash type"      → 崩溃类型（native / java）
   */
  public String buildCrashJson(Context context, Map<String, String> crashInfo) {

    // A null map gives an empty string, not JSON text.
    if (crashInfo == null) {
      return "";
    }

    // 解析 crashInfo，提取关键字段用于后端上报
    String build_id = crashInfo.get("build id");               // 各个 so 库的 BuildId
    String abi = crashInfo.get("ABI");                         // 架构信息（如 armeabi-v7a）
    String backtrace = crashInfo.get("backtrace");             // Native 回溯堆栈
    // An empty or missing backtrace becomes "" so that the split and contains calls below never
    // see null.
    if (TextUtils.isEmpty(backtrace)) {
      backtrace = "";
    }
    String other_threads = crashInfo.get("other threads");     // 其他线程堆栈
    String managed_backtrace = crashInfo.get("managed backtrace"); // ART 虚拟机层堆栈
    String stack = crashInfo.get("stack");                     // 原始线程栈快照
    String memory_map = crashInfo.get("memory map");           // /proc/<pid>/maps 信息
    String logcat = crashInfo.get("logcat");                   // 采集的 logcat 日志

    // Missing logcat becomes "", so parseConsole always gets a non-null string.
    if (TextUtils.isEmpty(logcat)) {
      logcat = "";
    }

    String pid = crashInfo.get("pid");                         // 进程号
    String java_stacktrace = crashInfo.get("java stacktrace"); // Java 层堆栈
    String tid = crashInfo.get("tid");                         // 线程号
    String pname = crashInfo.get("pname");                     // 进程名
    String tname = crashInfo.get("tname");                     // 线程名
    String registers = crashInfo.get("registers");             // 寄存器信息
    String api_level = crashInfo.get("API level");             // 系统 API 级别
    // cpu_framework reads the same "ABI" key as abi.
    String cpu_framework = crashInfo.get("ABI");               // CPU 架构（同 ABI）
    String os_memory = crashInfo.get("memory info");           // 内存使用信息
    String crash_type = crashInfo.get("Crash type");           // 崩溃类型（native / java）

    // 仅在 native 崩溃且回溯较短时，尝试用原始栈和内存映射增强回溯
    boolean isEnableStack = "native".equals(crash_type) && !TextUtils.isEmpty(backtrace)
      && !TextUtils.isEmpty(stack) && !TextUtils.isEmpty(memory_map) && backtrace.split("\n").length <= 5;

    // 增强后的回溯只用于提取 so 的 pc 地址
    String mergedBacktrace = backtrace;
    // Line count is taken after splitting on "\n": a 5-line backtrace is enhanced and a 6-line one
    // is not. enhanceBacktrace receives 30 as its last argument. Its result replaces
    // mergedBacktrace only when it is non-empty and differs, and an exception keeps the original.
    // The unmodified backtrace still feeds the singular name, explanation and thread stacks.
    if(isEnableStack){
      try {
        String tmpBacktrace = StackMemoryParser.enhanceBacktrace(stack, memory_map, backtrace, 30);
        if (!TextUtils.isEmpty(tmpBacktrace) && !tmpBacktrace.equals(backtrace)) {
          mergedBacktrace = tmpBacktrace;
        }
      } catch (Exception e) {

      }
    }

    String signal = crashInfo.get("signal");                   // 信号类型（如 SIGSEGV）
    String code = crashInfo.get("code");                       // 信号代码
    String crash_time = crashInfo.get("Crash time");           // 崩溃时间
    String start_time = crashInfo.get("Start time");           // 应用启动时间
    String rooted = crashInfo.get("Rooted");                   // 是否 root
    // Reads the same "java stacktrace" entry as java_stacktrace and keeps only its "Caused by:"
    // tail, or null when there is none.
    String causedBy = extractCausedBy(crashInfo.get("java stacktrace")); // 提取 Java 层 Caused by 部分
    String packageName = crashInfo.get("App ID");              // 应用包名
    String system_version = crashInfo.get("OS version");       // 系统版本
    String device_model = crashInfo.get("Model");              // 设备型号
    String brand = crashInfo.get("Brand");                     // 设备品牌
    // The brand is uppercased; a null or empty brand becomes "".
    String device_brand = brand == null || brand.isEmpty() ? "" : brand.toUpperCase();   // 设备品牌
    String app_version = crashInfo.get("App version");         // 应用版本号

    String image_nameSrc = crashInfo.get("image_name");        // 崩溃截图名
    String videoIdName = crashInfo.get("video_id_name");       // 视频ID名

    // 视频ID：如有则去除首尾空白并缓存
    String video_id_name = "";
    // The trimmed id is stored in VideoImageCache now and is used again further down as the key to
    // fetch and then clear that id's image.
    if (TextUtils.isEmpty(videoIdName)) {
        video_id_name = "";
    } else {
        video_id_name = videoIdName.trim();
        // 将视频ID保存到缓存
        VideoImageCache.getInstance().setVideoId(video_id_name);
    }

    String image_name = "";
    // Surrounding whitespace is stripped, so " shot.png\n" becomes "shot.png"; missing values
    // become "".
    if(TextUtils.isEmpty(image_nameSrc)){
      image_name = "";
    }else{
      image_name = image_nameSrc.trim();
    }

    String file_nameSrc = crashInfo.get("file_name");          // 日志文件名
    String file_name = "";
    if(TextUtils.isEmpty(file_nameSrc)){
      file_name = "";
    }else{
      file_name = file_nameSrc.trim();
    }

    // This is the JSON text saveExpendData appended under the same key; the fields read below use
    // the names written there.
    String expend_data = crashInfo.get("expend_data");         // 自定义的扩展数据（之前存储的）
    
    // 初始化后端上报所需字段的默认值
    long vmSize = 0L;                // 虚拟内存大小
    String server_dev_str = "";     // 设备标识
    int around_status = 0;          // 前后台标识
    int is_root = 0;                // 是否 root
    String account_id = "";         // 用户ID
    String sdk_ver = "";             // SDK版本
    String resolution = "";          // 分辨率
    String system_region = "";       // 系统地区
    String rom_info = "";            // ROM信息
    String operator_name = "";       // 运营商
    String network_type = "";         // 网络类型
    String time_zone = "";           // 时区
    String app_id = "";              // App ID
    String app_name = "";            // App名称
    String crash_plugin_ver = "";    // 崩溃插件版本
    String rhsdk_ver = "";          // rhsdk 版本
    String channel_source = "";      // 渠道来源
    String crash_page = "";          // 崩溃页面
    String total_memory = "";        // 总内存
    String available_memory = "";    // 可用内存
    String available_storage = "";   // 可用存储
    String total_storage = "";       // 总存储
    String expand = "";              // 扩展数据
    String pageJS = "";              // 页面信息JSON
    try {
        // Null or malformed snapshot text throws here and the catch keeps every default: empty
        // strings, 0 for the ints and vmSize. optString and optInt return "" or 0 for a missing
        // key instead of throwing, so a partial snapshot still fills the fields it has.
        JSONObject jsonObject = new JSONObject(expend_data);
        
        // 从缓存中提取后端上报和签名所需的扩展字段
        server_dev_str = jsonObject.optString("server_dev_str");
        account_id = jsonObject.optString("account_id");
        around_status = jsonObject.optInt("around_status");
        sdk_ver = jsonObject.optString("sdk_ver");
        resolution = jsonObject.optString("resolution");
        system_region = jsonObject.optString("system_region");
        rom_info = jsonObject.optString("rom_info");
        operator_name = jsonObject.optString("operator_name");
        network_type = jsonObject.optString("network_type");
        time_zone = jsonObject.optString("time_zone");
        app_id = jsonObject.optString("app_id");
        app_name = jsonObject.optString("app_name");
        crash_plugin_ver = jsonObject.optString("crash_plugin_ver");
        rhsdk_ver = jsonObject.optString("rhsdk_ver");
        String channelSource = jsonObject.optString("channel_source");
        // 转大写处理
        channel_source = channelSource != null && !channelSource.isEmpty() ? channelSource.toUpperCase() : "";
        crash_page = jsonObject.optString("crash_page");
        total_memory = jsonObject.optString("total_memory");
        available_memory = jsonObject.optString("available_memory");
        available_storage = jsonObject.optString("available_storage");
        total_storage = jsonObject.optString("total_storage");
        // saveExpendData stores page_info as an object wrapping the array under "page_info_save",
        // so this is that object's JSON text; "{}" stands in when it is absent, and the array is
        // taken out at the end of the build.
        pageJS = jsonObject.optString("page_info");
        if(TextUtils.isEmpty(pageJS)){
          pageJS = "{}";
        }
        // saveExpendData stores expand as raw text, which is parsed as an array further down.
        expand = jsonObject.optString("expand");
        
        // 提取虚拟内存大小（字节，与 vm_size 字段对齐）
        vmSize = jsonObject.optLong("vm_size", 0);
        
      is_root = jsonObject.optInt("is_root");
    } catch (Exception e) {

    }



    JSONObject jsonObject = null;

    JSONArray contentJsonArray = new JSONArray();
    JSONArray uuid_infoJsonArray = new JSONArray();

    try {
      jsonObject = new JSONObject();

      // Each line of build id text describes one library and yields a content entry, but only for
      // native crashes.
      if (!TextUtils.isEmpty(build_id)) {
        String[] build_idArray = build_id.split("\n");

        if (build_idArray.length > 0) {
          if ("native".equals(crash_type)) {

            for (int i = 0; i < build_idArray.length; i++) {
              String build_idStr = build_idArray[i];
              // For a line "/system/lib64/libfoo.so (BuildId: 1a2b. FileSize: 100)" the uuid is
              // the text between "(BuildId: " (10 characters) and ". FileSize", here "1a2b". If
              // either marker is missing the uuid stays "".
              int firstLeftBrackets = build_idStr.indexOf("(BuildId: ");
              int firstRightBrackets = build_idStr.indexOf(". FileSize");
              String uuid = "";
              if(firstLeftBrackets != -1 && firstRightBrackets != -1 && firstLeftBrackets+10 < firstRightBrackets){
                uuid = build_idStr.substring(firstLeftBrackets + 10, firstRightBrackets);
              }

              String library_name = "";
              // The library name runs from after the last "/" to " (BuildId:", giving "libfoo.so"
              // in the example. If a "/" comes after that marker, the bounds test fails and the
              // name stays "".
              int lastSlash = build_idStr.lastIndexOf("/");
              int buildIdStart = build_idStr.indexOf(" (BuildId:");
              if(lastSlash != -1 && buildIdStart != -1 && lastSlash + 1 < buildIdStart){
                library_name = build_idStr.substring(lastSlash + 1, buildIdStart);
              }

              JSONObject libraryJsonObject = new JSONObject();
              libraryJsonObject.put("uuid", uuid);
              libraryJsonObject.put("library_name", library_name);

              // uuid_info lists only names containing ".so", while content keeps every line,
              // including those with empty names.
              if(library_name.contains(".so")) {
                JSONObject uuidJsonObject = new JSONObject();
                uuidJsonObject.put("name", library_name);
                uuidJsonObject.put("uuid", uuid);
                uuid_infoJsonArray.put(uuidJsonObject);
              }

              libraryJsonObject.put("abi", abi);

              JSONArray singleJsonArray = new JSONArray();

              // 从回溯中提取属于该 so 的 pc 地址（去重）
              String[] pcListString = mergedBacktrace.split("#");
              List<String> pcList = new ArrayList<>();
              for(int j=0;j<pcListString.length;j++){
                if (pcListString[j] != null && !TextUtils.isEmpty(library_name) && pcListString[j].contains(library_name)) {
                  int pcStart = pcListString[j].indexOf("pc ");
                  int pcFirstSlash = pcListString[j].indexOf("/",pcStart);
                  if(pcStart!= -1&& pcFirstSlash!= -1 && pcStart+3<pcFirstSlash && pcFirstSlash <= pcListString[j].length()){
                    try {
                      String pc_value = pcListString[j].substring(pcStart + 3, pcFirstSlash).trim();
                      if (!TextUtils.isEmpty(pc_value) && !pcList.contains(pc_value)) {
                        pcList.add(pc_value);
                      }
                    }catch(StringIndexOutOfBoundsException e){
                    }
                  }
                }
              }

              // Each address becomes a singular_symbol object; a library with no matching frames
              // gets an empty single_info array.
              if(pcList.size() > 0){
                for(int k=0;k<pcList.size();k++){
                  JSONObject singularJSONObject = new JSONObject();
                  singularJSONObject.put("singular_symbol", pcList.get(k));
                  singleJsonArray.put(singularJSONObject);
                }
              }

              libraryJsonObject.put("single_info", singleJsonArray);
              contentJsonArray.put(libraryJsonObject);
            }
          }
        }
      }

      jsonObject.put("uuid_info", uuid_infoJsonArray);
      // The screenshot manager's current name is the default here. If it is null, put removes the
      // key, and a stored image name can replace it below.
      jsonObject.put("image_name", ScreenshotManager.getInstance().getFileName());

      // Content is stored as the text of the library array, not as a nested array; Java crashes
      // always send "".
      if ("java".equals(crash_type)) {
        jsonObject.put("content", "");
      }else{
        jsonObject.put("content", contentJsonArray.toString());
      }

      // The account comes from the saved snapshot, so it is the account that was active when the
      // snapshot was written.
      jsonObject.put("game_id", DeviceInfo.getMetaLong(context, "LeLanProjectId") + "");
      jsonObject.put("account_id", account_id);
      jsonObject.put("extra_app_id", SYMonitorCrash.getInstance().getAppid());
      // The type is turned into a string so that the (String) cast in the signing map below
      // succeeds.
      jsonObject.put("singular_type", (CrashUtils.getSingularType(crash_type, java_stacktrace, backtrace, logcat,vmSize)) + "");
      jsonObject.put("singular_name", URLEncoder.encode(CrashUtils.getSingularName(signal, backtrace, causedBy, crash_type, java_stacktrace), "UTF-8"));
      jsonObject.put("singular_explain",URLEncoder.encode(CrashUtils.getSingularExplain(signal, code, causedBy, backtrace, crash_type, java_stacktrace), "UTF-8"));

      // Four fields are signed here, one more than in buildUploadJson.
      Map<String, String> params = new HashMap<>();
      params.put("game_id", (String) jsonObject.get("game_id"));
      params.put("account_id", (String) jsonObject.get("account_id"));  // 用户ID
      params.put("extra_app_id", (String) jsonObject.get("extra_app_id"));
      params.put("singular_type", (String) jsonObject.get("singular_type"));

      // 使用 SignUtils.buildQuery() 构造待签名的查询字符串
      String source = SignUtils.buildQuery(params);
      if(source.contains("%2A")){
        source = source.replace("%2A","*");
      }

      // 通过反射调用 NativeUtils.getSign 生成签名
      String sign = "";

      // Signing runs only when an app id is set; otherwise sign is sent as "". buildUploadJson
      // always tries to sign.
      if (!TextUtils.isEmpty(SYMonitorCrash.getInstance().getAppid())){
        try {
          Class<?> clazz = Class.forName("com.taldalia.game.utils.NativeUtils");
          Method method = clazz.getMethod("getSign", Context.class, String.class, String.class);
          Object nativeUtils = clazz.newInstance();
          method.setAccessible(true);

          sign = method.invoke(nativeUtils, context, source, "YOUR_API_SECRET").toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      jsonObject.put("sign", sign);

      // A trimmed image name from the crash map overrides the screenshot name set above, but only
      // when a storage folder with a path is known.
      if (!TextUtils.isEmpty(image_name)) {

        FolderInfo folderInfo = StorageManager.getInstance().getCurrentFolder();
        if (folderInfo != null && !TextUtils.isEmpty(folderInfo.getPath())) {
          jsonObject.put("image_name", folderInfo.getPath() + "/" + image_name);
        }
      }

      // Unlike buildUploadJson, a malformed expand text is caught right here and only the expand
      // key is lost; every later field is still written.
      try {
        if (!TextUtils.isEmpty(expand)) {
          jsonObject.put("expand", new JSONArray(expand));
        }else{
          jsonObject.put("expand", new JSONArray());
        }
      }catch (Exception e){
        e.printStackTrace();
      }

      // Apart from is_emulator, which is checked live, the device fields below come from the
      // snapshot or the crash map, not from the current process.
      JSONObject detail_infoJsonObject = new JSONObject();
      detail_infoJsonObject.put("server_dev_str", server_dev_str);

      detail_infoJsonObject.put("around_status", around_status);

      detail_infoJsonObject.put("is_root", is_root);

      // ts is the time this JSON is built; client_ts and use_duration come from the recorded crash
      // and start times, so they describe the crashed session.
      detail_infoJsonObject.put("ts", (System.currentTimeMillis() / 1000) + "");
      detail_infoJsonObject.put("client_ts", CrashUtils.toTimestamp(crash_time));
      detail_infoJsonObject.put("use_duration", CrashUtils.getDuration(start_time, crash_time) + "");

      // detail_info's os_type is the fixed platform code 1, not the crash type.
      detail_infoJsonObject.put("os_type", 1);
      detail_infoJsonObject.put("os_version", system_version);
      detail_infoJsonObject.put("app_version", app_version);
      detail_infoJsonObject.put("sdk_ver", sdk_ver);
      detail_infoJsonObject.put("device_model",device_model);
      detail_infoJsonObject.put("device_brand", device_brand);
      detail_infoJsonObject.put("resolution", resolution);
      detail_infoJsonObject.put("system_region", system_region);
      detail_infoJsonObject.put("is_emulator", EmulatorChecker.isEmulator() ? 1 : 0);
      detail_infoJsonObject.put("rom_info", rom_info);
      detail_infoJsonObject.put("cpu_framework", cpu_framework);
      detail_infoJsonObject.put("operator_name", operator_name);
      detail_infoJsonObject.put("network_type", network_type);
      detail_infoJsonObject.put("time_zone", time_zone);
      detail_infoJsonObject.put("app_id", app_id);
      detail_infoJsonObject.put("app_name", app_name);
      detail_infoJsonObject.put("sdk_package_name", packageName);
      detail_infoJsonObject.put("crash_plugin_ver", crash_plugin_ver);
      detail_infoJsonObject.put("rhsdk_ver", rhsdk_ver);
      detail_infoJsonObject.put("crash_process", pname); // 进程名
      detail_infoJsonObject.put("channel_source", channel_source);  // 渠道来源
      detail_infoJsonObject.put("crash_page", crash_page); // 页面信息
      
      // 填充视频截图（如果有缓存）
      if (!TextUtils.isEmpty(video_id_name)) {
        String videoBase64 = VideoImageCache.getInstance().getVideoImage(video_id_name);
        if (!TextUtils.isEmpty(videoBase64)) {
          detail_infoJsonObject.put("video_image", videoBase64);  // 视频截图
        }
        // 清除该视频ID的缓存
        VideoImageCache.getInstance().clearVideoImage(video_id_name);
      }

      jsonObject.put("detail_info", detail_infoJsonObject);

      // file_name names the crash file where it went up (addFileInfo): in the storage folder, as
      // buildUploadJson names the logcat dump and image_name above names the screenshot.
      if (!TextUtils.isEmpty(file_name)) {
        // Without a known folder path the bare trimmed name is sent, whereas image_name is left
        // unchanged in that case.
        FolderInfo folderInfo = StorageManager.getInstance().getCurrentFolder();
        jsonObject.put("file_name", folderInfo != null && !TextUtils.isEmpty(folderInfo.getPath())
            ? folderInfo.getPath() + "/" + file_name : file_name);
      }

      // Stacks are built from the original backtrace and the crash map's other parts, not from the
      // enhanced mergedBacktrace.
      List<StackBean> threadStackList = CrashUtils.parseThreads(java_stacktrace, crash_type, backtrace, other_threads, causedBy, managed_backtrace, stack, memory_map);

      JSONArray origin_stacksJsonArray = new JSONArray();
      for (int i = 0; i < threadStackList.size(); i++) {
        JSONObject threadJsonObject = new JSONObject();
        threadJsonObject.put("thread_no", threadStackList.get(i).getThreadNo());
        threadJsonObject.put("thread_pid", threadStackList.get(i).getThreadTid());
        threadJsonObject.put("thread_name", threadStackList.get(i).getThreadName());
        String[] msgs = threadStackList.get(i).getStacks();

        JSONArray stacksJsonArray = new JSONArray();
        if (msgs != null && msgs.length > 0) {
          for (int j = 0; j < msgs.length; j++) {
            stacksJsonArray.put(msgs[j]);
          }
        }

        threadJsonObject.put("stacks", stacksJsonArray);
        origin_stacksJsonArray.put(threadJsonObject);
      }
      jsonObject.put("origin_stacks", origin_stacksJsonArray);

      List<ConsoleLog> console_infoList = CrashUtils.parseConsole(logcat);

      JSONArray console_infoJsonArray = new JSONArray();
      // A null or empty entry list leaves console_info as an empty array.
      if (console_infoList != null && console_infoList.size() > 0) {
        for (int i = 0; i < console_infoList.size(); i++) {
          JSONObject console_infoJsonObject = new JSONObject();
          console_infoJsonObject.put("shops", console_infoList.get(i).getTag());
          console_infoJsonObject.put("time", console_infoList.get(i).getTime());
          console_infoJsonObject.put("thread_info", console_infoList.get(i).getThreadInfo());
          console_infoJsonObject.put("level", console_infoList.get(i).getLevel());
          console_infoJsonObject.put("details",
                  console_infoList
                          .get(i)
                          .getDetails());

          console_infoJsonArray.put(console_infoJsonObject);
        }
      }
      jsonObject.put("console_info", console_infoJsonArray);

      // Memory values are the strings saved in the snapshot, "" when it was missing.
      JSONObject memory_infoJsonObject = new JSONObject();
      memory_infoJsonObject.put("available_memory", available_memory);
      memory_infoJsonObject.put("total_memory", total_memory);
      memory_infoJsonObject.put("total_storage", total_storage);
      memory_infoJsonObject.put("available_storage", available_storage);
      jsonObject.put("memory_info", memory_infoJsonObject);

      // This is the last step, so a malformed page text only fails this field. A missing
      // "page_info_save" array makes optJSONArray return null, and put with null removes the key.
      jsonObject.put("page_info", new JSONObject(pageJS).optJSONArray("page_info_save"));

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Returns the partly filled object if an exception stopped the build earlier.
    return jsonObject.toString();
  }



  /**
   * 构造已签名的参数字典。
   * <p>
   * 该方法会收集并组装设备信息、应用信息、系统信息等参数，
   * 然后通过 NativeUtils 生成签名，用于上报请求。
   *
   * @param context 调用方上下文
   * @return 包含业务参数与签名字段 (sign) 的 Map
   */
  public Map<String, String> buildSignedParams(Context context) {
    // Unlike the report builders, every field in this map goes into the signed query.
    Map<String, String> params = new HashMap<>();

    // ===== 1. 公共设备与应用信息 =====
    params.put("ts", (System.currentTimeMillis() / 1000) + "");  // 客户端时间戳
    params.put("server_dev_str", DeviceInfo.getServerDevStr(context));  // 设备标识
    // The account id is always empty in this map.
    params.put("account_id", "");  // 用户账号ID
    params.put("app_version", DeviceInfo.getAppVersion(context));  // 应用版本号
    params.put("sdk_ver", DeviceInfo.getMetaString(context, "CHANNEL_SDK_VERSION_NAME"));  // SDK版本
    params.put("extra_app_id", SYMonitorCrash.getInstance().getAppid());  // 自定义 App ID
    params.put("game_id", DeviceInfo.getMetaLong(context, "LeLanProjectId") + "");  // 游戏 ID
    params.put("app_id", DeviceInfo.getMetaString(context, "TALDALIA_APPID") + "");  // App ID

    // ===== 2. 系统与设备信息 =====
    params.put("os_type", "1");  // 系统类型
    params.put("os_version", DeviceInfo.getOsVersion());  // 系统版本
    params.put("is_emulator", EmulatorChecker.isEmulator() ? "1" : "0");  // 是否模拟器
    params.put("device_model", DeviceInfo.getDeviceModel());  // 设备型号
    params.put("device_brand",   android.os.Build.MANUFACTURER == null ? ""
            : String.valueOf(android.os.Build.MANUFACTURER).toUpperCase());  // 设备品牌
    params.put("crash_plugin_ver", "2.3.6");  // 崩溃插件版本

    // 包名
    params.put("sdk_package_name", context.getPackageName());

    // ===== 3. 生成签名 (sign) =====
    String sign = "";
    // The query is built before sign is added, so the signature never covers itself.
    String source = SignUtils.buildQuery(params);

    if(source.contains("%2A")){
      source = source.replace("%2A","*");
    }

    try {
      Class<?> clazz = Class.forName("com.taldalia.game.utils.NativeUtils");
      Method method = clazz.getMethod("getSign", Context.class, String.class, String.class);
      Object nativeUtils = clazz.newInstance();
      method.setAccessible(true);

      sign = method.invoke(nativeUtils, context, source, "YOUR_API_SECRET").toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    params.put("sign", sign);  // 将签名写入参数中

    return params;
  }

  // 保存缓存的扩展数据
  public void saveExpendData(String expendDataPath,Context context) {
    // Collects a device and memory snapshot at call time and appends it as the "expend_data"
    // section of the file at expendDataPath; buildCrashJson reads back the fields it needs. The
    // append is the last step in the try block, so any earlier exception means nothing is written.
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject();

      jsonObject.put("server_dev_str", DeviceInfo.getServerDevStr(context));
      jsonObject.put("account_id", SYMonitorCrash.getInstance().getAccountId());
      // Same convention as the report: 0 in foreground, 1 in background.
      jsonObject.put("around_status", DeviceInfo.isInForeground(context) ? 0 : 1);
      jsonObject.put("sdk_ver", DeviceInfo.getMetaString(context, "CHANNEL_SDK_VERSION_NAME"));
      jsonObject.put("resolution", DeviceInfo.getResolution(context));
      jsonObject.put("system_region", DeviceInfo.getSystemRegion(context));
      jsonObject.put("rom_info", DeviceInfo.getRomInfo());
      jsonObject.put("operator_name", OperatorUtils.getOperatorName(context));
      jsonObject.put("network_type", DeviceInfo.getNetworkType(context));
      jsonObject.put("time_zone", DeviceInfo.getTimeZone());
      jsonObject.put("app_id", DeviceInfo.getMetaString(context,"TALDALIA_APPID") + "");
      jsonObject.put("app_name", DeviceInfo.getAppName(context));
      jsonObject.put("crash_plugin_ver", "2.3.6");
      jsonObject.put("rhsdk_ver", DeviceInfo.getMetaString(context, "TALDALIA_SDK_VERSION_NAME"));

      jsonObject.put("channel_source", DeviceInfo.getMetaString(context, "TALDALIA_CHANNEL_DEALER"));
      jsonObject.put("crash_page", ActivityTracker.getInstance().getTopActivityName(context)); // 页面信息

      // 收集实时内存信息（单位均为字节）
      ActivityManager activityManager =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      long availableRam = memoryInfo.availMem;    // 可用内存
      long totalRam = memoryInfo.totalMem;        // 总内存
      boolean isLowMemory = memoryInfo.lowMemory; // 是否处于低内存状态

      jsonObject.put("available_memory", availableRam + "");
      jsonObject.put("total_memory", totalRam + "");
      jsonObject.put("is_low_memory", isLowMemory ? 1 : 0);
      jsonObject.put("total_storage", MemoryInfoUtils.getTotalStorage() + "");
      jsonObject.put("available_storage", MemoryInfoUtils.getAvailableStorage() + "");

      jsonObject.put("is_root", RootChecker.isRooted(context) ? 1 : 0);

      // 收集更详细的内存信息
      // 1. Java Heap 信息
      Runtime runtime = Runtime.getRuntime();
      // Bytes of used and maximum heap; converted to MB only when written.
      long usedHeapBytes = runtime.totalMemory() - runtime.freeMemory();
      long maxHeapBytes = runtime.maxMemory();
      // For 96 MB used of a 256 MB maximum this gives 37.5, written as the text "37.5" through
      // %.1f.
      double heapUsagePercent = (double) usedHeapBytes / maxHeapBytes * 100;

      // 2. 进程内存详细信息
      Debug.MemoryInfo processMemory = new Debug.MemoryInfo();
      Debug.getMemoryInfo(processMemory);
      int totalPssKb = processMemory.getTotalPss();           // PSS (Proportional Set Size)
      int nativePrivateDirtyKb = processMemory.nativePrivateDirty;  // Native 私有内存
      int dalvikPrivateDirtyKb = processMemory.dalvikPrivateDirty;  // Dalvik 私有内存

      // 3. 获取图形内存信息（如果可用，Android 6.0+）
      int graphicsKb = 0;
      // The graphics figure, in KB, is read only on Android 6.0 and later; on earlier versions it
      // stays 0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              // Android 6.0+ 可以直接获取
              graphicsKb = Integer.parseInt(processMemory.getMemoryStat("summary.graphics"));
          }
      }

      // 4. 应用内存限制（从 ActivityManager 获取）
      int memoryClass = activityManager.getMemoryClass();           // 标准内存限制 (MB)
      int largeMemoryClass = activityManager.getLargeMemoryClass(); // 大内存限制 (MB)

      // 添加详细内存信息到 jsonObject
      jsonObject.put("total_pss_mb", totalPssKb / 1024);
      jsonObject.put("java_heap_used_mb", usedHeapBytes / 1024 / 1024);
      jsonObject.put("java_heap_max_mb", maxHeapBytes / 1024 / 1024);
      jsonObject.put("java_heap_usage_percent", String.format("%.1f", heapUsagePercent));
      jsonObject.put("native_heap_mb", nativePrivateDirtyKb / 1024);
      jsonObject.put("dalvik_heap_mb", dalvikPrivateDirtyKb / 1024);
      jsonObject.put("graphics_mb", graphicsKb / 1024);
      jsonObject.put("app_memory_class_mb", memoryClass);
      jsonObject.put("app_large_memory_class_mb", largeMemoryClass);

      // 获取虚拟内存大小（KB），换算为字节写入
      long vmSize = MemoryInfoUtils.getVmSize();
      // getVmSize is in KB and is saved in bytes, so 4000000 KB becomes 4096000000. Unknown or
      // non-positive sizes are written as 0, the same default buildCrashJson uses.
      if(vmSize > 0){
          jsonObject.put("vm_size", vmSize * 1024);

      } else {
          jsonObject.put("vm_size", 0); // 显式0

      }

      // 收集 GPU 信息
      try {
          JSONObject gpuInfo = GpuInfoCollector.collect(context);
          // Only the key fields are copied into the snapshot, each with a default: refresh rate
          // falls back to 60.0, and sizes and counts fall back to 0.
          if (gpuInfo.length() > 0) {
              // 提取关键字段直接添加到主 JSON
              String glVersion = gpuInfo.optString("gl_es_version", "unknown");
              boolean vulkanSupported = gpuInfo.optBoolean("vulkan_supported", false);
              jsonObject.put("gl_es_version", glVersion);
              jsonObject.put("vulkan_supported", vulkanSupported ? 1 : 0);

              // 添加屏幕信息（包括刷新率）
              JSONObject screenInfo = gpuInfo.optJSONObject("screen_info");
              if (screenInfo != null && screenInfo.length() > 0) {
                  jsonObject.put("screen_width", screenInfo.optInt("width", 0));
                  jsonObject.put("screen_height", screenInfo.optInt("height", 0));
                  jsonObject.put("screen_density", screenInfo.optDouble("density", 0.0));
                  jsonObject.put("screen_dpi", screenInfo.optInt("dpi", 0));
                  jsonObject.put("screen_refresh_rate", screenInfo.optDouble("refresh_rate", 60.0));
                  jsonObject.put("screen_hdr_supported", screenInfo.optBoolean("hdr_supported", false) ? 1 : 0);
                  jsonObject.put("screen_wide_color_gamut", screenInfo.optBoolean("wide_color_gamut", false) ? 1 : 0);
                  // 支持的显示模式
                  String supportedModes = screenInfo.optString("supported_modes", "");
                  if (!supportedModes.isEmpty()) {
                      jsonObject.put("screen_supported_modes", supportedModes);
                  }
              }

              // 添加硬件加速相关信息
              JSONObject hwAccelInfo = gpuInfo.optJSONObject("hw_accel_info");
              if (hwAccelInfo != null && hwAccelInfo.length() > 0) {
                  jsonObject.put("is_low_ram_device", hwAccelInfo.optBoolean("is_low_ram_device", false) ? 1 : 0);
              }

              // 添加 OpenGL 详细信息（Vendor/Renderer/版本等）
              JSONObject openglInfo = gpuInfo.optJSONObject("opengl_info");
              if (openglInfo != null && openglInfo.length() > 0) {
                  jsonObject.put("gpu_vendor", openglInfo.optString("vendor", ""));
                  jsonObject.put("gpu_renderer", openglInfo.optString("renderer", ""));
                  jsonObject.put("gpu_opengl_version", openglInfo.optString("version", ""));
                  jsonObject.put("gpu_glsl_version", openglInfo.optString("glsl_version", ""));
                  jsonObject.put("gpu_max_texture_size", openglInfo.optInt("max_texture_size", 0));
                  jsonObject.put("gpu_max_texture_units", openglInfo.optInt("max_texture_units", 0));
                  jsonObject.put("gpu_extensions_count", openglInfo.optInt("extensions_count", 0));
                  // OpenGL 错误信息（如果有）
                  String glError = openglInfo.optString("gl_error", "");
                  // The error code is saved only when an error text exists.
                  if (!glError.isEmpty()) {
                      jsonObject.put("gpu_gl_error", glError);
                      jsonObject.put("gpu_gl_error_code", openglInfo.optInt("gl_error_code", 0));
                  }
              }

              HitBugLog.info(TAG, "✅ 成功采集 GPU/渲染信息: GL=" + glVersion +
                  ", 刷新率=" + (screenInfo != null ? screenInfo.optDouble("refresh_rate", 60.0) : 60.0) + "Hz");
          } else {
              HitBugLog.warn(TAG, "⚠️ 未能采集到 GPU 信息");
          }
      } catch (Exception e) {
          HitBugLog.info(TAG, "采集 GPU 信息异常: " + e.getMessage(), e);
      }

      // Expand is saved as raw text, not parsed; buildCrashJson parses it as an array when the
      // report is built.
      jsonObject.put("expand", SYMonitorCrash.getInstance().getExpandJson());

      JSONArray page_infoJsonArray = new JSONArray();

      // 页面堆栈信息
      List<PageInfoBean> pageList = ActivityTracker.getInstance().getPages();

      // Pages are reversed as in buildUploadJson and wrapped under "page_info_save", the key
      // buildCrashJson reads back.
      if (pageList.size() > 0) {
        for (int i = pageList.size() - 1; i >= 0; i--) {
          PageInfoBean pageEntry = pageList.get(i);
          JSONObject page_infoJsonObject = new JSONObject();
          page_infoJsonObject.put("order", pageEntry.getOrder());
          page_infoJsonObject.put("step", pageEntry.getStep());
          page_infoJsonObject.put("time", pageEntry.getTime() + "");
          page_infoJsonObject.put("name", pageEntry.getName());
          page_infoJsonArray.put(page_infoJsonObject);
        }
      }
      JSONObject pageJS = new JSONObject();
      pageJS.put("page_info_save", page_infoJsonArray);
      jsonObject.put("page_info", pageJS);

      TombstoneManager.appendSection(expendDataPath, "expend_data", jsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 保存文件信息
  public void saveFileInfo(String expendDataPath, String fileInfo, String fileName) {
      // Each non-empty value is appended as its own section, file_name first; when both are empty
      // nothing is written.
      try {
        if (!TextUtils.isEmpty(fileInfo) || !TextUtils.isEmpty(fileName)) {
          if (!TextUtils.isEmpty(fileName)) {
            TombstoneManager.appendSection(expendDataPath, "file_name", fileName);
          }
          if (!TextUtils.isEmpty(fileInfo)) {
            TombstoneManager.appendSection(expendDataPath, "file_info", fileInfo);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  // 保存截屏文件名到缓存json
  public void saveImageName(String expendDataPath) {
      // A section is always appended, holding "" when no screenshot exists; any exception is
      // ignored.
      try {
        String image_name = ScreenshotManager.getInstance().getFileName();
        TombstoneManager.appendSection(expendDataPath, "image_name", TextUtils.isEmpty(image_name) ? "" : image_name);
      } catch (Exception e) {

      }
  }

  // 保存视频ID文件名到缓存json
  public void saveVideoIdName(String expendDataPath) {
    // Writes the current video id, or "" if there is none; buildCrashJson trims this value and
    // uses it as the key for the cached image.
    try {
      String video_id_name = VideoImageCache.getInstance().getVideoIdName();
      TombstoneManager.appendSection(expendDataPath, "video_id_name", TextUtils.isEmpty(video_id_name) ? "" : video_id_name);
    } catch (Exception e) {

    }
  }

}
