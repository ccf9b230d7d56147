/*
 * Wraps the data object of a code 200 login reply in a UserLoginEntity and sends it as what 1; any
 * other reply sends what 0 with requestMessage.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.UserLoginEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class UserLoginRequest extends BaseRequest {

  private static final String TAG = "UserLoginRequest";

  public UserLoginRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
      UserLoginEntity userLoginSuccess = new UserLoginEntity(super.requestJsonData);
      HandlerUtil.noticeResult(handler, 1, userLoginSuccess);
    } else {
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);
    }

  }
}
