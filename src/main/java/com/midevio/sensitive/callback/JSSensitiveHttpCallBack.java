/*
 * Receives the raw answer body, or onCancel when none arrived.
 */
package com.midevio.sensitive.callback;

public interface JSSensitiveHttpCallBack {
    void onResponse(String result);
    void onCancel();
}
