/*
 * Forwards the activity lifecycle to the channel SDK. Only onResume and onPause reach
 * `ApiFactory.getApi()`; the other callbacks only log or do nothing. `onApplicationInit` stores
 * the application context in a static field and builds the shared log tag from the configured
 * channel name. `getResId` reads resources through that stored context, so it works only after
 * `onApplicationInit` and before `onDestroy` clears the field.
 */
package com.quicksdk.apiadapter.youlianggame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.velvizo.open.ApiFactory;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Log tag that the other adapters copy. It stays empty until `onApplicationInit` sets it to
     * "channel." plus the configured name, e.g. "channel.demo".
     */
    public static String TAG = "";

    /**
     * Static context set by `onApplicationInit` and cleared by `onDestroy`; `getResId` depends on
     * it.
     */
    private static Context mContext;

    /**
     * Resolves a resource id by name and type inside the app's own package through
     * `Resources.getIdentifier`, e.g. ("app_name", "string"). Android returns 0 when no such
     * resource exists.
     */
    public static int getResId(String resName, String resType) {
        //获取resources
        Resources resources = mContext.getResources();
        String packagename = mContext.getPackageName();
        return resources
                .getIdentifier(resName, resType, packagename);
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
        // If the config value is null, string concatenation yields "channel.null" rather than
        // throwing.
        TAG = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume(final Activity activity) {
        Log.i(TAG, "onResume1");
        // Resume is the only lifecycle step besides pause that the channel SDK receives.
        ApiFactory.getApi().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
        ApiFactory.getApi().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
        // 清除缓存的Context引用。
        mContext = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void attachBaseContext(Context newBase) {

    }

    /**
     * The holder class is initialized once, on the first call, so every caller gets the same
     * instance.
     */
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

}
