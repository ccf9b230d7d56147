/*
 * Reports only whether a request succeeded, for calls whose reply data is not needed. Code 200
 * sends what 1 with an empty string; any other parsed code sends what 0 with requestMessage, which
 * is "" for code 888 when the reply has no "message".
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.utils.HandlerUtil;

public class DefaultRequest extends BaseRequest {

  private static final String TAG = "DefaultRequest";

  public DefaultRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
        HandlerUtil.noticeResult(handler, 1, "");
    } else {
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);
    }

  }
}
