/*
 * A non-cancelable dialog that asks for a small-account nickname and posts it through
 * UserAddSmallProcess. On a successful reply it tells TransparencyActivity to show the
 * small-account list and records a register event through JLUtils. Its size depends on screen
 * orientation. The caller supplies the back icon's behaviour through setBackList.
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
import android.widget.Toast;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.http.process.UserAddSmallProcess;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.JLUtils;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.ToastUtils;

public class AddSmallUserDialog extends Dialog {


    private final String TAG = "AddSmallUserDialog";
    ImageView back;

    public AddSmallUserDialog(final Context context) {
        super(context);
        // The layout and view ids are looked up by resource name through InflaterUtil rather than
        // through generated R fields.
        View AddSmalluserDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_add_small_user"), null);

        setContentView(AddSmalluserDialogView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            throw new AssertionError();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        display.getSize(point);
        // In portrait the dialog takes 0.9 of the width and 0.4 of the height; otherwise it takes
        // 0.5 and 0.85. For example, a 1080x2340 portrait screen gives 972x936, and a 2340x1080
        // landscape screen gives 1170x918.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
            lp.height= (int) (point.y * 0.4);
        } else {
            lp.width = (int) (point.x * 0.5);
            lp.height= (int) (point.y * 0.85);
        }

        window.setAttributes(lp);
        // A transparent window background keeps the default dialog frame from showing around the
        // layout.
        window.setBackgroundDrawableResource(android.R.color.transparent);


        final EditText ed_small_username = AddSmalluserDialogView.findViewById(InflaterUtil.getIdByName(context,"id", "ed_small_username"));
        back = AddSmalluserDialogView.findViewById(InflaterUtil.getIdByName(context,"id", "back"));
        TextView title = AddSmalluserDialogView.findViewById(InflaterUtil.getIdByName(context,"id", "title"));

        title.setText("添加小号");
        TextView confirm = AddSmalluserDialogView.findViewById(InflaterUtil.getIdByName(context,"id", "confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks use the trimmed nickname, and the trimmed text is what gets sent.
                // Empty input shows a prompt, and more than 12 characters shows a limit toast. For
                // example, "  abc  " is sent as "abc".
                if (!ed_small_username.getText().toString().trim().isEmpty()) {
                    if (ed_small_username.getText().toString().trim().length() > 12){
                        ToastUtils.showToast(context,"小号昵称超出最大字符限制");
                        return;
                    }
                    UserAddSmallProcess userAddSmallProcess = new UserAddSmallProcess(context);
                    userAddSmallProcess.setNickName(ed_small_username.getText().toString().trim());
                    userAddSmallProcess.post(addSmallUserHandle);
                }else {
                    Toast.makeText(context,"请输入小号昵称",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * back is assigned in the constructor, so this can be called any time after construction. It
     * returns the dialog for chaining, for example with show().
     */
    public Dialog setBackList(View.OnClickListener onClickListener) {
        back.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * The Handler is created during construction, so it binds to the Looper of the thread that
     * built the dialog. On success TransparencyActivity.instance must be non-null. The dialog
     * itself is not dismissed here.
     */
    Handler addSmallUserHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                TransparencyActivity.instance.showSmallList();
                JLUtils.eventRegister();
            } else {
                LogUtil.e(TAG,"添加小号失败失败");
            }

            return true;
        }
    });

}
