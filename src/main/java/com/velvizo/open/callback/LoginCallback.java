/*
 * Callback that receives the finished login as one UserResult object.
 */
package com.velvizo.open.callback;

import com.velvizo.open.result.UserResult;

public interface LoginCallback {
    void onFinish(UserResult result);
}
