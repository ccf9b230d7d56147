/*
 * Wraps the data object of a code 200 reply in a SpendCreateOrderEntity and sends it to the
 * handler as what 1; any other reply sends what 0 with requestMessage.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.entity.SpendCreateOrderEntity;
import com.velvizo.core_library.utils.HandlerUtil;

public class SpendCreateOrderProcessRequest extends BaseRequest {


  public SpendCreateOrderProcessRequest(Handler handler, Context context) {
    super(context);
    this.handler = handler;
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
    if (super.requestCode == 1) {
      // Reads requestJsonData, so the reply's "data" must be an object for this entity to get the
      // order fields.
      SpendCreateOrderEntity spendCreateOrder = new SpendCreateOrderEntity(super.requestJsonData);
      HandlerUtil.noticeResult(handler, 1, spendCreateOrder);
    } else {
      HandlerUtil.noticeResult(handler, 0, super.requestMessage);
    }

  }
}
