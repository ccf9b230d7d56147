/*
 * Turns a game's OrderInfo into a create-order request and, when the reply reports success, opens
 * WebViewActivity with the returned pay url, the pay order number and the caller's amount. The
 * single instance is created lazily by getInstance and keeps no per-order state, so each startPay
 * call stands alone.
 */
package com.velvizo.core_library.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velvizo.core_library.activity.WebViewActivity;
import com.velvizo.core_library.entity.SpendCreateOrderEntity;
import com.velvizo.core_library.http.process.SpendCreateOrderProcess;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.open.bean.OrderInfo;

public class PayModel {
    private static final String TAG = "PayModel";

    private static PayModel instance;

    private PayModel() {

    }

    public static PayModel getInstance() {
        if (instance == null) {
            instance = new PayModel();
        }
        return instance;
    }

    /**
     * Call this on a thread with a Looper: the Handler passed to post binds to the calling
     * thread's Looper, and the reply is handled there.
     */
    public void startPay(final Context context, final OrderInfo orderInfo) {

        SpendCreateOrderProcess payProcess = new SpendCreateOrderProcess(context);

        // The order's user id is sent as the small id, and the game's own order number goes in the
        // extend field.
        payProcess.setSmallId(orderInfo.getUserId());
        payProcess.setExtend(orderInfo.getOrderNo());
        payProcess.setAmount(orderInfo.getAmount());

        payProcess.setGamePlayerId(orderInfo.getGamePlayerId());
        payProcess.setGamePlayerName(orderInfo.getGamePlayerName());
        payProcess.setRoleLevel(orderInfo.getRoleLevel());

        payProcess.setServerId(orderInfo.getServerId());
        payProcess.setServerName(orderInfo.getServerName());

        payProcess.setPropsName(orderInfo.getPropsName());
        payProcess.post(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 1 counts as success. In that case msg.obj is cast to
                // SpendCreateOrderEntity, so a successful reply must carry that type.
                if (msg.what == 1) {
                    SpendCreateOrderEntity data = (SpendCreateOrderEntity) msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("url", data.getPayUrl());
                    intent.putExtra("order", data.getPayOrderNumber());
                    // The amount comes from the caller's OrderInfo, not from the server reply.
                    intent.putExtra("order_amount", orderInfo.getAmount());
                    context.startActivity(intent);
                } else {
                    LogUtil.e(TAG, "获取订单号失败");
                }
                return true;
            }
        }));

    }

}
