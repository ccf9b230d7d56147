/*
 * Posts a single small_id value to "user/small-login", and a UserSmallLoginRequest built from the
 * caller's Handler and the stored Context receives the reply. setSmallId is declared after post
 * but must still be called first, because post reads the field when it runs.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.UserSmallLoginRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserSmallLoginProcess {
    private static final String TAG = "UserSmallLoginProcess";
    private final Context context;
    /**
     * Holds the id for the next post; it is null until setSmallId runs and is reused by later
     * posts.
     */
    private String smallId;

    public UserSmallLoginProcess(Context context) {
        this.context = context;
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
        map.put("small_id", smallId);
        RequestParams params = new RequestParamUtil("user/small-login", map);
        UserSmallLoginRequest userSmallLoginRequest = new UserSmallLoginRequest(handler, context);
        x.http().post(params, userSmallLoginRequest);
    }


    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }
}
