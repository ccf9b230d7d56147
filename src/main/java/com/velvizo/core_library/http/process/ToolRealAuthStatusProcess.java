/*
 * Queries "tool/real-auth-status" with an empty parameter map and hands the reply to a
 * ToolRealAuthStatusRequest, which receives the Handler and the Context. The constructor accepts
 * only an Activity, which is stored as a plain Context, so callers must hold an Activity to build
 * this class.
 */
package com.velvizo.core_library.http.process;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.ToolRealAuthStatusRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ToolRealAuthStatusProcess {

    private Context context;
    private final String TAG = "ToolRealAuthStatusProcess";
    public ToolRealAuthStatusProcess(Activity context) {
        this.context = context;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post( Handler handler) {
        // No Handler, no request: the method logs and returns early.
        if (handler == null) {
            LogUtil.e("ToolRealAuthStatusProcess", "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();

        RequestParams params = new RequestParamUtil("tool/real-auth-status", map);
        ToolRealAuthStatusRequest toolRealAuthStatusRequest = new ToolRealAuthStatusRequest(handler, context);
        x.http().post(params, toolRealAuthStatusRequest);
    }
}
