/*
 * Resolves a per-device unique id from three sources, in order: the "JSUNIQUEID" entry in
 * AppPreference, a hidden ".jsunique" file at the external storage root, and finally a POST to
 * JSMasterHttp.URL_DEVICEID. An id found in a later source is written back to the earlier stores,
 * so a file hit fills the preference and a server hit fills both the preference and the file. The
 * callback form reads the file on an AsyncTask worker and makes the network call through
 * JSMasterAsyTask. The synchronous form reads the file on the caller's thread and memoizes the
 * result in a static field. File access is tried only when WRITE_EXTERNAL_STORAGE is granted and
 * external storage is mounted.
 */
package com.midevio.master.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUniqueIDUtil {
    /**
     * Memo used only by the synchronous getUniqueId(Context). The callback overload declares a
     * local of the same name and never reads or writes this field, so an id fetched from the
     * server reaches the field only later, by way of the preference.
     */
    private static String uniqueid = "";

    /**
     * Reports the id through callBack, which may run on a background thread. The file branch calls
     * back from the AsyncTask worker used by readFile(String, callback).
     */
    public static void getUniqueId(final Context context, final JSMasterCallBack<String> callBack) {
        // 优先使用 SharedPreferences 缓存
        String uniqueid = AppPreference.getInstance(context).getString("JSUNIQUEID", "");
        if (TextUtils.isEmpty(uniqueid)) {
            // The file is used only when both checks pass. Without the permission or mounted
            // storage, the file step is skipped and the server is asked directly.
            if (verifyStoragePermissions(context) && !TextUtils.isEmpty(getSDPath())) {
                // 有 SD 卡权限，从文件中读取
                readFile(getSDPath() + File.separator + ".jsunique", new JSMasterCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        Log.d("TAG", "read result: " + content);
                        // A missing file makes readFile return "", so this falls through to the
                        // server request.
                        if (!TextUtils.isEmpty(content)) {
                            // 文件中有缓存
                            AppPreference.getInstance(context).putString("JSUNIQUEID", content);
                            callBack.onSuccess(content);
                        } else {
                            // 文件中没有，请求接口获取
                            requestUniqueId(context, callBack);
                        }
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                        callBack.onFailed(masterErrorInfo);
                    }
                });
            } else {
                Log.d("TAG", "requestUniqueId");
                // 没有 SD 卡权限，直接请求接口
                requestUniqueId(context, callBack);
            }
        } else {
            // A cached preference value is returned at once on the caller's thread, with no file
            // or network access.
            Log.e("mengwan libMaster", "uniqueid:" + uniqueid);
            callBack.onSuccess(uniqueid);
        }
    }

    /**
     * Posts an empty parameter map. On code "1", the id in data.unique_id is stored in the
     * preference, copied to the file when storage is writable, and then returned.
     */
    private static void requestUniqueId(final Context context, final JSMasterCallBack<String> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_DEVICEID, map, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "responses---:" + response);

                try {
                    JSONObject json = new JSONObject(response);
                    // json.getString and getJSONObject throw JSONException if "code", "data" or
                    // "unique_id" is absent, which lands in the catch below and reports -100000.
                    if (json.getString("code").equals("1")) {
                        Log.e("tag", "response:" + response);
                        AppPreference.getInstance(context).putString("JSUNIQUEID", json.getJSONObject("data").getString("unique_id"));
                        String path = getSDPath();
                        if (verifyStoragePermissions(context) && !TextUtils.isEmpty(path)) {
                            // writeFile returns before the bytes are written, so the callback
                            // below may fire while the file write is still pending.
                            writeFile(path + File.separator + ".jsunique", json.getJSONObject("data").getString("unique_id"));
                        }
                        callBack.onSuccess(json.getJSONObject("data").getString("unique_id"));
                    } else {
                        // Any other code still reports success, with an id built from a fixed
                        // prefix and the current time in milliseconds. That id is saved neither to
                        // the preference nor to the file, so the next call asks the server again.
                        callBack.onSuccess("93wgames_" + System.currentTimeMillis());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
                Log.e("mengwan libMaster", "request device id fail");
                // A cancelled request is reported with the same error code and message as a
                // malformed response.
                callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
        });

    }

    /**
     * Synchronous lookup that never contacts the server. It returns "" when neither the preference
     * nor the file holds an id, and that empty result does not count as cached, so each later call
     * retries both sources.
     */
    public static String getUniqueId(Context context) {
        if (!TextUtils.isEmpty(uniqueid)) return uniqueid;

        uniqueid = AppPreference.getInstance(context).getString("JSUNIQUEID", "");

        if (TextUtils.isEmpty(uniqueid) && verifyStoragePermissions(context) && !TextUtils.isEmpty(getSDPath())) {
            // Reads on the calling thread. A file hit is kept in the static field but is not
            // copied into the preference.
            uniqueid = readFile(getSDPath() + File.separator + ".jsunique");
        }

        return uniqueid;
    }

    /**
     * Returns the external storage root as a string, or "" when storage is not mounted; callers
     * use the empty check as the availability test.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在

        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }

        if (sdDir == null) {
            return "";
        }

        try {
            return sdDir.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks if the app has permission to write to device storage.
     */
    public static boolean verifyStoragePermissions(Context context) {
        // Check if we have write permission
        int permission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the current grant is checked. Nothing here requests the permission, so a denied
        // permission simply sends callers down the network path.
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On an AsyncTask worker, creates parent directories and the file if needed, then overwrites
     * the whole file with the UTF-8 bytes of content. The true result is returned before the
     * worker runs and says nothing about whether the write succeeded, since failures are only
     * printed.
     */
    public static boolean writeFile(final String path, final String content) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                BufferedOutputStream out = null;
                File file = new File(path);
                File fileparent = new File(file.getParent());
                if (!fileparent.exists()) {
                    fileparent.mkdirs();
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // FileOutputStream without append truncates the file, so it holds only the
                    // latest id.
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Returns "" when the path is missing or is a directory. On a read error it returns whatever
     * was read before the failure.
     */
    public static String readFile(String path) {
        BufferedInputStream in = null;
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] temp = new byte[1024];

            int len = 0;
            while ((len = in.read(temp)) > 0) {
                // Each chunk of up to 1024 bytes is decoded on its own with the platform default
                // charset. writeFile encodes UTF-8, so ids made of plain ASCII round-trip
                // unchanged.
                sb.append(new String(temp, 0, len));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Runs the blocking read on an AsyncTask worker and delivers the result, possibly empty,
     * through onSuccess on that worker thread.
     */
    private static void readFile(final String path, final JSMasterCallBack<String> callBack) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(readFile(path));
            }
        });
    }
}
