/*
 * Fetches "tool/notice" by POST with no extra parameters and passes the reply to a
 * ToolNoticeRequest built from the caller's Handler and the Context kept since construction.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.ToolNoticeRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ToolNoticeProcess {

    private final Context context;

    public ToolNoticeProcess(Context context) {
        this.context = context;
    }

    /**
     * 执行请求
     *
     * @param handler
     */
    public void post( Handler handler) {
        if (handler == null) {
            // This check logs under the literal tag "NoticeProcess", since the class defines no
            // TAG constant.
            LogUtil.e("NoticeProcess", "fun#post handler 为空");
            return;
        }
        // The map stays empty; the path alone selects the data.
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParamUtil("tool/notice", map);
        ToolNoticeRequest noticeRequest = new ToolNoticeRequest(handler, context);
        x.http().post(params, noticeRequest);
    }
}
