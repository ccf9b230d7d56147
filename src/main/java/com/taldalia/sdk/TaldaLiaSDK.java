/*
 * Both the host Application and the game activity call into this singleton, created on first use.
 * Application callbacks fan out to the proxy list, activity callbacks go to the single
 * ActivityCallbackAdapter, and the channel's results go through onResult and the methods beside it
 * to the game's ISDKListener. channelInfo is loaded once, on first use, and cached for the
 * process. State lives in plain fields with no locking, except that the proxy list is swapped
 * whole.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.taldalia.sdk.extension.plugin.debug.ExtFunctionMockDataHandler;
import com.taldalia.sdk.extension.plugin.utils.ByteBackButtonManager;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's core. The channel config (assets/taldalia_channel_config.properties) names the
 * channel's plug-ins: TALDALIA_APPLICATION_PROXIES (IApplicationListener classes, comma
 * separated), TALDALIA_USER_PLUGIN (IUser) and TALDALIA_PAY_PLUGIN (IPay). The proxies are
 * created when the application attaches and get its calls; the user and pay plug-ins are created
 * when the game first calls init. Once a plug-in raises the agreement event (991004), TaldaLiaUser
 * raises the init event (991005) that starts the channel. The game's lifecycle calls reach the
 * ActivityCallbackAdapter a plug-in sets, and the channel's results reach the game's ISDKListener.
 */
public class TaldaLiaSDK {
    /**
     * Package-private, so classes in this package, TaldaLiaPay among them, can look up the plug-in
     * class names.
     */
    static final String USER_PLUGIN = "TALDALIA_USER_PLUGIN";
    static final String PAY_PLUGIN = "TALDALIA_PAY_PLUGIN";
    private static final String APPLICATION_PROXIES = "TALDALIA_APPLICATION_PROXIES";

    private static TaldaLiaSDK instance;

    private Application application;
    /**
     * The activity from the latest init. The login event and getChannelDealer pass it on, and
     * getChannelInfo prefers it over application for reading assets.
     */
    private Activity context;
    private SDKParams channelInfo;
    /** Replaced, never changed in place: getResources and getSystemService read it on any thread. */
    private List<IApplicationListener> applicationListeners = new ArrayList<>();
    private ActivityCallbackAdapter activityCallback;
    private ISDKListener listener;
    /**
     * Set on the first init, so the agreement listener is added and the plug-ins are made only
     * once per process.
     */
    private boolean listening;
    /** The agreement (991004) came; the plug-ins are made. */
    private boolean agreed, pluginsMade;

    public static synchronized TaldaLiaSDK getInstance() {
        if (instance == null) {
            instance = new TaldaLiaSDK();
        }
        return instance;
    }

    /**
     * The list is built locally and assigned only when complete. Each name is trimmed, so "a.B,
     * c.D" gives two proxies, and a name that newPlugin can't load is skipped.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        List<IApplicationListener> proxies = new ArrayList<>();
        String names = AssetsUtils.getInstance().getFromAssets(base).get(APPLICATION_PROXIES);
        // A missing key gives no proxies. A key set to "" splits into one empty name, which
        // newPlugin fails to load and the loop skips.
        for (String name : names == null ? new String[0] : names.split(",")) {
            // Proxies get the no-argument constructor, since no activity exists yet.
            IApplicationListener proxy = (IApplicationListener) newPlugin(name.trim(), null);
            if (proxy != null) {
                // The proxy gets its base context before it joins the list, so this is its first
                // call.
                proxy.onProxyAttachBaseContext(base);
                proxies.add(proxy);
            }
        }
        applicationListeners = proxies;
    }

    /**
     * Calls each proxy's onProxyCreate in config order; a proxy that throws stops the ones after
     * it.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        for (IApplicationListener proxy : applicationListeners) {
            proxy.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener proxy : applicationListeners) {
            proxy.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener proxy : applicationListeners) {
            proxy.onProxyTerminate();
        }
    }

    /** The first proxy's resources, or null for the application's own. */
    public Resources onAppgetResources() {
        // Asks the proxies in config order and returns the first non-null answer; if the first
        // proxy gives null and the second gives a Resources, the second one's is returned.
        for (IApplicationListener proxy : applicationListeners) {
            Resources resources = proxy.onProxyGetResource();
            if (resources != null) {
                return resources;
            }
        }
        return null;
    }

