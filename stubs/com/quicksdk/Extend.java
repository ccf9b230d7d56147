/*
 * Stand-in for the host framework (com.quicksdk), which is not served: only the members that the
 * channel adapter (com.quicksdk.apiadapter.youlianggame) calls.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;

/** The host's plug-in bus: here it logs what a channel hands on. */
public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public void callPlugin(Activity activity, int code, UserInfo userInfo) {
        Log.i("QuickSDK", "callPlugin " + code + " uid=" + userInfo.getUID() + " realName="
                + userInfo.getRealName() + " age=" + userInfo.getAge());
    }
}
