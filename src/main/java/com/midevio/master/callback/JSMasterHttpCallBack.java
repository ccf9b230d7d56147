/*
 * Raw HTTP outcome: either the response body as a string or onCancel.
 */
package com.midevio.master.callback;

public interface JSMasterHttpCallBack {
    void onResponse(String response);

    /**
     * Also called when every attempt failed, not only on cancellation.
     */
    void onCancel();
}
