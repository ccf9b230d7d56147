/*
 * Keeps one float ball for the whole app. getInstance reuses a single FloatView and only swaps the
 * weakly held activity, show builds an ImageView and adds it to that activity's content
 * FrameLayout, and close detaches it. show always works on the activity from the latest
 * getInstance call.
 */
package com.velvizo.core_library.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvizo.core_library.activity.PopMenuActivity;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.utils.InflaterUtil;

import org.xutils.x;

import java.lang.ref.WeakReference;

/**
 * The float ball: one small image laid over the content of the activity last given to getInstance.
 * It shows the server's icon (Constant.FLOAT_IMG) or the local float_icon, and a tap opens the menu
 * (PopMenuActivity). close removes it from wherever it was shown.
 */
public class FloatView {
    private static FloatView instance;
    private WeakReference<Activity> activity;
    private ImageView ball;

    public static FloatView getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatView();
        }
        // The activity is held weakly, so a finished activity can still be garbage-collected while
        // the singleton lives on.
        instance.activity = new WeakReference<>(activity);
        return instance;
    }

    public void show() {
        final Activity act = activity.get();
        if (act == null || act.isFinishing()) {
            return;
        }
        // If the ball is already on this activity, it is kept rather than a second one being
        // stacked on top.
        if (ball != null && ball.getContext() == act && ball.getParent() != null) {
            return;
        }
        // A ball still attached to another activity is detached first, so at most one ball exists.
        close();
        ball = new ImageView(act);
        ball.setImageResource(InflaterUtil.getDrawable(act, "float_icon"));
        if (!TextUtils.isEmpty(Constant.FLOAT_IMG)) {
            x.image().bind(ball, Constant.FLOAT_IMG);
        }
        ball.setOnClickListener(v -> act.startActivity(new Intent(act, PopMenuActivity.class)));
        // 48dp converted to pixels; on a screen with density 3 that is 144.
        int size = (int) (48 * act.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(ball, lp);
    }

    public void close() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }
}
