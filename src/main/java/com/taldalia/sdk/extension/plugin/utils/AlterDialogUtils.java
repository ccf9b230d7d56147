/*
 * Shows one message in a dialog pinned to the top-left, sized from the screen height and the
 * channel's orientation setting, and can dismiss it. A lazily made singleton holds at most one
 * Dialog at a time. showDialog builds or reuses that Dialog and fills it with fresh content on
 * each call. dismissDialog dismisses it and drops the reference, so the next show builds a new
 * one. Failures while showing are logged, not thrown.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

public class AlterDialogUtils {
    private static AlterDialogUtils dialogUtils = null;
    private Dialog dialog;

    /**
     * Lazily builds the one shared instance. The second null check inside the lock stops two
     * threads that both saw null from each making one.
     */
    public static AlterDialogUtils getInstance() {
        if (dialogUtils == null) {
            synchronized (AlterDialogUtils.class) {
                if (dialogUtils == null) {
                    dialogUtils = new AlterDialogUtils();
                }
            }
        }

        return dialogUtils;
    }

    private AlterDialogUtils() {
        super();
    }

    public void showDialog(Activity activity, String msg){
        try {
            // A null or finishing activity shows nothing, because its window is going away.
            if (activity!=null&&!activity.isFinishing()) {
                    // The Dialog is reused across calls from the activity it was built with. A call
                    // from another activity, or after dismissDialog cleared it, builds one for the
                    // current activity.
                    if (dialog == null || dialog.getOwnerActivity() != activity) {
                        dialog =new Dialog(activity, com.fendavel.tools.utils.util.ResourceUtil.getStyleId(activity,"Theme_AppCompat_Dialog"));
                        dialog.setOwnerActivity(activity);
                    }
                    Window window = dialog.getWindow();
                    // The layout, text view, dialog style and background color are looked up by
                    // resource name through ResourceUtil at run time, not through generated R
                    // constants.
                    View view = View.inflate(activity, com.fendavel.tools.utils.util.ResourceUtil.getLayoutId(activity, "taldalia_alter_dialog"), null);
                    TextView textView = view.findViewById(com.fendavel.tools.utils.util.ResourceUtil.getId(activity, "dialog_message"));
                    textView.setText(msg);
                    dialog.setContentView(view);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    dialog.getWindow().setBackgroundDrawableResource(com.fendavel.tools.utils.util.ResourceUtil.getColorId(activity, "taldalia_whiteBackground"));
                    dialog.setCanceledOnTouchOutside(true);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int heightPixels = outMetrics.heightPixels;
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Height follows the channel's SCREEN_ORIENTATION value: "LANDSCAPE" gives 40%
                    // of the screen height, and any other value, null included, gives 25%. For a
                    // 1080 px tall screen that is 432 px or 270 px, with the cast dropping any
                    // fraction.
                    String screenorientation = TaldaLiaSDK.getInstance().getChannelInfo().getString("SCREEN_ORIENTATION");
                    if (screenorientation != null && screenorientation.equals("LANDSCAPE")) {
                        attributes.height = (int) (heightPixels * 0.4);
                    } else {
                        attributes.height = (int) (heightPixels * 0.25);
                    }
                    attributes.gravity = Gravity.TOP | Gravity.LEFT;
                    window.setAttributes(attributes);
                    dialog.show();
            }
        } catch (Exception e) {
            TaldaLiaLog.e("Alert not show: " + e.getMessage());
        }
    }

    public void dismissDialog() {
        try {
            // Clearing the field after dismissing makes the next showDialog build a new Dialog.
            // Any exception from dismiss is swallowed.
            if(dialog!=null){
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
