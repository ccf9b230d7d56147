/*
 * Wraps a result code and payload in a Message and sends it to the handler, doing nothing when the
 * handler is null.
 */
package com.velvizo.core_library.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {
    public static void noticeResult(Handler noticeHandler ,int code, Object obj){
        Message message = new Message();
        message.what = code;
        message.obj = obj;
        if (null != noticeHandler){
            noticeHandler.sendMessage(message);
        }

    }
}
