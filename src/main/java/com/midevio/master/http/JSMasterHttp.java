/*
 * Static holder of the server URLs, which init loads from the settings and initApplication calls.
 * Every field stays null until then, and after that any code can read them.
 */
package com.midevio.master.http;

import android.content.Context;

import com.midevio.master.utils.ConfigUtil;

/**
 * The platform server's URLs. They come from the settings file (ConfigUtil.CONFIG_FILE_NAME in the
 * assets), keyed by these field names, and are read once, by init.
 */
public class JSMasterHttp {
    public static String URL_LOGIN_VERIFY;
    public static String URL_ORDER;
    public static String URL_COMMIT_LOG;
    public static String URL_DEVICEID;
    public static String URL_UPDATE_GAME;
    /** Device activation (do=device_data) and enter data (do=enter_data). */
    public static String URL_COLLECT;
    public static String URL_AGREEMENT;

    public static synchronized void init(Context context) {
        // URL_LOGIN_VERIFY is assigned last, so a non-null value means every other field has
        // already been read. If it reads null, the next init repeats all the reads.
        if (URL_LOGIN_VERIFY != null) {
            return;
        }
        URL_ORDER = ConfigUtil.get(context, "URL_ORDER");
        URL_COMMIT_LOG = ConfigUtil.get(context, "URL_COMMIT_LOG");
        URL_DEVICEID = ConfigUtil.get(context, "URL_DEVICEID");
        URL_UPDATE_GAME = ConfigUtil.get(context, "URL_UPDATE_GAME");
        URL_COLLECT = ConfigUtil.get(context, "URL_COLLECT");
        URL_AGREEMENT = ConfigUtil.get(context, "URL_AGREEMENT");
        // Also sets the base URL of com.midevio.sensitive.http.JSMasterAsyTask from the same
        // settings file.
        com.midevio.sensitive.http.JSMasterAsyTask.BASE_URL = ConfigUtil.get(context, "SENSITIVE_BASE_URL");
        URL_LOGIN_VERIFY = ConfigUtil.get(context, "URL_LOGIN_VERIFY");
    }

    public static String getUrlLoginVerify() {
        return URL_LOGIN_VERIFY;
    }
}
