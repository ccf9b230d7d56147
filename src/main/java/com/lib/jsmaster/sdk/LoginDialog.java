/*
 * Non-cancelable dialog built on BaseDialog's hooks. loadLayout sets cs_dialog_login, findViewById
 * binds four views by resource name and underlines the two agreement links, and setListener routes
 * all four clicks to onClick. The register-named button kills the process, the login button only
 * dismisses, and each agreement link opens the Agreement activity with a type extra.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LoginDialog extends BaseDialog {

    private final Context mContext;
    private Button btn_login_login;
    private Button txt_login_register;
    private TextView txt_register_jq_protocol;
    private TextView txt_register_jq_private_protocol;

    public LoginDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click through ResourceUtil, using the same names that
        // findViewById binds.
        if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_register")) {
            // This button ends the app rather than registering: the process kills itself, with
            // System.exit after it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
            this.dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_protocol")) {
            // Passes "yhxy" or "ysxy" as the type extra, so Agreement learns which link was
            // tapped.
            showNoticeDialog("yhxy");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_private_protocol")) {
            showNoticeDialog("ysxy");
        }
    }

    private void showNoticeDialog(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    @Override
    protected void findViewById() {
        txt_login_register = (Button) findViewById("txt_login_register");
        btn_login_login = (Button) findViewById("btn_login_login");

        txt_register_jq_protocol = (TextView) findViewById("txt_register_jq_protocol");
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        txt_register_jq_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_protocol.getPaint().setAntiAlias(true);

        txt_register_jq_private_protocol = (TextView) findViewById("txt_register_jq_private_protocol");
        txt_register_jq_private_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_private_protocol.getPaint().setAntiAlias(true);
    }

    @Override
    protected void processLogic() {
        // Back presses and outside taps cannot close the dialog, so it ends only through its
        // buttons.
        setCancelable(false);
    }

    @Override
    protected void setListener() {
        txt_login_register.setOnClickListener(this);
        btn_login_login.setOnClickListener(this);
        txt_register_jq_protocol.setOnClickListener(this);
        txt_register_jq_private_protocol.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
