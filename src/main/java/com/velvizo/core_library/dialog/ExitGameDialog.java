/*
 * Builds a non-cancelable exit prompt from a layout looked up by name, gives it an undimmed
 * transparent window sized to the screen, and wires the cancel view in the constructor. The caller
 * then passes the confirm action to ExitGame, which returns the same dialog so the call can be
 * chained straight into show().
 */
package com.velvizo.core_library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.open.ApiFactory;

/**
 * Non-cancelable exit prompt. The "cancel" view dismisses this dialog, finishes the host activity
 * and reports 0 (not exiting) to the exit callback. The "ok" view does nothing until ExitGame installs a listener.
 */
public class ExitGameDialog extends Dialog {

    /**
     * ok is a field, unlike cancel, so that ExitGame can install its listener after construction.
     */
    TextView ok;

    public ExitGameDialog(Activity context) {
        super(context);

        View ExitGameDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_exit_game"), null);
        setContentView(ExitGameDialogView);
        setCancelable(false);

        Window window = getWindow();
        if (window == null) throw new AssertionError();

        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        lp.dimAmount = 0.0f;

        display.getSize(point);

        // Width is a fraction of the display width: 90% in portrait, 50% otherwise; e.g. a
        // 1080-pixel-wide portrait display gives (int)(1080 * 0.9) = 972.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
        } else {
            lp.width = (int) (point.x * 0.5);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView cancel = (TextView) ExitGameDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "cancel"));
        ok = (TextView) ExitGameDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "ok"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitGameDialog.this.dismiss();
                context.finish();
                ApiFactory.getApi().getExitCallback().result(0);
            }
        });
    }

    public Dialog ExitGame(View.OnClickListener onClickListener) {
        ok.setOnClickListener(onClickListener);
        return this;
    }
}
