/*
 * Sends a phone login. Set the phone and the SMS code, then call post with a Handler. The two
 * values go into a form map as phone and sms_code, and RequestParamUtil turns the map into
 * RequestParams for UrlAddress.userPhoneLogin. xUtils posts them asynchronously to a
 * UserLoginRequest, the same reply handler the password login uses, which reports to the Handler.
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
 * Posts a phone and its SMS code to "user/phone-login"; the reply is a UserLoginEntity.
 */
public class UserPhoneLoginProcess {
    private static final String TAG = "UserPhoneLoginProcess";
    private final Context context;
    private String phone;
    private String smsCode;

    public UserPhoneLoginProcess(Context context) {
        this.context = context;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * 执行请求
     */
    public void post(Handler handler) {
        // No Handler means no request; the call only logs and returns.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code", smsCode);
        RequestParams params = new RequestParamUtil(UrlAddress.userPhoneLogin, map);
        UserLoginRequest request = new UserLoginRequest(handler, context);
        x.http().post(params, request);
    }
}
