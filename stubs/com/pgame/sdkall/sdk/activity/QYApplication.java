package com.pgame.sdkall.sdk.activity;

import android.app.Application;

/**
 * Stand-in for the QianYou channel SDK's application class (the SDK is not served): a plain
 * Application that the app's own application extends.
 */
public class QYApplication extends Application {
}
