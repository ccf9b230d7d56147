/*
 * Logs at two levels, error and info, under the tag "JSMaster" unless e is given its own tag. With
 * Constant.isDebug off, every call does nothing.
 */
package com.midevio.master.utils;

import android.util.Log;

import com.midevio.master.contacts.Constant;

/**
 * Logs only while Constant.isDebug is on.
 */
public class LogUtil {
    private static final String TAG = "JSMaster";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Constant.isDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (Constant.isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
