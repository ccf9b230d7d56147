/*
 * Posts a nickname to "user/add-small" and lets a DefaultRequest, built from the caller's Handler
 * and the stored Context, handle the reply. setNickName must be called before post, since post
 * reads the field at call time.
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

public class UserAddSmallProcess {
    private static final String TAG = "UserAddSmallProcess";
    /**
     * Written by setNickName and read by post; null until it is set.
     */
    private String nickname;
    private final Context context;

    public UserAddSmallProcess(Context context) {
        this.context = context;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    /**
     * 执行请求
     */
    public void post(Handler handler) {
        if (handler == null) {
            LogUtil.e("UserAddSmallProcess", "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        // The nickname is also written to the error log under the tag "nickname" on every post.
        LogUtil.e("nickname", nickname);
        RequestParams params = new RequestParamUtil("user/add-small", map);
        DefaultRequest defaultRequest = new DefaultRequest(handler, context);
        x.http().post(params, defaultRequest);
    }
}
