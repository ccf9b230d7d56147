/*
 * Triggers "user/auto-login" with an empty parameter map. The reply goes to a UserLoginRequest
 * built from the Handler and the Context, so this class holds no login fields of its own.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.UserLoginRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserAutoLoginProcess {
    private static final String TAG = "UserAutoLoginProcess";

    private final Context context;

    public UserAutoLoginProcess(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post(Handler handler) {
        // The Handler is required; without it the call only logs an error and sends nothing.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParamUtil("user/auto-login", map);
        UserLoginRequest userLoginRequest = new UserLoginRequest(handler,context);
        x.http().post(params, userLoginRequest);
    }
}
