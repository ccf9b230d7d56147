/*
 * Click handler that opens a TestDialog for the stored user and attaches a DismissFloatListener,
 * which reads this listener's context to reshow the floating view when the dialog closes.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;
import android.view.View;

import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.lib.jsmaster.utils.TestDialog;

class UserInfoClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        TestDialog.createDialog(context, userInfo).setOnDismissListener2(new DismissFloatListener(this)).show();
    }

    final Context context;
    final JSMasterGotUserInfo userInfo;

    UserInfoClickListener(Context context, JSMasterGotUserInfo info) {
        this.context = context;
        userInfo = info;
    }
}
