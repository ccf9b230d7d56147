/*
 * Outcome callback carrying a code and a message on success or on failure.
 */
package com.taldalia.sdk.extension.plugin.listener;

public interface ResultListener {
    void onSuccessResult(int code, String msg);

    void onFailResult(int code, String msg);
}
