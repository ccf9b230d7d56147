package com.pgame.sdkall.entity;

import android.content.Context;

/**
 * Stand-in for the QianYou channel SDK's init parameters (the SDK is not served): only the context
 * that ChannelQianYou sets.
 */
public class SdkInitInfo {
    private Context mCtx;

    public void setmCtx(Context context) {
        this.mCtx = context;
    }

    public Context getmCtx() {
        return mCtx;
    }
}
