/*
 * Generic result callback, typed by the value that a success delivers.
 */
package com.midevio.master.callback;

import com.midevio.master.entity.JSMasterErrorInfo;

public interface JSMasterCallBack<T> {
    void onSuccess(T t);

    void onFailed(JSMasterErrorInfo errorInfo);
}