    /** The first proxy's service of that name, or null for the application's own. */
    public Object onAppgetSystemService(String name) {
        // Stops at the first proxy that returns non-null, so later proxies are not asked for that
        // call.
        for (IApplicationListener proxy : applicationListeners) {
            Object service = proxy.onProxyGetSystemService(name);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    /**
     * Overwrites any earlier listener; null turns the game's callbacks off, since each forwarder
     * checks for it.
     */
    public void setSDKListener(ISDKListener listener) {
        this.listener = listener;
    }

    /**
     * The game's start, from its activity's onCreate: keeps the activity, creates the user and pay
     * plug-ins on the first call only (a later call, from a recreated activity, only hands over the
     * activity, here and to the back button), and shows the back button when the game was opened from a ByteDance app. The
     * agreement listener is in place before the plug-ins, which may raise 991004 as they are made:
     * the init (postInit) then waits until both are in place.
     */
    public void init(Activity activity) {
        context = activity;
        // listening guards the whole one-time setup, not just the listener.
        if (!listening) {
            listening = true;
            // The listener checks pluginsMade because 991004 may arrive while the plug-ins are
            // still being built. In that case it only records agreed, and the check below starts
            // postInit.
            EventHandler.getInstance().addListener(new IEventListener() {
                @Override
                public void onEvent(Context context, int eventId, boolean isSuccess, String strParams, Object objParams) {
                    if (eventId == 991004) {
                        agreed = true;
                        if (pluginsMade) {
                            TaldaLiaUser.getInstance().postInit();
                        }
                    }
                }
            });
            // Pay is made before user; either may raise 991004 while it is being made, and at this
            // point that only sets agreed.
            TaldaLiaPay.getInstance().init(activity);
            TaldaLiaUser.getInstance().init(activity);
            // From this line on, the listener starts postInit itself; before it, that is left to
            // the check below.
            pluginsMade = true;
            // Handles an agreement that arrived during plug-in creation, which the listener left
            // undone.
            if (agreed) {
                TaldaLiaUser.getInstance().postInit();
            }
        }
        ByteBackButtonManager.getInstance().checkAndShowButton();
    }

    public Application getApplication() {
        return application;
    }

    /** The game's activity, from init on; null before. */
    public Activity getContext() {
        return context;
    }

    /**
     * The channel config. SCREEN_ORIENTATION, when not set, follows M9377_ORIENTATION ("1" is
     * portrait).
     */
    public SDKParams getChannelInfo() {
        // The first call caches the config. context is null before init, so a call during the
        // application stage reads through application.
        if (channelInfo == null) {
            // Copied into a HashMap, so the default orientation can be added without touching the
            // map from AssetsUtils.
            Map<String, String> params = new HashMap<>(AssetsUtils.getInstance()
                    .getFromAssets(context != null ? context : application));
            if (!params.containsKey("SCREEN_ORIENTATION")) {
                // With no SCREEN_ORIENTATION and M9377_ORIENTATION=1, this gives PORTRAIT; with
                // M9377_ORIENTATION missing or set to any other value, it gives LANDSCAPE.
                params.put("SCREEN_ORIENTATION", "1".equals(params.get("M9377_ORIENTATION")) ? "PORTRAIT" : "LANDSCAPE");
            }
            channelInfo = new SDKParams(params);
        }
        return channelInfo;
    }

    /** The user plug-in's dealer name; "" before init. */
    public String getChannelDealer() {
        return TaldaLiaUser.getInstance().getChannelDealer(context);
    }

    public int getCurrChannelId() {
        return getInt("TALDALIA_CHANNEL_ID");
    }

    public int getSubChannelId() {
        return getInt("TALDALIA_SUB_CHANNEL_ID");
    }

    /**
     * A missing key passes null to parseInt, which throws NumberFormatException, so it gives 0,
     * just as a non-number such as "12a" does.
     */
    private int getInt(String key) {
        try {
            return Integer.parseInt(getChannelInfo().getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Replaces any earlier callback, so only one callback receives the lifecycle calls.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        TaldaLiaLog.d("onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /** A login: raises the login event (991001), then tells the game. */
    public void onLoginResult(String result) {
        // The event is raised before the game's listener hears of it, so framework listeners see
        // the login first; the result JSON travels as strParams.
        EventHandler.getInstance().onEvent(context, 991001, true, result, null);
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount() {
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }

    public void onExtendedFunctionInterfaceResult(int func, boolean success, String msg) {
        // Logged even when no game listener is set.
        ExtFunctionMockDataHandler.handleExtendedFunctionLog(func, success, msg);
        if (listener != null) {
            listener.onExtendedFunctionInterfaceResult(func, success, msg);
        }
    }

    // The game activity's lifecycle, handed to the plug-in's callback.

    public void onCreate(Bundle savedInstanceState) {
        // Each forwarder does nothing until a plug-in has set a callback, so calls made before
        // then are dropped, not queued.
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallback != null) {
            activityCallback.onWindowFocusChanged(hasFocus);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallback != null) {
            activityCallback.onSaveInstanceState(outState);
        }
    }

    /**
     * Creates the plug-in of that class, through its (Activity) constructor when it has one and an
     * activity is given, else through its no-argument one; null when it can't be made.
     */
    static Object newPlugin(String className, Activity activity) {
        // Class.forName throws for a null or empty name. That, and any constructor failure, land
        // in the outer catch and give null.
        try {
            Class<?> pluginClass = Class.forName(className);
            if (activity != null) {
                try {
                    // An (Activity) constructor that throws does not raise NoSuchMethodException,
                    // so it goes to the outer catch and gives null without trying the no-argument
                    // constructor.
                    return pluginClass.getConstructor(Activity.class).newInstance(activity);
                } catch (NoSuchMethodException e) {
                    // no (Activity) constructor: the no-argument one below
                }
            }
            // getDeclaredConstructor also finds a no-argument constructor that isn't public, but
            // newInstance then fails on access, and the result is null.
            return pluginClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            TaldaLiaLog.e("plug-in " + className + " not created: " + e);
            return null;
        }
    }
}
