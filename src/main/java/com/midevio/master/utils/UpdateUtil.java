/*
 * Asks the update endpoint whether this game build must be replaced, and hands the caller a
 * download mode and a package URL. checkUpdate posts the device and app fields from buildParams
 * and parses the reply. While the isFrist preference is still true, it removes a previously
 * downloaded package with the same file name, then reports through JSMasterTypeCallBack. The
 * static switchUpdateType carries the last browser flag from one call to the next.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterTypeCallBack;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
    /**
     * Written only when a forced update is returned, so a later reply without one reuses the flag
     * from the previous call, or null if there was none.
     */
    private static String switchUpdateType;
    public static void checkUpdate(final Activity activity, String gameId,String channelName,final JSMasterTypeCallBack callBack) {
        // One-element array so the anonymous callback can assign the URL to an effectively final
        // local.
        final String[] url = {null};
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_UPDATE_GAME, buildParams(activity,gameId,channelName), new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "1" together with data.need_force "1" yields a URL. Otherwise url
                    // stays null, and the callback still runs with a null URL.
                    if ("1".equals(jsonObject.getString("code")) && jsonObject.getJSONObject("data").getString("need_force").equals("1")) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        switchUpdateType = json.getString("is_browser");
                        url[0] = json.getString("package_url");
                    } else {
                        url[0] = null;
                    }
                } catch (JSONException e) {
                    url[0] = null;
                }
                if(url[0]!=null){
                    boolean isFrist = AppPreference.getInstance(activity).getBoolean("isFrist", true);
                    if (isFrist) {
                        String apkname = "update.apk";
                        // The file name is the text after the last slash, so ".../pkg/game.apk"
                        // gives "game.apk"; a URL with no slash keeps "update.apk".
                        int index = url[0].lastIndexOf("/");//根据这个字符获取index
                        if (index != -1) {
                            apkname = url[0].substring(index + 1);
                        }
                        // The stale copy is looked for under csFile in the app's external
                        // Downloads directory and deleted if present.
                        File newFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "csFile");
                        File file = new File(newFile, apkname);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                // A browser flag of "1" maps to type 0; anything else, including null, maps to
                // type 1.
                if (!"1".equals(switchUpdateType)) {
                    callBack.onSuccess(1, url[0]);//apk下载
                } else {
                    callBack.onSuccess(0, url[0]);//浏览器下载 0
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request never calls callBack, so the caller gets no answer at all.
                url[0] = null;
            }
        });
    }
    /**
     * Several values are sent twice under different keys, such as android_id and androidid, or
     * referer and current_referer. The access token is read from SharedPreferenceUtil under
     * "accessToken", not from AppPreference.
     */
    public static Map<String, Object> buildParams(Context context,String gameId,String channelName) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "3");
        params.put("platform_type", "2");
        params.put("game_genre", "1");
        params.put("device_imei", DevicesUtil.getIMEI(context));
        params.put("device_os", "Android " + android.os.Build.VERSION.RELEASE);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", DevicesUtil.buildNetworkState(context));
        params.put("game_id", gameId);
        params.put("android_id", DevicesUtil.getAndroidId(context));
        params.put("androidid", DevicesUtil.getAndroidId(context));
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("referer", ConfigUtil.getChannelId(context, channelName));
        params.put("current_referer", ConfigUtil.getChannelId(context, channelName));
        params.put("app_version", DevicesUtil.getAppVersion(context));
        params.put("app_version_name", DevicesUtil.getAppVersion(context));
        params.put("app_version_code", String.valueOf(DevicesUtil.getVersionCode(context)));
        params.put("apk_version_code", "" + DevicesUtil.getVersionCode(context));
        return params;
    }
}
