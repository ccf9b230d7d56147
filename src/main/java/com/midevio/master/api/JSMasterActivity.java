package com.midevio.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the SDK's own activities; a splash subclass supplies the two hooks.
 */
public abstract class JSMasterActivity extends Activity {

    /** Runs in onCreate before any layout is loaded. */
    public abstract void onSplashBefore(Context context, Bundle savedInstanceState);

    /** Runs once the splash is done (the privacy terms were agreed to). */
    public abstract void onSplashFinish();
}
