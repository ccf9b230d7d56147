/*
 * Delivers the result of the update check that initGameActivity starts.
 */
package com.midevio.master.callback;

public interface JSMasterTypeCallBack {
    /**
     * type 1: apk download, 0: browser download; url is null when there is no update.
     */
    void onSuccess(int type, String url);
}
