/*
 * Every method is called through TaldaLiaSDK, which skips the call while no listener is set.
 */
package com.taldalia.sdk;

/**
 * What the game hears from the framework; the game sets it with TaldaLiaSDK.setSDKListener.
 */
public interface ISDKListener {
    /** 1 with "init success" once the channel is initialised. */
    void onResult(int code, String msg);

    /** The login result as JSON, {"token":...}. */
    void onLoginResult(String result);

    /** The user changed account: the game returns to its login. */
    void onSwitchAccount();

    /**
     * Also passed to ExtFunctionMockDataHandler's log before the game gets it.
     */
    void onExtendedFunctionInterfaceResult(int func, boolean success, String msg);
}
