/*
 * Requests "user/show-qrcode" with no extra parameters. xUtils sends the POST, and a
 * UserShowQrcodeRequest, given the caller's Handler and the stored Context, receives the reply.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.UserShowQrcodeRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserShowQrcodeProcess {
    /**
     * The log tag reads "UserPhoneLoginProcess" rather than this class's name, so search the logs
     * under that tag.
     */
    private static final String TAG = "UserPhoneLoginProcess";

    private final Context context;

    public UserShowQrcodeProcess(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post(Handler handler) {
        // No Handler means no request; only the error is logged.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();

        RequestParams params = new RequestParamUtil("user/show-qrcode", map);
        UserShowQrcodeRequest userShowQrcodeRequest = new UserShowQrcodeRequest(handler, context);
        x.http().post(params, userShowQrcodeRequest);
    }
}
