/*
 * Sends a phone number to "sms/register". SetPhone stores the number, and post copies it into the
 * request map under "phone" and sends it through xUtils. A DefaultRequest built from the Handler
 * and the Context receives the reply.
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

public class SmsRegisterProcess {
    private static final  String TAG = "smsRegisterProcess";
    private String phone;
    private final Context context;

    public SmsRegisterProcess(Context context) {
        this.context = context;
    }

    public void SetPhone(String phone) {
        this.phone = phone;
    }
    /**
     * 执行请求
     */
    public void post( Handler handler) {
        // A missing Handler means no request; only an error log is written.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone",phone);
        RequestParams params = new RequestParamUtil("sms/register", map);
        DefaultRequest registerRequest = new DefaultRequest(handler, context);
        x.http().post(params, registerRequest);
    }
}
