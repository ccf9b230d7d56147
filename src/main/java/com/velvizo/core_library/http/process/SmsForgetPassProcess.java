/*
 * Posts a phone number to "sms/forget-pass" and routes the reply to a DefaultRequest tied to the
 * caller's Handler. Callers set the number with SetPhone first, because post reads the phone field
 * when it runs, not when the object is built.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.DefaultRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SmsForgetPassProcess {
    private static final  String TAG = "SmsForgetPassProcess";
    /**
     * Set by SetPhone and read by each post; it stays null until SetPhone is called.
     */
    private String phone;

    private final Context context;

    public SmsForgetPassProcess(Context context) {
        this.context = context;
    }
    public void SetPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post(Handler handler) {
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone",phone);
        RequestParams params = new RequestParamUtil("sms/forget-pass", map);
        DefaultRequest forgetPassRequest = new DefaultRequest(handler, context);
        x.http().post(params, forgetPassRequest);
    }
}
