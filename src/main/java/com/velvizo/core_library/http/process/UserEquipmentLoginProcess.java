/*
 * Posts "user/equipment-login" with an empty parameter map and passes the reply to a
 * DefaultRequest made from the Handler and the Context. The constructor takes an Activity and
 * keeps it as a Context, so this class can only be built where an Activity is at hand.
 */
package com.velvizo.core_library.http.process;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.DefaultRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserEquipmentLoginProcess {
    private static final String TAG = "UserEquipmentLoginProcess";

    private final Context context;

    public UserEquipmentLoginProcess(Activity context) {
        this.context = context;
    }

    /**
     * 执行请求
     */
    public void post( Handler handler) {
        // Skips the request and logs when no Handler is given.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParamUtil("user/equipment-login", map);
        DefaultRequest loginOnRequest = new DefaultRequest(handler, context);
        x.http().post(params, loginOnRequest);
    }
}
