/*
 * Sends "user/equipment-down" as a POST with no endpoint-specific parameters. A DefaultRequest
 * built from the caller's Handler and the stored Context receives the reply. The class keeps only
 * the Context, so post can be repeated freely.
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

public class UserEquipmentDownProcess {
    private static final String TAG = "UserEquipmentDownProcess";

    private final Context context;

    public UserEquipmentDownProcess(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     */
    public void post(Handler handler) {
        // A null Handler aborts the call before any map or request is built.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParamUtil("user/equipment-down", map);
        DefaultRequest equipmentDownRequest = new DefaultRequest(handler, context);
        x.http().post(params, equipmentDownRequest);
    }
}
