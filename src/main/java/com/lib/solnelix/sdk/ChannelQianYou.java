/*
 * Connects a game's calls to the QYManager channel SDK and reports the results back through a
 * ChannelResultCallback. getInstance hands out one lazily built instance. init stores the callback
 * and starts the SDK with mListene, whose methods turn each SDK status code into an onSuccess or
 * onFailure tagged with an ActionCode. login, logout, quit and channelPay only start an SDK
 * action, and their outcome arrives later through mListene, so init must run first for a callback
 * to be there. The Activity lifecycle methods forward straight to QYManager.
 */
package com.lib.solnelix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 乾游
 */
public class ChannelQianYou {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ChannelQianYou channelQianYou;
    private static final String TAG = ChannelQianYou.class.getSimpleName();
    /**
     * Set by init and read by the mListene branches; it stays null until init runs.
     */
    private ChannelResultCallback callback;

    /**
     * Becomes true once onInit reports status 0; nothing here sets it back to false.
     */
    boolean isInited = false;

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static ChannelQianYou getInstance() {
        if (channelQianYou == null) {
            synchronized (ChannelQianYou.class) {
                if (channelQianYou == null) {
                    channelQianYou = new ChannelQianYou();
                }
            }
        }
        return channelQianYou;
    }

    public void init(Context context, ChannelResultCallback callback) {

        // Stored before the SDK is started so that mListene has a target for its onInit report.
        this.callback = callback;

        SdkInitInfo initInfo = new SdkInitInfo();
        //上下文对象
        initInfo.setmCtx(context);
        //初始化SDK
        QYManager.getInstace().init(initInfo, mListene);


    }

    //功能初始化回调处理：
    SDKListener mListene = new SDKListener() {

        // Status 0 counts as success. Any other status is reported with code -1 rather than the
        // SDK's own status, so status 3 gives onFailure(INIT, -1, ...).
        @Override
        public void onInit(int statusCode) {
            if (statusCode == 0) {
                isInited = true;
                //初始化成功
                callback.onSuccess(ActionCode.INIT, "初始化成功");
            } else {
                //初始化失败
                callback.onFailure(ActionCode.INIT, -1, "初始化失败！");
            }
        }

        @Override
        public void onLogin(Object obj, int statusCode) {
            // obj is cast to CallbackInfo only on status 0, and its userId, platformId, timestamp
            // and sign go to the callback as a String map. On failure obj is only turned into text
            // for the message.
            if (statusCode == 0) {//登录成功
                CallbackInfo callbackInfo = (CallbackInfo) obj;

                Map<String, String> map = new HashMap<>();
                map.put("userId", callbackInfo.userId);
                map.put("platformId", callbackInfo.platformId);
                map.put("timestamp", callbackInfo.timestamp);
                map.put("sign", callbackInfo.sign);

                if (callback != null) callback.onSuccess(ActionCode.LOGIN, map);
            } else {//登录失败
                if (callback != null)
                    callback.onFailure(ActionCode.LOGIN, statusCode, "登录失败:" + obj.toString());
            }
        }

        @Override
        public void onLogout(int statusCode) {
            if (statusCode == 0) {
                if (callback != null)
                    callback.onSuccess(ActionCode.LOGOUT, "登出成功：" + statusCode);
            } else {
                if (callback != null)
                    callback.onFailure(ActionCode.LOGOUT, statusCode, "登出失败：" + statusCode);
            }

        }

        @Override
        public void onExit(int statusCode) {
            if (statusCode == 0) {//退出成功
                // sdkDestroy runs before the success report is sent.
                QYManager.getInstace().sdkDestroy();
                if (callback != null) callback.onSuccess(ActionCode.EXIT, "退出成功");
            } else {//未退出
                callback.onFailure(ActionCode.EXIT, statusCode, "未退出");
            }

        }

        @Override
        public void onPay(int pay_code) {
            Log.e(TAG, "pay_code:" + pay_code);
            // pay_code 0 reports success with a Bundle whose "msg" entry holds the text. Any other
            // code is passed on unchanged as the failure code.
            if (pay_code == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", "支付成功");
                callback.onSuccess(ActionCode.PURCHASE, bundle);
            } else {
                callback.onFailure(ActionCode.PURCHASE, pay_code, "支付失败或者退出支付页面");
            }
        }
    };

