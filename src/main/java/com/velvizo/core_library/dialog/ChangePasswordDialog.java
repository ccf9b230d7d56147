/*
 * A non-cancelable dialog for setting the account password. Confirm requires the trimmed new
 * password to be 6 to 16 characters and to equal the trimmed confirmation, then posts both values
 * through ChangePasswordProcess. On success it copies the main account's user id and token from
 * UserModel into prefs and asks TransparencyActivity to show the small-account list. On failure it
 * shows a toast and stays open. The caller wires the back icon through setOnclickListener.
 */
package com.velvizo.core_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.http.process.ChangePasswordProcess;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.utils.ToastUtils;

public class ChangePasswordDialog extends Dialog {


    private final Context context;
    private ImageView back;

    public ChangePasswordDialog(Context context) {
        super(context);
        this.context = context;

        // The views here are resolved by name with InflaterUtil.getControl, so their names in the
        // layout must match these strings.
        View ConfirmPasswordDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_confirm_password"), null);
        setContentView(ConfirmPasswordDialogView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            throw new AssertionError();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        lp.dimAmount = 0f;
        display.getSize(point);
        // In portrait the width is 0.9 of the screen width, otherwise 0.5, and the height is left
        // to the layout. For example, 1080 wide in portrait gives 972, and 2340 wide in landscape
        // gives 1170.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
        } else {
            lp.width = (int) (point.x * 0.5);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final EditText new_pwd = ConfirmPasswordDialogView.findViewById(InflaterUtil.getControl(context, "new_pwd"));
        final EditText new_pwd_confirm = ConfirmPasswordDialogView.findViewById(InflaterUtil.getControl(context, "new_pwd_confirm"));
        TextView confirm = ConfirmPasswordDialogView.findViewById(InflaterUtil.getControl(context, "confirm"));
        TextView title = ConfirmPasswordDialogView.findViewById(InflaterUtil.getControl(context, "title"));
        back = ConfirmPasswordDialogView.findViewById(InflaterUtil.getControl(context, "back"));

        title.setText("设置密码");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_pwd_str = new_pwd.getText().toString().trim();
                String new_pwd_confirm_str = new_pwd_confirm.getText().toString().trim();

                // Length is counted after trimming. For example, "abc12" (5) is rejected, "abc123"
                // is accepted and any 17-character value is rejected. Surrounding spaces never
                // count toward the limit.
                if (new_pwd_str.isEmpty() || new_pwd_str.length() < 6 || new_pwd_str.length() > 16) {
                    ToastUtils.showToast(context, "请输入6-16位字符的密码");
                    return;
                }
                // Both values are trimmed before comparing, so "abc123 " matches "abc123".
                if (!new_pwd_str.equals(new_pwd_confirm_str)) {
                    ToastUtils.showToast(context, "两次密码不一致");
                    return;
                }

                ChangePasswordProcess changePasswordProcess = new ChangePasswordProcess(context);
                changePasswordProcess.setPassword(new_pwd_str);
                changePasswordProcess.setConfirmPassword(new_pwd_confirm_str);
                changePasswordProcess.post(changePasswordHandler);
            }
        });

    }

    /**
     * The Handler binds to the Looper of the thread that built the dialog. The id and token are
     * written to prefs only after success, and they are read from UserModel, so
     * UserLoginModel.loginSuccess must have filled it earlier.
     */
    private Handler changePasswordHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {

                SharedPreferencesUtil.putInt(context, Constant.USER_ID, UserModel.getInstance().getUserId());
                SharedPreferencesUtil.putString(context, Constant.TOKEN, UserModel.getInstance().getToken());

                TransparencyActivity.instance.showSmallList();
            } else {
                ToastUtils.showToast(context, "设置密码失败");
                LogUtil.e("ForgetPwdDialog", "修改失败");
            }
            return true;
        }
    });

    /**
     * back is set in the constructor, so this works any time after construction. It returns the
     * dialog for chaining.
     */
    public Dialog setOnclickListener(View.OnClickListener backToLoginListener) {
        back.setOnClickListener(backToLoginListener);
        return this;
    }
}
