package com.midevio.sensitive.callback;

public interface JSSensitiveCallBack<T> {
    void onSuccess(T data);
    /**
     * Called when all attempts fail, the answer lacks its keys or the request is cancelled.
     */
    void onFailed(String msg);
}
