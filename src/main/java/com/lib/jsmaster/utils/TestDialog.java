/*
 * Builds a plain dialog that prints a user-info object as text; createDialog is the only way to
 * make one.
 */
package com.lib.jsmaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.midevio.master.entity.user.JSMasterGotUserInfo;

/**
 * Shows the logged-in user's details.
 */
public class TestDialog extends Dialog {

    private TestDialog(Context context) {
        super(context);
    }

    public static TestDialog createDialog(Context context, JSMasterGotUserInfo userInfo) {
        TestDialog dialog = new TestDialog(context);
        dialog.setTitle("用户信息");
        TextView textView = new TextView(context);
        textView.setPadding(32, 32, 32, 32);
        // String.valueOf shows "null" for a null userInfo instead of throwing.
        textView.setText(String.valueOf(userInfo));
        dialog.setContentView(textView);
        return dialog;
    }

    /**
     * Wraps setOnDismissListener and returns this, so the call can be chained after createDialog.
     */
    public TestDialog setOnDismissListener2(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }
}
