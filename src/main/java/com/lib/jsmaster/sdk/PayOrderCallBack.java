/*
 * Relays the order-creation result of a confirmed payment to the pay callback held by its
 * PayConfirmCallBack. Success wraps the order id in a Bundle; failure forwards the error
 * unchanged.
 */
package com.lib.jsmaster.sdk;

import android.os.Bundle;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;

class PayOrderCallBack implements JSMasterCallBack<JSMasterGotPayInfo> {
    final PayConfirmCallBack confirmCallBack;

    PayOrderCallBack(PayConfirmCallBack callBack) {
        super();
        confirmCallBack = callBack;
    }

    @Override
    public void onSuccess(JSMasterGotPayInfo solneLixGotPayInfo) {
        Bundle bundle = new Bundle();
        // Only the order id is passed, under key_order_id; the order's other fields are not
        // included.
        bundle.putString("key_order_id", solneLixGotPayInfo.getOrderId());
        confirmCallBack.payCallBack.onSuccess(bundle);
    }

    @Override
    public void onFailed(JSMasterErrorInfo masterErrorInfo) {
        confirmCallBack.payCallBack.onFailed(masterErrorInfo);
    }
}
