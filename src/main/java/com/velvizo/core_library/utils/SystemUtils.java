/*
 * Holds a helper that hands a URL to whatever app handles ACTION_VIEW.
 */
package com.velvizo.core_library.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {

    /**
     * Opens url in the device's browser; toasts when no app can open it.
     */
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "未安装指定应用");
        } catch (Exception e) {
            // Any other failure, such as a null url making Uri.parse throw, is only logged, so the
            // caller never sees an exception.
            LogUtil.e("SystemUtils", e.getMessage());
        }
    }
}
