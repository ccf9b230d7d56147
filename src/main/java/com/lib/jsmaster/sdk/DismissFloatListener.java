/*
 * Reshows the shared floating view whenever a dialog closes, using the context of the
 * UserInfoClickListener that opened the dialog, so the float comes back after the user-info
 * dialog.
 */
package com.lib.jsmaster.sdk;

import android.content.DialogInterface;

import com.lib.jsmaster.utils.FloatView;

class DismissFloatListener implements DialogInterface.OnDismissListener {
    final UserInfoClickListener userInfoClickListener;

    DismissFloatListener(UserInfoClickListener userInfoClickListener) {
        this.userInfoClickListener = userInfoClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FloatView.getInstance(userInfoClickListener.context).showFloat();
    }
}
