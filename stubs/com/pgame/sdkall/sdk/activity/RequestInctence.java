package com.pgame.sdkall.sdk.activity;

import android.app.Application;

/**
 * Stand-in for the QianYou channel SDK's request layer (the SDK is not served): it keeps the
 * application it is started with.
 */
public class RequestInctence {
    private static final RequestInctence INSTANCE = new RequestInctence();
    private Application application;

    public static RequestInctence getInstance() {
        return INSTANCE;
    }

    public void initApp(Application application) {
        this.application = application;
    }
}
