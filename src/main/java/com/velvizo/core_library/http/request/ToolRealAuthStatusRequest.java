/*
 * Builds a RealAuthStatusEntity from the data object of a code 200 reply, attaches the context and
 * sends it to the handler as what 1. Any other reply sends what 0 with the server message.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.RealAuthStatusEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class ToolRealAuthStatusRequest extends BaseRequest {

    private final String TAG = "ToolRealAuthStatusRequest";
    private final Context context;

    public ToolRealAuthStatusRequest(Handler handler, Context context) {
        super(context);
        // The base class context is private, so a second reference is kept here for setContext on
        // the entity.
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        if (super.requestCode == 1) {
            RealAuthStatusEntity realAuthStatusEntity = new RealAuthStatusEntity(super.requestJsonData);
            realAuthStatusEntity.setContext(context);
            HandlerUtil.noticeResult(handler, 1, realAuthStatusEntity);
        } else {
            HandlerUtil.noticeResult(handler, 0, super.requestMessage);
        }

    }
}
