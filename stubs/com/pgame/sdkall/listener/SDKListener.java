package com.pgame.sdkall.listener;

/**
 * Stand-in for the QianYou channel SDK's result listener (the SDK is not served). A status of 0 is
 * success.
 */
public interface SDKListener {
    void onInit(int statusCode);

    void onLogin(Object obj, int statusCode);

    void onLogout(int statusCode);

    void onExit(int statusCode);

    void onPay(int payCode);
}
