package com.lib.jsmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.BroadCastUtils;
import com.midevio.master.utils.LogUtil;
import com.lib.solnelix.sdk.ActionCode;
import com.lib.solnelix.sdk.ChannelQianYou;
import com.lib.solnelix.sdk.ChannelResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts the master SDK calls to ChannelQianYou. Every channel result comes back through
 * resultCallback and is routed to the stored game callbacks.
 */
public class JSMasterSDK extends JSMasterBaseSDK {
    private static JSMasterSDK masterSDk;

    /**
     * Lazily creates one shared instance. The second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static JSMasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (JSMasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new JSMasterSDK();
                }
            }
        }
        return masterSDk;
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The INIT result arrives in resultCallback, which is the only place isInit is set.
        ChannelQianYou.getInstance().init(context,resultCallback);
    }

    @Override
    public void login(final Context context, JSMasterCallBack<JSMasterGotUserInfo> loginCallBack) {
        super.login(context, loginCallBack);
        // Until INIT has succeeded the login waits; INIT success then asks the channel.
        if(isInit){
            ChannelQianYou.getInstance().login();
        } else {
            loginPending = true;
        }
    }

    /**
     * Called with the channel's LOGIN result map. A successful exchange stores mUserInfo, whose
     * token channelPay needs later.
     */
    public void masterLogin(Map<String,String> result) {
            onGotUserInfo(mActivity, getChannelName(), result, new JSMasterCallBack<JSMasterGotUserInfo>() {
                @Override
                public void onSuccess(JSMasterGotUserInfo solneLixGotUserInfo) {
                    mUserInfo = solneLixGotUserInfo;
                    loginCallBack.onSuccess(solneLixGotUserInfo);
                }

                @Override
                public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                    loginCallBack.onFailed(masterErrorInfo);
                }
            });
    }

    @Override
    public void doPayBySDK(Context context, JSMasterCpPayInfo cpPayInfo, JSMasterCallBack<Bundle> payCallBack) {
        // A call inside the timeOut window of startTime returns here with only a log line.
        // payCallBack gets no result in that case.
        if(!timeOut(startTime)){
            Log.e("mengwan libMaster","支付操作频繁");
            return;
        }
        super.doPayBySDK(context, cpPayInfo, payCallBack);
        // channelPay reads mUserInfo.getToken(), so calling it before a successful login throws
        // NullPointerException.
        channelPay(cpPayInfo);
    }

    private void channelPay(final JSMasterCpPayInfo cpPayInfo) {
        Map<String, Object> paymap = new HashMap<String, Object>();
        // The empty map adds no extra parameters to the order request.
        onGotOrderInfo(mActivity, getChannelName(), mUserInfo.getToken(), cpPayInfo, paymap, new JSMasterCallBack<JSMasterGotPayInfo>() {
            @Override
            public void onSuccess(JSMasterGotPayInfo gotPayInfo) {
                LogUtil.e("mengwan libMaster", "生成订单成功");
                // This map shadows the outer paymap. It carries the created order and role data to
                // the channel.
                Map<String, String> paymap = new HashMap<String, String>();
                orderId = gotPayInfo.getOrderId();
                paymap.put("orderId", orderId);
                paymap.put("extra", gotPayInfo.getExtra());
                paymap.put("gameGold", cpPayInfo.getProductNameNoCount());              //游戏币数量
                paymap.put("productName", cpPayInfo.getProductNameNoCount());           //商品名，不要带上数量
                paymap.put("productId", cpPayInfo.getProductId());                      //商品id
                paymap.put("rate", String.valueOf(cpPayInfo.getRatio()));               //充值比例
                paymap.put("roleId", cpPayInfo.getCpUserInfo().getRoleId());            //角色id
                paymap.put("roleName", cpPayInfo.getCpUserInfo().getRoleName());        //角色名
                paymap.put("money", cpPayInfo.getAmount());                             //支付金额
                ChannelQianYou.getInstance().channelPay(paymap);
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                payCallBack.onFailed(masterErrorInfo);
            }
        });
    }

    @Override
    public void submitUserInfo(Context context, JSMasterGameAction action, JSMasterPlatformSubUserInfo info) {
        super.submitUserInfo(context, action, info);
        // -1 is never sent. Actions other than these three return before anything is reported.
        int type = -1;
        if (action == JSMasterGameAction.CREATE_ROLE) {
            type = 0;
        } else if (action == JSMasterGameAction.ENTER_SERVER) {
            type = 1;
        } else if (action == JSMasterGameAction.LEVEL_UP) {
            type = 2;
        } else {
            return;
        }
        Map<String,String> roleMap = new HashMap<>();
        //玩家信息
        roleMap.put("infoType", String.valueOf(type));
        roleMap.put("roleId", info.getRoleId());                                    //角色ID
        roleMap.put("roleLevel", info.getGameLevel());                              //角色等级
        roleMap.put("serverId", info.getZoneId());                                  //服务器id
        roleMap.put("roleName", info.getRoleName());                                //角色名
        roleMap.put("serverName", info.getZoneName());                              //服务器名称
        // A vip level of "0" is sent as "1". Any other value, null included, passes through, so
        // "3" stays "3".
        roleMap.put("vip", "0".equals(info.getVipLevel()) ? "1" : info.getVipLevel());//vip等级
        roleMap.put("fightPower", String.valueOf(info.getPower()));                 //战力值
        roleMap.put("createRoleTime", String.valueOf(info.getRoleCTime()));         //角色创建时间
        roleMap.put("balance", !TextUtils.isEmpty(info.getBalance()) ? info.getBalance() : "0");//余额，为空时传0
        roleMap.put("partyName", info.getGuildName());                              //公会名
        if (type == 2) {
            // Only level-up reports carry a time, in whole seconds. For example, 12345678 ms
            // becomes 12345.
            roleMap.put("roleUpLevelTime", String.valueOf(System.currentTimeMillis() / 1000));  //升级时间(时间戳s单位)
        }
        ChannelQianYou.getInstance().reportRole(roleMap);
    }

    //设置切换注销回调
    @Override
    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> switchAccountListener) {
        super.setFloatViewSwitchAccountListener(context, switchAccountListener);
        floatCallBack = switchAccountListener;
    }

    @Override
    public void quit(Context context, JSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        // The EXIT result decides the outcome. Success calls quit() and then ends the process;
        // failure calls cancel().
        this.quitCallBack = quitCallBack;
        ChannelQianYou.getInstance().quit();
    }

    @Override
    public void logout(Context context, JSMasterCallBack<String> logoutCallBack) {
        LogUtil.i("==========logout==========");
        this.logoutCallBack = logoutCallBack;
        // The outcome comes back as LOGOUT in resultCallback.
        ChannelQianYou.getInstance().logout();
    }
    @Override
    public void onStart(Context context) {
        super.onStart(context);
        // Lifecycle calls go to the channel with mActivity, not the passed context.
        ChannelQianYou.getInstance().onStart(mActivity);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        ChannelQianYou.getInstance().onPause(mActivity);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        ChannelQianYou.getInstance().onResume(mActivity);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        ChannelQianYou.getInstance().onNewIntent(mActivity,intent);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        ChannelQianYou.getInstance().onStop(mActivity);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
        super.onConfigurationChanged(context, configuration);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle bundle) {
        super.onSaveInstanceState(context, bundle);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(context, requestCode, resultCode, intent);
        ChannelQianYou.getInstance().onActivityResult(mActivity,requestCode,resultCode,intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        BroadCastUtils.destoryBroadcast(mActivity);
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // Quitting always goes through the channel's own flow in quit().
        return true;
    }

    @Override
    public String[] getConfigKeys() {
        // This channel reads no config keys.
        return new String[0];
    }

    @Override
    public String getChannelName() {
        return "qianyou";
    }

    @Override
    public String getUsername() {
        return null;
    }

    private final String CHANNEL_NAME = "qianyou";
    private JSMasterGotUserInfo mUserInfo;
    private JSMasterQuitCallBack quitCallBack;
    private JSMasterCallBack<String> logoutCallBack;
    private JSMasterCallBack<JSMasterGotUserInfo> floatCallBack;
    private boolean loginPending;
    private String orderId;

    /**
     * Only INIT results change this. login() checks it before contacting the channel.
     */
    private boolean isInit = false;

    // Lets the pay confirm callback in this package read the logged-in user.
    JSMasterGotUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public String getPlatformVersion() {
        return "v1.1.9";
    }

    /**
     * Single receiver for all channel results. The type of obj depends on the action code.
     */
    ChannelResultCallback resultCallback = new ChannelResultCallback() {
        @Override
        public void onSuccess(ActionCode actionCode, Object obj) {
            switch (actionCode) {
                case INIT:
                    isInit=true;
                    if (loginPending) {
                        loginPending = false;
                        ChannelQianYou.getInstance().login();
                    }
                    if (initCallBack != null) {
                        Log.e("mengwan libMaster","555555555");
                        initCallBack.onSuccess();
                    }
                    Log.e("mengwan libMaster","666666666666");
                    break;
                case LOGIN:
                    if (obj != null) {
                        // A LOGIN success must carry a Map<String,String>, or this cast throws
                        // ClassCastException. A null obj is ignored and no login callback fires.
                        Map<String,String> result = (Map<String, String>) obj;
                        masterLogin(result);
                    }
                    break;
                case PURCHASE:
                    if (obj != null) {
                        // A PURCHASE success must carry a Bundle, which is passed to the game
                        // unchanged.
                        Bundle bundle = (Bundle) obj;
                        payCallBack.onSuccess(bundle);
                    }
                    break;
                case EXIT:
                    // quit() must run before System.exit(0), because nothing after exit runs.
                    quitCallBack.quit();
                    System.exit(0);
                    break;
                case LOGOUT:
                    // A logout the game asked for answers its callback; one the channel made
                    // itself tells the switch-account listener that the user is no longer valid.
                    if (logoutCallBack != null) {
                        JSMasterCallBack<String> callBack = logoutCallBack;
                        logoutCallBack = null;
                        callBack.onSuccess(String.valueOf(obj));
                    } else if (floatCallBack != null) {
                        floatCallBack.onFailed(new JSMasterErrorInfo(-1000103, "用户失效"));
                        Log.e("mengwan libMaster","666666666666");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(ActionCode actionCode, int responseCode, String errorMessage) {
            switch (actionCode) {
                case LOGIN:
                    // Every login failure maps to one fixed code; responseCode and errorMessage
                    // are dropped.
                    loginCallBack.onFailed(new JSMasterErrorInfo(-100103,"登录失败"));
                    break;
                case LOGOUT:
                    if (logoutCallBack != null) {
                        JSMasterCallBack<String> callBack = logoutCallBack;
                        logoutCallBack = null;
                        callBack.onFailed(new JSMasterErrorInfo(-1000103, "用户失效"));
                    }
                    break;
                case PURCHASE:
                        // The channel's errorMessage is kept, but responseCode is replaced by a
                        // fixed code.
                        payCallBack.onFailed(new JSMasterErrorInfo(-100201, errorMessage));
                    break;
                case EXIT:
                    quitCallBack.cancel();
                    break;
                case INIT:
                    if (initCallBack != null) {
                        isInit=false;
                        initCallBack.onFail();
                        Log.e("mengwan libMaster","7777777");
                    }
                    Log.e("mengwan libMaster","88888888888");
                    if (floatCallBack != null) {
                        floatCallBack.onFailed(new JSMasterErrorInfo(-1000103, "用户失效"));
                        Log.e("tag", "强制用户下线");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
