/*
 * Wraps the data object of a code 200 reply in a UserSmallLoginEntity and sends it as what 1; any
 * other reply sends what 0 with requestMessage.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.UserSmallLoginEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class UserSmallLoginRequest extends BaseRequest {


  public UserSmallLoginRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
      UserSmallLoginEntity userSmallLoginEntity = new UserSmallLoginEntity(super.requestJsonData);
      HandlerUtil.noticeResult(handler, 1, userSmallLoginEntity);
    } else {
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);
    }

  }
}
