/*
 * Issues the "tool/init" POST through xUtils with no endpoint-specific parameters. The Context
 * given at construction and the Handler given to post both go to an InitRequest, which receives
 * the reply.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.InitRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class InitProcess {
    private static final String TAG = "InitProcess";
    private final Context context;
    public InitProcess(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post(Handler handler) {
        // A null Handler stops the call before any request is built.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        // An empty map is still passed, because RequestParamUtil takes the path and a map
        // together.
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParamUtil("tool/init", map);
        InitRequest initDataRequest = new InitRequest(handler, context);
        x.http().post(params, initDataRequest);
    }

}
