/*
 * Shows a notice message in a non-cancelable dialog. The constructor inflates and sizes the view
 * and finds the text, details button and close button. Content then fills in the text, decides
 * which buttons are visible and wires their clicks. It must be called before show, because until
 * then the buttons have no listeners. Content returns the dialog so the calls can be chained.
 */
package com.velvizo.core_library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.core_library.activity.WebViewActivity;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.LogUtil;

public class NoticeDialog extends Dialog {

    private final String TAG = "NoticeDialog";

    /**
     * Found in the constructor and used by Content, which relies on the layout providing all three
     * ids.
     */
    private TextView content,btn_next;
    private ImageView btn_close;

    public NoticeDialog(Context context) {
        super(context);
        View NoticeDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_notice"), null);
        setContentView(NoticeDialogView);
        setCancelable(false);

        Window window = getWindow();
        if (window == null) throw new AssertionError();

        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        lp.dimAmount = 0.0f;
        display.getSize(point);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
        } else {
            lp.width = (int) (point.x * 0.5);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        content = (TextView) NoticeDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "content"));
        btn_next = (TextView) NoticeDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "btn_next"));
        btn_close = (ImageView) NoticeDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "btn_close"));
    }

    /**
     * type and close_flag are compared by calling equals on them, so both must be non-null. Only
     * "1" shows the close button, and only "url" shows the details button.
     */
    public Dialog Content(final Activity context, final String content_text, final String type, final String url, final String close_flag) {
        LogUtil.e(TAG,content_text);
        content.setText(content_text);
        if (close_flag.equals("1")) {
            btn_close.setVisibility(View.VISIBLE);
        } else {
            btn_close.setVisibility(View.GONE);
        }

        if (type.equals("url")) {
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setText("查看详情");

            // Opens WebViewActivity with the given url in the "url" extra; the dialog is not
            // dismissed and stays open underneath.
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(context, WebViewActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            btn_next.setVisibility(View.GONE);
        }

        // Closing dismisses the dialog and finishes the host activity. When close_flag is not "1"
        // this button is hidden, and since the dialog is non-cancelable no view wired here closes
        // it.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog.this.dismiss();
                context.finish();
            }
        });

        return this;
    }
}
