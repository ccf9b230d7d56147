/*
 * Entry point for checking a role name; the outcome is delivered to the callback, not returned.
 */
package com.midevio.sensitive.api;

import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;
import com.midevio.sensitive.entity.SensitiveInfo;

public interface JSSensitiveAPI {
    void onSensitive(JSMasterSensitiveUserInfo userInfo, JSSensitiveCallBack<SensitiveInfo> callBack);
}
