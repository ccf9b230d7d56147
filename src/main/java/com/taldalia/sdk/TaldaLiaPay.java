/*
 * Creates the singleton on first use; it holds one IPay. init reads the class name from the
 * channel config and builds the plug-in with the game activity.
 */
package com.taldalia.sdk;

import android.app.Activity;

/**
 * The game's pay call, handed to the channel's IPay plug-in (TALDALIA_PAY_PLUGIN), which
 * TaldaLiaSDK.init creates.
 */
public class TaldaLiaPay {
    private static TaldaLiaPay instance;

    private IPay payPlugin;

    public static synchronized TaldaLiaPay getInstance() {
        if (instance == null) {
            instance = new TaldaLiaPay();
        }
        return instance;
    }

    void init(Activity activity) {
        String className = TaldaLiaSDK.getInstance().getChannelInfo().getString(TaldaLiaSDK.PAY_PLUGIN);
        payPlugin = (IPay) TaldaLiaSDK.newPlugin(className, activity);
    }

    public void pay(PayParams params) {
        // payPlugin stays null before init, or when the class could not be made, and this call
        // then throws NullPointerException.
        payPlugin.pay(params);
    }
}
