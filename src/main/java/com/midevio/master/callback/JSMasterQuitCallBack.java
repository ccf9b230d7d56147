/*
 * Carries the user's choice at a quit prompt: quit or cancel.
 */
package com.midevio.master.callback;

public interface JSMasterQuitCallBack {
    void quit();

    void cancel();
}
