/*
 * Requests the "tool/menu-config" data with an empty parameter map. xUtils performs the POST, and
 * a ToolMenuConfigRequest, given the Handler from post and the Context from construction, handles
 * the reply. Each post call starts a new request.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.ToolMenuConfigRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ToolMenuConfigProcess {

    private final Context context;

    private String TAG = "ToolMenuConfigProcess";
    public ToolMenuConfigProcess(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post( Handler handler) {
        // A null Handler ends the call here, logged under this class's tag, before any request
        // exists.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();

        RequestParams params = new RequestParamUtil("tool/menu-config", map);
        ToolMenuConfigRequest toolMenuConfigRequest = new ToolMenuConfigRequest(handler, context);
        x.http().post(params, toolMenuConfigRequest);
    }

}
