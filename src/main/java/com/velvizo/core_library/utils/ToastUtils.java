/*
 * Shows messages centred on screen through one reused Toast held in a static field.
 */
package com.velvizo.core_library.utils;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 居中显示的吐司工具类
 */
public class ToastUtils {
    private static Toast toast;

    private ToastUtils() {

    }

    /**
     * 显示短时toast
     */
    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示指定时长的toast
     */
    public static void showToast(Context context, String message, int duration) {
        SpannableString spannableString = new SpannableString(message);
        // The first call's context is kept inside the reused Toast; later calls only change its
        // text and duration until cancel clears it, and the next call then creates a toast with
        // the new context.
        if (toast == null) {
            toast = Toast.makeText(context, spannableString, duration);
        } else {
            toast.setText(spannableString);
            toast.setDuration(duration);
        }
        // Gravity is applied on every call so a reused toast stays centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 关闭toast
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
