/*
 * Clips its drawing to a circle only after isCircle(true); otherwise it draws as a plain
 * ImageView.
 */
package com.velvizo.core_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can clip its picture to a circle (the menu's avatar).
 */
public class NiceImageView extends ImageView {
    private boolean circle;
    private final Path path = new Path();

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void isCircle(boolean circle) {
        this.circle = circle;
        // Requests a redraw so the new shape shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            path.reset();
            // The radius is half the shorter side, so a 100×60 view gets a circle of radius 30 at
            // its center.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
