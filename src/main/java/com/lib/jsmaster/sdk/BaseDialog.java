/*
 * Base for the SDK's dialogs. Subclasses supply four hooks, which onCreate calls in a fixed order.
 * The name-based helpers turn layout and view names into ids through ResourceUtil.
 */
package com.lib.jsmaster.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog whose layout and views are looked up by name. onCreate loads the layout, finds the
 * views, sets the listeners and runs the logic, in that order; the window takes widthRatio of
 * the screen's width.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private final float widthRatio;

    public BaseDialog(Context context, float widthRatio) {
        super(context);
        this.widthRatio = widthRatio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before loadLayout, because a window feature can only be requested before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        // Runs after loadLayout, so the views already exist; listeners and logic then work on
        // views that were found.
        findViewById();
        setListener();
        processLogic();
        // For example, a ratio of 0.8 on a screen 1080 pixels wide gives 864 pixels; the height
        // follows the content.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(getContext(), idName));
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
