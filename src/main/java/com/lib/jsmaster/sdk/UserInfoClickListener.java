package com.lib.jsmaster.sdk;

import android.view.View;

import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.lib.jsmaster.utils.TestDialog;

/**
 * Opens the user-info dialog for userInfo. Its dismiss listener shows the float view again.
 */
class UserInfoClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        TestDialog.createDialog(outer.val$context, userInfo).setOnDismissListener2(new DismissFloatListener(this)).show();
    }

    final JSMasterSDK$4 outer;
    final JSMasterGotUserInfo userInfo;

    UserInfoClickListener(JSMasterSDK$4 outerListener, JSMasterGotUserInfo info) {
        outer = outerListener;
        userInfo = info;
    }
}
