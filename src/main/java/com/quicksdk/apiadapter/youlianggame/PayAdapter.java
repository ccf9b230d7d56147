/*
 * Turns a game order into a channel SDK payment and reports the outcome to the QuickSDK pay
 * notifier. `pay` stores the order id and `OrderInfo` in fields, checks the order number against
 * the channel type, copies user, role and order details into the channel's order bean, and calls
 * the channel pay API. The result arrives later through the `PayCallback` registered in
 * `SdkAdapter.init`, which calls `paySuccessed`, `payFailed` or `payCanceled`. Those methods read
 * the stored fields, so they report on the most recent `pay` call. An exception inside `pay` goes
 * to `ExCollector` and is reported as a failure.
 */
package com.quicksdk.apiadapter.youlianggame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.velvizo.open.ApiFactory;

/**
 * 负责支付和充值的接入对接
 */
public class PayAdapter implements IPayAdapter
{
    /**
     * Copied from `ActivityAdapter.TAG` when the singleton is created.
     */
    private String TAG = ActivityAdapter.TAG;

    /**
     * Kept for the asynchronous result callbacks and overwritten by each `pay` call.
     */
    private String orderID;
    private OrderInfo orderInfo;

    @Override
    public void pay(Activity activity, String orderID, String productCode, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo)
    {
        Log.d(TAG, "pay");

        // Rejected before the fields are overwritten; `payFailed(String)` sends an empty cp order
        // id when no order was ever stored.
        if (orderInfo == null)
        {
            Log.e(TAG, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

        this.orderID = orderID;
        this.orderInfo = orderInfo;

        try
        {
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

             // 订单号须以渠道类型开头
             int channelType = AppConfig.getInstance().getChannelType();
             // The order number (orderID, or the cp order id when orderID is empty) must be
             // non-empty and start with the channel type's digits. For example, channel type 12
             // accepts "12000345" but rejects "34000345".
             if(TextUtils.isEmpty(getOrderId())||!getOrderId().startsWith(channelType+"")){
                 payFailed("订单生成失败");
                 return;
             }
             // Fully qualified because the channel's order bean shares the simple name `OrderInfo`
             // with the imported QuickSDK entity.
             com.velvizo.open.bean.OrderInfo mOrderInfo = new com.velvizo.open.bean.OrderInfo();
             UserInfo userInfo = UserAdapter.getInstance().getUserInfo(activity);
             String uid = userInfo.getUID();
             mOrderInfo.setUserId(uid);
             mOrderInfo.setOrderNo(getOrderId());
             // The channel bean takes the amount as text, so it is converted by string
             // concatenation.
             mOrderInfo.setAmount(orderInfo.getAmount()+"");
             mOrderInfo.setGamePlayerId(gameRoleInfo.getGameRoleID());
             mOrderInfo.setGamePlayerName(gameRoleInfo.getGameRoleName());
             mOrderInfo.setRoleLevel(gameRoleInfo.getGameRoleLevel());
             mOrderInfo.setServerId(gameRoleInfo.getServerID());
             mOrderInfo.setServerName(gameRoleInfo.getServerName());
             mOrderInfo.setPropsName(orderInfo.getGoodsName());

             // Returns without a result; the outcome comes back through the `PayCallback` set up
             // in `SdkAdapter.init`.
             ApiFactory.getApi().pay(activity,mOrderInfo);

        }
        catch (Exception e)
        {

            // 错误检测
            ExCollector.reportError(e, ExNode.PAY);
            // 支付失败

            payFailed(e);
        }

    }

    // 不使用此功能
    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo)
    {

    }

    @Override
    public String getPayParams()
    {
        return null;
    }

    public String getGoodsDes()
    {
        // Prefixes the count only when it differs from 1: count 1 with "Gold" gives "Gold", and
        // count 3 gives "3Gold".
        return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
    }

    /**
     * 获取订单号
     */
    public String getOrderId()
    {

        // Falls back to the cp order id when orderID is null or empty; `pay` uses the same rule
        // for its check and for the bean.
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }

    /**
     * 获取订单回调地址
     */
    public String getCallbackURL()
    {
        return AppConfig.getInstance().getConfigValue("callbackUrl");
    }

    public void paySuccessed()
    {
        Log.d(TAG, "pay success");

        if (QuickSDK.getInstance().getPayNotifier() != null){
            // Called only when a notifier is registered; it receives the stored order id, the cp
            // order id and the order's extras.
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }

    }

    public void payFailed(Throwable exception)
    {
        Log.e(TAG, "pay failed");
        // Logs the full stack trace before notifying.
        SdkAdapter.printThrowableInfo(exception);

        if (QuickSDK.getInstance().getPayNotifier() != null){
            // The exception message becomes the failure message.
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), exception.getMessage(), "");
        }
    }

    public void payFailed(String msg)
    {
        Log.e(TAG, "pay failed: " + msg);

        if (QuickSDK.getInstance().getPayNotifier() != null)
        {
            // Uses empty strings in place of a missing order or message, so the notifier never
            // gets null from this overload.
            QuickSDK.getInstance().getPayNotifier().onFailed(null == orderInfo ? "" : orderInfo.getCpOrderID(), msg != null ? msg : "", "");
        }

    }

    public void payCanceled()
    {
        Log.d(TAG, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null)
        {
            // Cancel carries only the cp order id, or "" when no order is stored.
            QuickSDK.getInstance().getPayNotifier().onCancel(null == orderInfo ? "" : orderInfo.getCpOrderID());
        }
    }

    /**
     * The holder is initialized once, so the callbacks in `SdkAdapter` and the game's `pay` calls
     * share one order state.
     */
    public static PayAdapter getInstance()
    {
        return Helper.pay;
    }

    private static class Helper
    {
        private static PayAdapter pay = new PayAdapter();
    }

}
