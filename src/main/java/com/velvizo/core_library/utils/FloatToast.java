/*
 * Wraps a Toast greeting. getInstance only creates a new instance that holds the activity and a
 * length in milliseconds, and show builds the toast from the current UserModel user name.
 */
package com.velvizo.core_library.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.velvizo.core_library.bean.UserModel;

/**
 * The short greeting shown at the top of the screen once a small account has logged in. A null
 * activity shows nothing.
 */
public class FloatToast {
    private final Activity activity;
    private final int duration;

    private FloatToast(Activity activity, int duration) {
        this.activity = activity;
        this.duration = duration;
    }

    public static FloatToast getInstance(Activity activity, int durationMs) {
        return new FloatToast(activity, durationMs);
    }

    public void show() {
        if (activity == null) {
            return;
        }
        // Toast has only two lengths, so durationMs picks one: above 2000 gives LENGTH_LONG, and
        // 2000 or less (for example 1500) gives LENGTH_SHORT.
        Toast toast = Toast.makeText(activity.getApplicationContext(), "欢迎回来 " + UserModel.getInstance().getUsername(),
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
}
