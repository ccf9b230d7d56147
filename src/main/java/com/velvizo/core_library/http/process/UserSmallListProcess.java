/*
 * Fetches "user/small-list" by POST with an empty parameter map. A UserSmallListRequest
 * constructed from the caller's Handler and the stored Context handles the reply. Nothing besides
 * the Context is kept between calls.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.UserSmallListRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserSmallListProcess {
    private static final String TAG = "UserSmallListProcess";

    private final Context context;

    public UserSmallListProcess(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post(Handler handler) {
        // A null Handler ends the call with an error log, before the request is built.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();

        RequestParams params = new RequestParamUtil("user/small-list", map);
        UserSmallListRequest userSmallListRequest = new UserSmallListRequest(handler, context);
        x.http().post(params, userSmallListRequest);
    }
}
