/*
 * Submits an ID card number and a real name to "user/change-id-card". setIdCard and setRealName
 * store the two values, and post places them under "id_card" and "real_name". Post then sends them
 * through xUtils, with a DefaultRequest built from the Handler and the Context handling the reply.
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

public class UserChangeIdCard {
    private static final String TAG = "UserChangeIdCard";
    /**
     * Both fields stay null until their setters run, and they keep their values between posts.
     */
    private String idCard;
    private String realName;

    private final Context context;

    public UserChangeIdCard(Context context) {
        this.context = context;
    }
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post(Handler handler) {
        // A null Handler logs an error and returns, so neither stored value is sent.
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id_card", idCard);
        map.put("real_name", realName);
        RequestParams params = new RequestParamUtil("user/change-id-card", map);
        DefaultRequest changeIdCardRequest = new DefaultRequest(handler,context);
        x.http().post(params, changeIdCardRequest);
    }
}
