/*
 * Keeps one ball per activity. getInstance swaps the shared instance whenever the context changes.
 * showFloat builds the ball lazily into the activity's content frame and makes it visible.
 */
package com.lib.jsmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The float ball over an activity's content.
 */
public class FloatView {
    private static FloatView floatView;
    private final Context context;
    private TextView ball;

    private FloatView(Context context) {
        this.context = context;
    }

    public static synchronized FloatView getInstance(Context context) {
        // Contexts are compared by reference, so a new activity gets a new instance. The ball
        // built for the old activity stays in the old activity.
        if (floatView == null || floatView.context != context) {
            floatView = new FloatView(context);
        }
        return floatView;
    }

    /** Adds the ball to the activity's content the first time, and shows it. */
    public void showFloat() {
        // A context that is not an activity has no content frame, so nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        // The ball is built once per instance; later calls only make it visible again.
        if (ball == null) {
            ball = new TextView(context);
            ball.setText("SDK");
            ball.setTextColor(Color.WHITE);
            ball.setBackgroundColor(Color.rgb(0, 120, 215));
            ball.setGravity(Gravity.CENTER);
            // A 48 dp square; at a density of 2.0 that is 96 pixels.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(ball, params);
        }
        ball.setVisibility(View.VISIBLE);
    }
}
