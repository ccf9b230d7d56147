/*
 * Gives an empty method for each activity callback, so a subclass overrides only the ones it needs
 * and TaldaLiaSDK can call every one without checks.
 */
package com.taldalia.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle as a plug-in sees it: a plug-in sets a subclass with
 * TaldaLiaSDK.setActivityCallback, and the game's calls to TaldaLiaSDK reach it. Each method does
 * nothing here.
 */
public class ActivityCallbackAdapter {
    /**
     * TaldaLiaSDK's onCreate forwards to this form, along with the saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onCreate() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent newIntent) {
    }

    /**
     * Reached from TaldaLiaSDK.onDestroy. The callback stays set afterwards, so a recreated
     * activity calls the same object.
     */
    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
