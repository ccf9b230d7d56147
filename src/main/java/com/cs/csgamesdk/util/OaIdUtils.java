/*
 * Fetches an OAID through reflection on ToutiaoSDKUtils and caches it in one static field shared
 * by all callers. initApplication and initOAID both run initOaid, which overwrites the cache only
 * with a non-empty result, so a failed lookup keeps the last good id. initOAID then hands the
 * cached value to its callback, and getOAID reads the cache without looking the id up again.
 */
package com.cs.csgamesdk.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 获取OAID
 */

public class OaIdUtils {

    private static final String TAG = "demo:OaIdUtils";
    private static String oaid = "";

    public static void initApplication(Application application) {
        initOaid(application);
    }

    /**
     * Asks the Toutiao SDK for the OAID and keeps it; without one the id kept so far stays.
     */
    public static void initOaid(Context context) {
        String toutiaoOaid = getToutiaoOaid();
        if (!TextUtils.isEmpty(toutiaoOaid)) {
            oaid = toutiaoOaid;
        }
    }


    private static boolean isOaid = true;
    private static int count = 0;
    private static int tag = 0;

    public static String getToutiaoOaid() {
        String toutiaoOaid = null;
        try {
            // Looked up by name, so if that class is absent the ClassNotFoundException is caught
            // below and null is returned.
            Class clazz = Class.forName("com.cs.csgamesdk.util.ToutiaoSDKUtils");
            Object object=clazz.newInstance();
            Method  method=clazz.getMethod("getOaid");
            toutiaoOaid = (String) method.invoke(object);
            Log.e("tag oaid 2.1.0 ", "测试：" + toutiaoOaid );
        } catch (Exception e) {
            Log.e("tag", "异常：" + e.toString());
            e.printStackTrace();
        }

        return toutiaoOaid;
    }

    public static void initOAID(Context context, CSOAIDCallBack callBack) {
        initOaid(context);
        // The callback fires even when no id was ever found, and then receives the empty string
        // the cache starts with.
        if (callBack != null) {
            callBack.getOAIDSuccess(oaid);
        }
    }

    /**
     * The OAID kept by initOaid, or "" before one was found.
     */
    public static String getOAID() {
        Log.d(TAG, "获取oaid:" + oaid);
        return oaid;
    }

    public interface CSOAIDCallBack {
        void getOAIDSuccess(String oaid);
    }

}
