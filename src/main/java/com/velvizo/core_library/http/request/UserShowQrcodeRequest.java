/*
 * Builds a UserShowQrcodeEntity from the data object of a code 200 reply and sends it to the
 * handler as what 1; any other reply sends what 0 with the server message.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.UserShowQrcodeEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class UserShowQrcodeRequest extends BaseRequest {

  private static final String TAG = "UserShowQrcodeRequest";

  public UserShowQrcodeRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
      UserShowQrcodeEntity userShowQrcodeEntity = new UserShowQrcodeEntity(super.requestJsonData);
      HandlerUtil.noticeResult(handler, 1, userShowQrcodeEntity);
    } else {
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);
    }

  }
}
