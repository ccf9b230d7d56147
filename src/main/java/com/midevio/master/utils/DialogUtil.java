/*
 * Shows and dismisses a progress dialog. showProgress returns null when it shows nothing, and
 * dismiss accepts that null, so a caller can pair the two calls without checks.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    /** Shows a progress dialog over an activity; another context shows none and gives null. */
    public static ProgressDialog showProgress(Context context, String msg, DialogInterface.OnDismissListener listener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // The listener runs on every dismissal, including the one dismiss() makes, so it fires
        // even when the wait ends normally.
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
