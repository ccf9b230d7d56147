/*
 * Sends the forgotten-password reset. The caller fills in the phone, the SMS code and the new
 * password twice through the setters, then calls post with a Handler. post copies the four values
 * into a form map under the server's keys and builds RequestParams for UrlAddress.userForgetPass
 * through RequestParamUtil. xUtils then posts them asynchronously, and a DefaultRequest delivers
 * the result to the Handler. No value is checked here, so an unset field goes into the map as
 * null.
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
 * Resets the password of the account bound to a phone, with its SMS code, at "user/forget-pass".
 */
public class UserForgetPassProcess {
    private static final String TAG = "UserForgetPassProcess";
    private final Context context;
    private String phone;
    private String smsCode;
    private String password;
    private String passwordAgain;

    public UserForgetPassProcess(Context context) {
        this.context = context;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordAgain(String passwordAgain) {
        this.passwordAgain = passwordAgain;
    }

    /**
     * 执行请求
     */
    public void post(Handler handler) {
        // A null Handler stops the call before any request is built; it is only logged, so no
        // result message ever arrives.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code", smsCode);
        map.put("password", password);
        map.put("password_again", passwordAgain);
        RequestParams params = new RequestParamUtil(UrlAddress.userForgetPass, map);
        DefaultRequest request = new DefaultRequest(handler, context);
        x.http().post(params, request);
    }
}
