/*
 * A non-cancelable real-name dialog. Submit checks the name and an id number of 18 or more
 * characters, then posts them through UserChangeIdCard. On success it stores age status 1, the id
 * card and the real name in both prefs and UserModel. A successful submit and the close button
 * both send the login result through loginCallBackData, report to the certification callback and
 * move TransparencyActivity on to doGetVipQr. The callback receives 1 for success, -1 for close
 * and 0 for a failed submit. showClose lets the caller hide the close button so the user must
 * submit.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.bean.UserLoginModel;
import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.http.process.UserChangeIdCard;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.utils.ToastUtils;
import com.velvizo.open.ApiFactory;

public class CertificationDialog extends Dialog {

    private final Activity context;

    ImageView close;

    TextView desc_msg;

    /**
     * Submit stores the trimmed values here before posting, so the handler, which runs when the
     * reply arrives, saves exactly what was sent.
     */
    private String strIdcard;
    private String strName;

    public CertificationDialog(final Activity context) {
        super(context);

        this.context = context;

        View CertificationDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_certification"), null);

        setContentView(CertificationDialogView);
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
        // Only the width is sized: 0.9 of the screen width in portrait and 0.5 otherwise. The
        // height is not set here.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
        } else {
            lp.width = (int) (point.x * 0.5);
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        close = CertificationDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "real_close"));
        desc_msg = CertificationDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "desc_msg"));

        final EditText name = CertificationDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "real_name"));
        final EditText idcard = CertificationDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "real_id_card"));

        TextView submit = CertificationDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "real_submit"));

        // Closing skips certification, but the game still gets its login result and a -1. The flow
        // then goes on to the QR step, just as after a success.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificationDialog.this.dismiss();

                UserLoginModel.getInstance().loginCallBackData();
                ApiFactory.getApi().getCertificationCallback().result(-1);

                TransparencyActivity.instance.doGetVipQr();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each failed check shows a toast and returns, and nothing is posted until every
                // check passes.
                if (name.getText().toString().isEmpty()) {
                    ToastUtils.showToast(context, "请输入姓名");
                    return;
                }
                // Length is measured on the trimmed value, the one that is sent.
                if (idcard.getText().toString().trim().isEmpty() || idcard.getText().toString().trim().length() < 18) {
                    ToastUtils.showToast(context, "身份证号码格式不正确");
                    return;
                }

                strIdcard = idcard.getText().toString().trim();
                strName = name.getText().toString().trim();

                UserChangeIdCard userChangeIdCard = new UserChangeIdCard(context);
                userChangeIdCard.setIdCard(strIdcard);
                userChangeIdCard.setRealName(strName);
                userChangeIdCard.post(UploadIdCard);
            }
        });

    }

    /**
     * Order matters on success: UserModel is updated before loginCallBackData, so the UserResult
     * already carries age status 1 and the new real name and id card. The callback's getter is
     * called without a null check, so a certification callback must be registered.
     */
    Handler UploadIdCard = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                CertificationDialog.this.dismiss();

                SharedPreferencesUtil.putString(context, Constant.AGE_STATUS, String.valueOf(1));
                SharedPreferencesUtil.putString(context, Constant.ID_CARD, strIdcard);
                SharedPreferencesUtil.putString(context, Constant.REAL_NAME, strName);

                UserModel.getInstance().setAgeStatus(1);
                UserModel.getInstance().setRealName(strName);
                UserModel.getInstance().setIdCard(strIdcard);


                UserLoginModel.getInstance().loginCallBackData();
                ApiFactory.getApi().getCertificationCallback().result(1);

                TransparencyActivity.instance.doGetVipQr();
            } else {
                // On failure the dialog stays open so the user can retry; only 0 is reported.
                ApiFactory.getApi().getCertificationCallback().result(0);
            }
            return true;
        }
    });

    /**
     * Returns the dialog for chaining. Passing false hides close, which leaves submit as the only
     * way out, since the dialog is not cancelable.
     */
    public Dialog showClose(Boolean show) {
        if (show) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }
        return this;
    }

}
