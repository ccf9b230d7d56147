/*
 * Asks the player to confirm logging out, reusing the exit-game layout with its message text
 * replaced. Confirming clears the stored token and user id, posts an offline request, tells
 * UserLoginModel and the logout callback, and then dismisses. The offline request's reply is only
 * logged by LoginDownHandler. Cancelling finishes the host activity before dismissing. Unlike
 * ExitGameDialog, both buttons get their listeners in the constructor, so the dialog is ready to
 * show once built.
 */
package com.velvizo.core_library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvizo.core_library.bean.UserLoginModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.http.process.UserEquipmentDownProcess;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.open.ApiFactory;

public class LogoutDialog extends Dialog {

    TextView ok;

    public LogoutDialog(final Activity context) {
        super(context);
        // Same layout resource as ExitGameDialog, so the dialog_message, cancel and ok ids are
        // looked up in that layout.
        View LogoutDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_exit_game"), null);
        setContentView(LogoutDialogView);
        setCancelable(false);

        Window window = getWindow();
        if (window == null) throw new AssertionError();

        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        lp.dimAmount = 0.0f;
        display.getSize(point);

        // 90% of the display width in portrait, 50% otherwise, as in the other dialogs.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
        } else {
            lp.width = (int) (point.x * 0.5);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView dialog_message = (TextView) LogoutDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "dialog_message"));
        TextView cancel = (TextView) LogoutDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "cancel"));
        ok = (TextView) LogoutDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "ok"));

        dialog_message.setText("确认注销游戏？");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes the host activity as well; unlike the ok path, neither the
                // stored values nor any callback are touched.
                context.finish();
                LogoutDialog.this.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored token and user id are removed and the offline request is posted while
                // the account is still known; then the logout callback receives 1. The dialog
                // closes without waiting for that request's result.
                SharedPreferencesUtil.remove(context, "token");
                SharedPreferencesUtil.remove(context, Constant.USER_ID);
                UserEquipmentDownProcess userEquipmentDownProcess = new UserEquipmentDownProcess(context);
                userEquipmentDownProcess.post(LoginDownHandler);

                UserLoginModel.getInstance().LogoutSuccess(context);
                ApiFactory.getApi().getLogoutCallback().result(1);

                LogoutDialog.this.dismiss();
            }
        });
    }

    /**
     * Replies from the offline request: what 0 and 1 are logged with different messages, and any
     * other value is ignored. Nothing here touches the dialog's views, so it can run after the ok
     * listener has already dismissed the dialog.
     */
    Handler LoginDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.e("LogoutDialog","下线失败");
                    break;

                case 1:
                    LogUtil.e("LogoutDialog","下线成功");

                    break;
                default:
                    break;
            }
            return true;
        }
    });
}
