package com.lib.jsmaster.sdk;

import android.content.DialogInterface;

import com.lib.jsmaster.utils.FloatView;

/**
 * Brings the float view back once the user-info dialog closes.
 */
class DismissFloatListener implements DialogInterface.OnDismissListener {
    final UserInfoClickListener outer;

    DismissFloatListener(UserInfoClickListener userInfoClickListener) {
        outer = userInfoClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FloatView.getInstance(outer.context).showFloat();
    }
}
