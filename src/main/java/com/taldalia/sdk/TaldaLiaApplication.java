/*
 * Application class that forwards attach, create, configuration changes and terminate to
 * TaldaLiaSDK. It also lets TaldaLiaSDK supply resources and system services, falling back to the
 * platform when the SDK returns null. It keeps a static self-reference from onCreate onward and
 * tracks started activities. Event 991010 is raised on every resume and event 991009 when the last
 * started activity stops, and M9377ProxyApplication listens for 991010.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.lib.jsmaster.sdk.JSMasterApplication;
import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.log.MonitorLog;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.AssetsUtils;

public class TaldaLiaApplication extends JSMasterApplication {
	/**
	 * Assigned in onCreate, so getInstance throws when called earlier, for example from within
	 * attachBaseContext.
	 */
	private static TaldaLiaApplication instance;

	/**
	 * Counts started minus stopped activities; 0 means none is visible.
	 */
	private static int activityCount = 0;

	public static TaldaLiaApplication getInstance() {
		if (instance == null) {
			throw new NullPointerException("TaldaLiaApplication 尚未初始化");
		}
		return instance;
	}




	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate but before onAppCreate, so code reached from onAppCreate can
		// call getInstance.
		instance = this;
		Log.d("TaldaLiaSDK", "TaldaLiaApplication instance = " + instance);
		TaldaLiaSDK.getInstance().onAppCreate(this);
		//后台切换到前台的监听
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				activityCount++;
				TaldaLiaLog.d("回到前台，此时的ActivityCount=" + activityCount);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				TaldaLiaLog.d("onActivityResumed");
				// Fires on every resume, including moves between activities, not only on return
				// from the background.
				EventHandler.getInstance().onEvent(activity, 991010, true, null, null);
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				activityCount--;
				TaldaLiaLog.d("回到后台，此时的ActivityCount=" + activityCount);
				// Example: A starts (1), B starts (2), A stops (1) with no event, B stops (0) and
				// 991009 is sent.
				if (activityCount == 0) {
					TaldaLiaLog.d("执行到发送切换到后台监听......");
					EventHandler.getInstance().onEvent(activity, 991009, true, null, null);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			Log.d("TaldaLiaSDK", "base=" + base + "------this=" + this);
			// Assets are loaded before the SDK and MonitorLog are told about the attach; any
			// exception stops the rest of this block and is only logged.
			AssetsUtils.getInstance().getFromAssets(base);
			TaldaLiaSDK.getInstance().onAppAttachBaseContext(this, base);
			MonitorLog.onAppAttach(base);
		} catch (Exception e) {
			Log.d("TaldaLiaSDK", "exception=" + e);
		}
        // Outside the try, so plugins are still attached when the earlier steps threw.
        TaldaLiaPlugins.getInstance().onAppAttach(base);

    }

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		try {
			Log.d("TaldaLiaSDK", "newConfig=" + configuration);
			TaldaLiaSDK.getInstance().onAppConfigurationChanged(this, configuration);
		} catch (Exception e) {
			Log.d("TaldaLiaSDK", "exception=" + e);
		}
	}

	@Override
	public void onTerminate() {
		// The SDK is told before the platform's own terminate runs.
		TaldaLiaSDK.getInstance().onTerminate();
		super.onTerminate();
	}

	@Override
	public Resources getResources() {
		// Asks the SDK twice; a null answer falls back to the platform resources.
		return TaldaLiaSDK.getInstance().onAppgetResources() != null ? TaldaLiaSDK.getInstance().onAppgetResources() : super.getResources();
	}

	@Override
	public Object getSystemService(String name) {
		// Same rule per service name: a null from the SDK means the platform service is returned.
		return TaldaLiaSDK.getInstance().onAppgetSystemService(name) != null ? TaldaLiaSDK.getInstance().onAppgetSystemService(name) : super.getSystemService(name);
	}


}
