/*
 * Stand-in for the host framework (com.quicksdk), which is not served: only the members that the
 * channel adapter (com.quicksdk.apiadapter.youlianggame) calls.
 */
package com.quicksdk;

/** The answer of an extra function with a callback. */
public interface BaseCallBack {
    void onSuccess(Object... result);
}
