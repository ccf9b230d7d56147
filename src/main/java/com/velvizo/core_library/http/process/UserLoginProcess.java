/*
 * Sends an account-and-password login. Set the username and password, then call post with a
 * Handler. post puts them in a form map, builds RequestParams for UrlAddress.userLogin with
 * RequestParamUtil, and starts an asynchronous xUtils post. Unlike the password and reset
 * processes, the reply goes to a UserLoginRequest, which reports to the Handler.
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
 * Posts an account and password to "user/login"; the reply is a UserLoginEntity.
 */
public class UserLoginProcess {
    private static final String TAG = "UserLoginProcess";
    private final Context context;
    private String username;
    private String password;

    public UserLoginProcess(Context context) {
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
        // With no Handler nothing is sent, and the login fails with only the error log to show for
        // it.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        RequestParams params = new RequestParamUtil(UrlAddress.userLogin, map);
        UserLoginRequest request = new UserLoginRequest(handler, context);
        x.http().post(params, request);
    }
}
