/*
 * Sends a registration. Set the username and password, then call post with a Handler. post copies
 * them into a form map, RequestParamUtil makes RequestParams for UrlAddress.userRegister, and
 * xUtils posts them asynchronously. The reply goes to a UserLoginRequest, so a registration is
 * answered and reported to the Handler just like a login.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.config.UrlAddress;
import com.velvizo.core_library.http.request.UserLoginRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registers an account with a password at "user/register"; the reply is a UserLoginEntity, as for a login.
 */
public class UserRegisterProcess {
    private static final String TAG = "UserRegisterProcess";
    private final Context context;
    private String username;
    private String password;

    public UserRegisterProcess(Context context) {
        this.context = context;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 执行请求
     */
    public void post(Handler handler) {
        // Without a Handler the registration is not sent; only an error line is logged.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        RequestParams params = new RequestParamUtil(UrlAddress.userRegister, map);
        UserLoginRequest request = new UserLoginRequest(handler, context);
        x.http().post(params, request);
    }
}
