/*
 * Confirm handler for a pay dialog. On onSure it creates an order through the SDK's onGotOrderInfo
 * with the logged-in user's token, and PayOrderCallBack relays the outcome to the stored
 * payCallBack.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.lib.jsmaster.utils.PayDialogCallBack;

import java.util.HashMap;
import java.util.Map;

class PayConfirmCallBack implements PayDialogCallBack {
    final JSMasterSDK sdk;
    final Context context;
    final JSMasterCpPayInfo payInfo;
    final JSMasterCallBack payCallBack;
    PayConfirmCallBack(JSMasterSDK masterSDK,Context context,JSMasterCpPayInfo payInfo,JSMasterCallBack payCallBack){
        sdk = masterSDK;
        this.context = context;
        this.payInfo = payInfo;
        this.payCallBack = payCallBack;
    }
    @Override
    public void onSure() {
        Map<String, Object> paymap = new HashMap<String, Object>();
        // getUserInfo stays null until a login succeeds, so onSure needs a prior successful login.
        sdk.onGotOrderInfo(context, sdk.getChannelName(), sdk.getUserInfo().getToken(), payInfo, paymap, new PayOrderCallBack(this));
    }
}
