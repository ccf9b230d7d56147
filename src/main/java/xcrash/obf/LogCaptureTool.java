/*
 * Dumps recent logcat output into a cache file and hands that file to the upload manager.
 * captureLog stores a timestamped upload path in logFilePath at once, then writes and uploads the
 * file on the TaskExecutor. Because of this, logFilePath can be read before the file exists. The
 * instance is shared, so a later capture overwrites the path.
 */
package xcrash.obf;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class LogCaptureTool {
    public static LogCaptureTool instance;
    public Context context;


    public String logFilePath;

    public String getLogFilePath() {
        return logFilePath;
    }

    // 获取单例对象
    public static LogCaptureTool getInstance() {
        if (instance == null) {
            synchronized (LogCaptureTool.class) {
                if (instance == null) {
                    instance = new LogCaptureTool();
                }
            }
        }
        return instance;
    }


    // 捕获日志并写入文件
    public void captureLog(Context context) {

        try {
            // 获取应用缓存目录
            this.context= context;
            File cacheDir = context.getCacheDir();
            // 创建日志文件
            File logFile = new File(cacheDir, "Logcat.log");

            // The remote key is the current epoch milliseconds as a folder plus the file name,
            // e.g. 12345/Logcat.log. It is held in a final local, so the task uploads under this
            // path even if logFilePath changes meanwhile.
            final String uploadPath = System.currentTimeMillis()+"/"+logFile.getName();
            setLogFilePath(uploadPath);

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    // 创建 PrintWriter 对象，用于写入文件
                    try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile), StandardCharsets.UTF_8))) {

                        // 获取日志信息

                    String logInfo = LogcatReader.readLogcat(20000,2000,2000);
                    logInfo=new String(logInfo.getBytes("UTF-8"));
                    writer.println(logInfo);

                        // 刷新文件，关闭由 try-with-resources 完成
                        writer.flush();

                        // Called only after the flush, so the upload sees the whole file. It is
                        // given this capture's path, since the report clears logFilePath once sent.
                        onLogWritten(logFile, uploadPath);
                    } catch (IOException e) {
                        // An IOException while opening or writing the file skips the upload and is
                        // only logged.
                        Log.e("LogCaptureTool", "Error writing to file: " + e.getMessage());
                    }

                }
            });

        } catch (Exception e) {
            // Only failures before the task is queued land here, such as a null context.
            e.printStackTrace();
        }
    }

    public final void onLogWritten(File logFile, String uploadPath) {
        // 将写好的日志文件连同其路径交给上传管理器
        CosUploadManager.getInstance().uploadFile(logFile, uploadPath);
    }

    public void setLogFilePath(String value) {
        logFilePath = value;
    }
}
