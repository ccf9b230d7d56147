/*
 * Builds an InitEntity from the data object of a code 200 reply, gives it the context and sends it
 * as what 1; other replies send what 0 with the server message.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.InitEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class InitRequest extends BaseRequest {

  private static final String TAG = "InitRequest";
  private final Context context;

  public InitRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
    // Kept here because the base class field is private and the entity needs a context.
    this.context = context;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
      InitEntity initEntity = new InitEntity(super.requestJsonData);
      initEntity.setContext(context);
      HandlerUtil.noticeResult(handler, 1, initEntity);
    } else {
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);
    }

  }
}
