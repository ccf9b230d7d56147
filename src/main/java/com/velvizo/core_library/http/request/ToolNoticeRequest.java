/*
 * Wraps the data object of a code 200 reply in a NoticeEntity and sends it to the handler as what
 * 1; any other reply sends what 0 with requestMessage.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.NoticeEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class ToolNoticeRequest extends BaseRequest {


    public ToolNoticeRequest(Handler handler, Context context) {
        super(context);
        this.handler = handler;
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        if (super.requestCode == 1) {
            NoticeEntity noticeEntity = new NoticeEntity(super.requestJsonData);
            HandlerUtil.noticeResult(handler, 1, noticeEntity);
        } else {
            HandlerUtil.noticeResult(handler, 0, super.requestMessage);
        }

    }
}