    /**
     * 计费
     */
    public void channelPay(Map<String, String> purchaseMap) {
        // A missing key hands null to its setter, except for "rate" and "money". For those two,
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, so pay is
        // never called. For example, "money" = "600" becomes 600.
        QYPayInfo paymentInfo = new QYPayInfo();
        paymentInfo.setCallBackStr(purchaseMap.get("extra"));
        paymentInfo.setCpOrderId(purchaseMap.get("orderId"));
        paymentInfo.setGameGold(purchaseMap.get("gameGold"));
        paymentInfo.setProductName(purchaseMap.get("productName"));
        paymentInfo.setProductId(purchaseMap.get("productId"));
        paymentInfo.setRate(Integer.parseInt(purchaseMap.get("rate")));
        paymentInfo.setRoleId(purchaseMap.get("roleId"));
        paymentInfo.setRoleName(purchaseMap.get("roleName"));
        paymentInfo.setMoney(Integer.parseInt(purchaseMap.get("money")));
        // More-charge, pay type and ex string are fixed here rather than taken from purchaseMap.
        paymentInfo.setMoreCharge(0);
        paymentInfo.setPayType(1);
        paymentInfo.setExStr("ext");

        // Only starts the payment; the result arrives through mListene.onPay.
        QYManager.getInstace().pay(paymentInfo);

    }

    public void reportRole(Map<String, String> roleMap) {

        // 提交角色信息接口
        Log.e(TAG, "---------------------channelRoleReport------------------------");
        /**
         *    {
         *     "infoType":"信息类型",
         *     "roleLevel":"角色等级",
         *     "roleId" :"角色编号",
         *     "serverId": "服务器编号",
         *     "roleName": "角色名称",
         *     "serverName": "服务器名称",
         *     "vip": "vip等级",
         *     "fightPower": "参战力",
         *     "createRoleTime": "创建角色时间",
         *     "balance":"角色币余额",
         *     "partyName":"帮派名",
         *     "roleUpLevelTime":"角色升级时间" ,
         *    }
         */

        RoleInfos roleInfo = new RoleInfos();
        // infoType must be numeric text. parseInt throws on a missing or malformed value before
        // anything is sent.
        roleInfo.setInfoType(Integer.parseInt(roleMap.get("infoType")));
        roleInfo.setRoleId(roleMap.get("roleId"));
        roleInfo.setRoleLevel(roleMap.get("roleLevel"));
        roleInfo.setServerId(roleMap.get("serverId"));
        roleInfo.setRoleName(roleMap.get("roleName"));
        roleInfo.setServerName(roleMap.get("serverName"));
        roleInfo.setVip(roleMap.get("vip"));
        roleInfo.setFightPower(roleMap.get("fightPower"));
        roleInfo.setCreateRoleTime(roleMap.get("createRoleTime"));
        roleInfo.setBalance(roleMap.get("balance"));
        roleInfo.setPartyName(roleMap.get("partyName"));
        // roleUpLevelTime is the only optional key and is set only when present. The other keys
        // are passed on even when absent.
        if (roleMap.containsKey("roleUpLevelTime")) {
            roleInfo.setRoleUpLevelTime(roleMap.get("roleUpLevelTime"));
        }
        QYManager.getInstace().sdkRoleInfo(roleInfo);
    }

    /**
     * 登陆
     */
    public void login() {
        Log.e(TAG, "---------------------channelLogin------------------------");
        // The outcome comes back through mListene.onLogin.
        QYManager.getInstace().login();
    }

    /**
     * 登出
     */
    public void logout() {
        Log.e(TAG, "---------------------channelLogout------------------------");
        QYManager.getInstace().logout();
    }

    /**
     * 退出游戏界面
     */
    public void quit() {
        Log.e(TAG, "---------------------channelQuit------------------------");
        // The outcome comes back through mListene.onExit.
        QYManager.getInstace().sdkExit();
    }

    public void onStart(Activity activity) {
        Log.e(TAG, "---------------------channelStart------------------------");
        QYManager.getInstace().onStart(activity);
    }

    public void onPause(Activity activity) {
        Log.e(TAG, "---------------------channelPause------------------------");
        QYManager.getInstace().onPause(activity);
    }

    public void onResume(Activity activity) {
        Log.e(TAG, "---------------------channelResume------------------------");
        QYManager.getInstace().onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.e(TAG, "---------------------channelNewIntent------------------------");
        QYManager.getInstace().onNewIntent(activity, intent);
    }

    public void onStop(Activity activity) {
        Log.e(TAG, "---------------------channelStop------------------------");
        QYManager.getInstace().onStop(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QYManager.getInstace().onActivityResult(activity, requestCode, resultCode, data);
    }
}
