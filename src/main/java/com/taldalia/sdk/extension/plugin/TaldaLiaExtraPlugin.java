/*
 * Sends the user to an app's store page and reports the outcome through a ResultListener.
 */
package com.taldalia.sdk.extension.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taldalia.sdk.extension.plugin.listener.ResultListener;

public class TaldaLiaExtraPlugin {
    /**
     * Opens the app's page (market://details?id=packageName) in the given store app; fails when
     * that store can't open it.
     */
    public static void jumpToStore(Context context, String packageName, String marketPackage, ResultListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(marketPackage);
        // NEW_TASK lets a Context that is not an activity start the store screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // Success only means startActivity returned without throwing, reported as code 0. Any
            // exception, such as no matching store activity, gives code -1 with the exception's
            // message.
            listener.onSuccessResult(0, "jump to " + marketPackage);
        } catch (Exception e) {
            listener.onFailResult(-1, "no store " + marketPackage + ": " + e.getMessage());
        }
    }
}
