/*
 * Application subclass that runs the base QYApplication setup first and then hands itself to the
 * RequestInctence singleton's initApp.
 */
package com.lib.jsmaster.sdk;

import com.pgame.sdkall.sdk.activity.QYApplication;
import com.pgame.sdkall.sdk.activity.RequestInctence;

public class JSMasterApplication extends QYApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        RequestInctence.getInstance().initApp(this);
    }
}
