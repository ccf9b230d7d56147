/*
 * Stand-in for the host framework (com.quicksdk), which is not served: only the members that the
 * channel adapter (com.quicksdk.apiadapter.youlianggame) calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

/** Numbered extra functions of a channel (105: the real-name state). */
public interface IExtendAdapter {
    boolean isFunctionSupported(int funcCode);

    String callFunction(Activity activity, int funcCode);

    void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack callBack, Object... params);

    void callFunctionWithParams(Activity activity, int funcCode, Object... params);
}
