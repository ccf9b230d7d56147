/*
 * Sends a POST to the "game/force-update" path with an empty parameter map. A
 * GameForceUpdateRequest callback, built from the caller's Handler and the stored Context,
 * receives the reply. The class holds no request state, so one instance can call post any number
 * of times.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.GameForceUpdateRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GameForceUpdateProcess {

    private final Context context;

    public GameForceUpdateProcess(Context context) {
        this.context = context;
    }

    private final String TAG = "GameForceUpdateProcess";
    /**
     * 执行请求
     *
     * @param handler
     */
    public void post(Handler handler) {
        // Without a Handler nothing is sent; the error is logged and the method returns.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParamUtil("game/force-update", map);
        GameForceUpdateRequest gameForceUpdateRequest = new GameForceUpdateRequest(handler, context);
        x.http().post(params, gameForceUpdateRequest);
    }
}
