/*
 * Signals whether SDK initialization succeeded, without any error details.
 */
package com.midevio.master.callback;

public interface JSMasterInitCallBack {
    void onSuccess();

    void onFail();
}
