/*
 * Sends a UserSmallListEntity built from the data array of a code 200 reply as what 1, and what 0
 * with requestMessage for any other reply.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.UserSmallListEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class UserSmallListRequest extends BaseRequest {

  private static final String TAG = "UserSmallListRequest";

  public UserSmallListRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
      // Reads requestJsonArray, so "data" must arrive as an array, for example
      // {"code":200,"data":[...]}.
      UserSmallListEntity userSmallListSuccess = new UserSmallListEntity(super.requestJsonArray);
      HandlerUtil.noticeResult(handler, 1, userSmallListSuccess);
    } else
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);

  }
}
