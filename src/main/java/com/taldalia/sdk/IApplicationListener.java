/*
 * Mirrors the Application callbacks one to one. TaldaLiaSDK calls every proxy in config order, and
 * for the two getters it takes the first answer that isn't null.
 */
package com.taldalia.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * A channel's part of the application: TaldaLiaSDK creates each one named in the channel config
 * when the application attaches, and hands it the application's calls.
 */
public interface IApplicationListener {
    /**
     * Called before the proxy joins the list, so it is the first call each proxy gets.
     */
    void onProxyAttachBaseContext(Context context);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();

    /** A service that replaces the application's own, or null. */
    Object onProxyGetSystemService(String name);

    /** Resources that replace the application's own, or null. */
    Resources onProxyGetResource();
}
