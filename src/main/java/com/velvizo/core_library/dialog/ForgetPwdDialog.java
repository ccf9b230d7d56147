/*
 * Runs a password reset in a non-cancelable dialog: the user requests an SMS code for a phone
 * number, then submits that code with a new password typed twice. Each button checks the fields
 * locally and only if they pass builds a request process object and posts it with one of two
 * Handler fields, which react to msg.what when the reply comes back. A successful code request
 * starts the TimeCountUtils timer bound to the code button, and dismiss cancels it. A successful
 * reset switches TransparencyActivity.instance to its login view. setBackListener attaches the
 * caller's back action and returns the dialog for chaining.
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
import com.velvizo.core_library.http.process.SmsForgetPassProcess;
import com.velvizo.core_library.http.process.UserForgetPassProcess;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.TimeCountUtils;
import com.velvizo.core_library.utils.ToastUtils;

public class ForgetPwdDialog extends Dialog {

    /**
     * Kept because the handlers run after the constructor has returned and need a context for
     * their toasts.
     */
    private final Context context;

    /**
     * A field so that setBackListener can attach the caller's listener after construction.
     */
    private final ImageView back;
    /**
     * Started only by GetSmsHandler on a successful reply and cancelled in dismiss.
     */
    private final TimeCountUtils timeCountUtils;

    public ForgetPwdDialog(final Context context) {
        super(context);

        this.context = context;

        View ForgetPwdDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_forget_pwd"), null);
        setContentView(ForgetPwdDialogView);
        setCancelable(false);

        Window window = getWindow();
        if (window == null) throw new AssertionError();

        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        lp.dimAmount = 0.0f;

        display.getSize(point);

        // Same sizing rule as the other dialogs: 90% of the display width in portrait, 50%
        // otherwise.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
        } else {
            lp.width = (int) (point.x * 0.5);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        back = (ImageView) ForgetPwdDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "back"));
        TextView title = (TextView) ForgetPwdDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "title"));
        title.setText("忘记密码");

        final EditText forget_phone = (EditText) ForgetPwdDialogView.findViewById(InflaterUtil.getControl(context, "forget_phone"));
        final EditText forget_sms_code_num = (EditText) ForgetPwdDialogView.findViewById(InflaterUtil.getControl(context, "forget_sms_code_num"));
        final EditText forget_pwd = (EditText) ForgetPwdDialogView.findViewById(InflaterUtil.getControl(context, "forget_pwd"));
        final EditText forget_pwd_again = (EditText) ForgetPwdDialogView.findViewById(InflaterUtil.getControl(context, "forget_pwd_again"));

        TextView forget_sms_code_get = (TextView) ForgetPwdDialogView.findViewById(InflaterUtil.getControl(context, "forget_sms_code_get"));

        TextView confirm = (TextView) ForgetPwdDialogView.findViewById(InflaterUtil.getControl(context, "confirm"));

        // Built with a total of 60000 ms and an interval of 1000 ms, and tied to the code button
        // that the user taps.
        timeCountUtils = new TimeCountUtils(forget_sms_code_get, 60000L, 1000L);

        forget_sms_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked: any 11 characters pass, while 10 or 12 show
                // the toast and send nothing.
                if(forget_phone.getText().toString().trim().isEmpty()||forget_phone.getText().toString().trim().length()!=11){
                    ToastUtils.showToast(context, "请输入正确的手机号码");
                }else{
                    SmsForgetPassProcess smsForgetPassProcess = new SmsForgetPassProcess(context);
                    smsForgetPassProcess.SetPhone(forget_phone.getText().toString().trim());
                    // The reply is handled by GetSmsHandler; this listener does not wait for it.
                    smsForgetPassProcess.post(GetSmsHandler);
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, with one toast each. The
                // phone must be exactly 11 characters, the code at least 4, the password 6 to 16
                // characters after trimming, and the second password the same.
                if(forget_phone.getText().toString().trim().isEmpty()||forget_phone.getText().toString().trim().length()!=11){
                    ToastUtils.showToast(context, "请输入正确的手机号码");

                }else if(forget_sms_code_num.getText().toString().trim().isEmpty()||forget_sms_code_num.getText().toString().trim().length()<4){
                    ToastUtils.showToast(context, "请输入正确的验证码");
                }else if(forget_pwd.getText().toString().trim().isEmpty()||forget_pwd.getText().toString().trim().length()<6||forget_pwd.getText().toString().trim().length()>16){
                    ToastUtils.showToast(context, "请输入6-16位字符的密码");
                }else if(!forget_pwd_again.getText().toString().trim().equals(forget_pwd.getText().toString().trim())){
                    ToastUtils.showToast(context, "两次密码输入不一致");
                }else{
                    // All four trimmed values are sent, including the repeat password already
                    // checked equal above.
                    UserForgetPassProcess forgetPwdProcess = new UserForgetPassProcess(context);
                    forgetPwdProcess.setPhone(forget_phone.getText().toString().trim());
                    forgetPwdProcess.setSmsCode(forget_sms_code_num.getText().toString().trim());
                    forgetPwdProcess.setPassword(forget_pwd.getText().toString().trim());
                    forgetPwdProcess.setPasswordAgain(forget_pwd_again.getText().toString().trim());
                    forgetPwdProcess.post(ForgetPwdHandler);
                }
            }
        });
    }

    public Dialog setBackListener(View.OnClickListener showNewLoginListener) {
        back.setOnClickListener(showNewLoginListener);
        return this;
    }

    /**
     * Field initializers run before the constructor body, so both handlers exist before any
     * listener can post to them. With no Looper given, callbacks run on the constructing thread's
     * looper. what == 1 toasts success and calls showNewLogin(USER_LOGIN) on
     * TransparencyActivity.instance. Anything else is only logged.
     */
    Handler ForgetPwdHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                ToastUtils.showToast(context, "密码修改成功");
                TransparencyActivity.instance.showNewLogin(TransparencyActivity.USER_LOGIN);
            } else {
                LogUtil.e("ForgetPwdDialog","修改失败");
            }
            return true;
        }
    });

    /**
     * On what == 1 the timer is started before the success toast; any other value only shows the
     * failure toast, and the timer stays as it was.
     */
    Handler GetSmsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                timeCountUtils.start();
                ToastUtils.showToast(context, "发送成功");
            } else {
                ToastUtils.showToast(context, "发送失败");
            }
            return true;
        }
    });

    /**
     * Cancelling here covers every close that goes through dismiss, so a timer started by
     * GetSmsHandler is not left running after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        timeCountUtils.cancel();
    }

}
