/*
 * Forwards the game's account calls to one channel user plug-in held in a process-wide singleton.
 * init must run before login, switchLogin, logout, exit, submitExtraData, extEventFunc or
 * extendedFunctionInterface, since each of these calls userPlugin with no null check.
 * getChannelDealer alone copes with a missing plug-in, answering an empty string. postInit never
 * touches the plug-in and goes through EventHandler with event 991005 instead.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * The game's user calls, handed to the channel's IUser plug-in (TALDALIA_USER_PLUGIN), which
 * TaldaLiaSDK.init creates.
 */
public class TaldaLiaUser {
    /**
     * The one shared instance, created on first use in getInstance under the class lock.
     */
    private static TaldaLiaUser instance;

    private IUser userPlugin;

    public static synchronized TaldaLiaUser getInstance() {
        if (instance == null) {
            instance = new TaldaLiaUser();
        }
        return instance;
    }

    void init(Activity activity) {
        String className = TaldaLiaSDK.getInstance().getChannelInfo().getString(TaldaLiaSDK.USER_PLUGIN);
        // The plug-in's class name is read from the channel info under the USER_PLUGIN key.
        // Calling init again replaces the plug-in held here.
        userPlugin = (IUser) TaldaLiaSDK.newPlugin(className, activity);
    }

    /**
     * Runs once the agreement (991004) is in: raises the init event (991005), on which the plug-in
     * initialises its channel.
     */
    public void postInit() {
        EventHandler.getInstance().onEvent(TaldaLiaSDK.getInstance().getContext(), 991005, true, null, null);
    }

    public void login() {
        userPlugin.login();
    }

    public void switchLogin() {
        userPlugin.switchLogin();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void exit() {
        userPlugin.exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        userPlugin.submitExtraData(extraData);
    }

    /** Role and game events as JSON, {"eventType":..., "roleID":..., ...}. */
    public void extEventFunc(String jsonData) {
        userPlugin.extEventFunc(jsonData);
    }

    /** The answer comes through ISDKListener.onExtendedFunctionInterfaceResult. */
    public void extendedFunctionInterface(Context context, int func, String msg) {
        userPlugin.extendedFunctionInterface(context, func, msg);
    }

    String getChannelDealer(Context context) {
        return userPlugin == null ? "" : userPlugin.getChannelDealer(context);
    }
}
