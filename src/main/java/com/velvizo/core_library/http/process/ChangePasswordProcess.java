/*
 * Builds and sends the change-password request. The caller sets both password fields, then calls
 * post with a Handler. post puts the fields into a form map, wraps it with RequestParamUtil for
 * UrlAddress.changePassword, and starts an asynchronous xUtils post; a DefaultRequest reports the
 * outcome to that Handler. The fields keep their values after a post, so the same instance can be
 * posted again.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.config.UrlAddress;
import com.velvizo.core_library.http.request.DefaultRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sets the signed-in account's password at "user/change-pass"; only success or failure comes back.
 */
public class ChangePasswordProcess {
    private static final String TAG = "ChangePasswordProcess";
    private final Context context;
    private String password;
    private String confirmPassword;

    public ChangePasswordProcess(Context context) {
        this.context = context;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * 执行请求
     */
    public void post(Handler handler) {
        // Without a Handler there is no one to report to, so nothing is sent and only an error
        // line is logged.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The form keys are the server's names, such as confirm_password with an underscore, not
        // the Java field names.
        map.put("password", password);
        map.put("confirm_password", confirmPassword);
        RequestParams params = new RequestParamUtil(UrlAddress.changePassword, map);
        DefaultRequest request = new DefaultRequest(handler, context);
        x.http().post(params, request);
    }
}
