/*
 * Implements JSSensitiveAPI by wrapping the user info in a JSSensiviveDataChannel and handing it
 * to a new JSMasterSensitiveTask. onSensitive returns at once, and the result reaches callBack
 * later.
 */
package com.midevio.sensitive.api;

import android.util.Log;

import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;
import com.midevio.sensitive.entity.SensitiveInfo;
import com.midevio.sensitive.entity.collect.JSSensiviveDataChannel;
import com.midevio.sensitive.http.JSMasterSensitiveTask;

public class JSMasterSensitiveSDK implements JSSensitiveAPI {

    @Override
    public void onSensitive(JSMasterSensitiveUserInfo userInfo, JSSensitiveCallBack<SensitiveInfo> callBack) {
        Log.i("sensitive","==========onSensitive==========");
        JSSensiviveDataChannel sensitiveUserInfo = new JSSensiviveDataChannel(userInfo);
        JSMasterSensitiveTask.newInstance().doRequest(sensitiveUserInfo,callBack);
    }
}
