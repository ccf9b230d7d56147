/*
 * Turns a code 200 reply into a ForceUpdateEntity built from the data object and sends it to the
 * handler as what 1; any other reply sends what 0 with requestMessage.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.ForceUpdateEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class GameForceUpdateRequest extends BaseRequest {

  private final Context context;

  public GameForceUpdateRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
    // BaseRequest keeps its context private, so this class stores its own copy to hand to the
    // entity.
    this.context = context;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
      ForceUpdateEntity forceUpdateEntity = new ForceUpdateEntity(super.requestJsonData);
      forceUpdateEntity.setContext(context);
      HandlerUtil.noticeResult(handler, 1, forceUpdateEntity);
    } else {
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);
    }
  }
}
