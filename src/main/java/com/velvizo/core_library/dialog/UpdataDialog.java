/*
 * Builds a non-cancelable, undimmed dialog from a layout looked up by name, which Content then
 * switches between a new-version prompt and a server-not-yet-open notice. The constructor resolves
 * every view and wires only the cancel button. Content must run afterwards to fill the text,
 * choose which buttons are visible and attach the remaining click handlers. It returns the same
 * dialog for chaining. Cancel and the update button both close the dialog, finish the host
 * activity and report 1 to the init callback from ApiFactory. The force button only opens the
 * browser, so the dialog stays on screen.
 */
package com.velvizo.core_library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.SystemUtils;
import com.velvizo.open.ApiFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdataDialog extends Dialog {
    private final TextView kaifu_time;
    private final TextView title;
    private final LinearLayout updata_content;
    private final TextView force_updata;
    private final TextView kaifu_btn;
    private final TextView updata_size;
    private final TextView updata_version;
    private final TextView concel;
    private final TextView updata;
    private final LinearLayout unforce;

    public UpdataDialog(final Activity context) {
        super(context);
        View UpdataDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_updata"), null);
        setContentView(UpdataDialogView);
        // With cancelable off, neither the back key nor a tap outside closes the dialog, so it
        // ends only through its own buttons.
        setCancelable(false);
        Window window = getWindow();
        // Fails fast if the dialog has no window, before any attributes are read from it.
        if (window == null) {
            throw new AssertionError();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim of zero plus the transparent background below leaves only the layout's own drawing
        // visible over the activity.
        lp.dimAmount = 0.f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Each id is found by its name string at runtime, so these names must match the ids
        // declared in the dialog_updata layout.
        kaifu_time = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "kaifu_time"));
        title = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "title"));

        updata_content = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "updata_content"));
        force_updata = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "force_updata"));
        kaifu_btn = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "kaifu_btn"));

        updata_size = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "updata_size"));
        updata_version = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "updata_version"));

        concel = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "concel"));
        updata = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "updata"));
        unforce = UpdataDialogView.findViewById(InflaterUtil.getControl(context, "unforce"));

        // Cancel closes the dialog, finishes the host activity and then reports 1 to the init callback.
        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.finish();
                ApiFactory.getApi().getInitCallback().result(1);
            }
        });
    }

    /**
     * server_time 0 selects the update view; any other value selects the closed-server view, where
     * server_time is shown as an opening time. The force, size, version, url and context arguments
     * feed the buttons and labels, and this same dialog is returned.
     */
    public UpdataDialog Content(final Activity context, int server_time, int force, String content_text, String size, final String url, int version) {
        if (server_time == 0) {
            title.setText("发现新版本，请点击更新");
            updata_content.setVisibility(View.VISIBLE);
            kaifu_time.setVisibility(View.GONE);
            kaifu_btn.setVisibility(View.GONE);
            updata_size.setText("更新大小：" + size);
            updata_version.setText("最新版本(" + version + ")");
            // Only a force value of exactly 1 shows the single update button; 0 or any other value
            // shows the unforce group instead.
            if (force == 1) {
                force_updata.setText("立即更新");
                unforce.setVisibility(View.GONE);
                force_updata.setVisibility(View.VISIBLE);
            } else {
                unforce.setVisibility(View.VISIBLE);
                force_updata.setVisibility(View.GONE);
            }

        } else {
            title.setText("服务器暂未开放");
            unforce.setVisibility(View.GONE);
            force_updata.setVisibility(View.GONE);
            updata_content.setVisibility(View.GONE);
            kaifu_time.setVisibility(View.VISIBLE);
            kaifu_btn.setVisibility(View.VISIBLE);


            // server_time is treated as seconds and widened to long before multiplying, since a
            // typical seconds value times 1000 exceeds the int range; for example 86400 becomes
            // 86400000 milliseconds, one day after the epoch.
            long time_stemp = server_time * 1000L;
            // The pattern is formatted in the device's default time zone and locale, so the same
            // server_time can display different clock times on different devices.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(time_stemp);
            String time = simpleDateFormat.format(date);
            kaifu_time.setText("开服时间：" + time);
        }

        // This opens the browser, reports 1 to the init callback once and closes, like cancel.
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.openBrowser(context, url);
                dismiss();
                context.finish();
                ApiFactory.getApi().getInitCallback().result(1);
            }
        });
        // setOnClickListener replaces any earlier listener, so calling Content again rebinds these
        // buttons to the new url and activity. The force button never dismisses the dialog, so a
        // forced update keeps the app blocked while the browser opens.
        force_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.openBrowser(context, url);
            }
        });
        // Ends the whole process after closing the dialog, without finishing the activity or
        // reporting to the init callback.
        kaifu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                System.exit(0);
            }
        });
        return this;
    }
}
