/*
 * Acts as the single entry point a game calls into: it sets up the SDK, opens login, logout,
 * update and exit screens by starting TransparencyActivity with a type extra, and hands payment
 * and role upload to their models after matching the user id. Setup is a chain: init stores device
 * and channel data and posts InitProcess to InitDataHandler. That handler writes the server
 * settings into Constant fields and, when a game version exists, posts GameForceUpdateProcess to
 * UpDataHandler, which either starts the update screen or reports success. Results go back through
 * callback fields that the setters, init and startLogin fill, and state is shared through Constant
 * static fields such as IS_LOGIN and SHOW_FLOAT. onResume and onPause report the device online or
 * offline and show or hide the float view, but only while IS_LOGIN is set.
 */
package com.velvizo.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.bean.PayModel;
import com.velvizo.core_library.bean.UploadRoleModel;
import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.entity.ForceUpdateEntity;
import com.velvizo.core_library.entity.InitEntity;
import com.velvizo.core_library.http.process.GameForceUpdateProcess;
import com.velvizo.core_library.http.process.InitProcess;
import com.velvizo.core_library.http.process.UserEquipmentDownProcess;
import com.velvizo.core_library.http.process.UserEquipmentLoginProcess;
import com.velvizo.core_library.utils.ChannelAndGameUtil;
import com.velvizo.core_library.utils.DeviceInfo;
import com.velvizo.core_library.utils.JLUtils;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.utils.TimeUtils;
import com.velvizo.core_library.utils.ToastUtils;
import com.velvizo.core_library.view.FloatView;
import com.velvizo.open.bean.OrderInfo;
import com.velvizo.open.bean.RoleInfo;
import com.velvizo.open.callback.CertificationCallback;
import com.velvizo.open.callback.ExitCallback;
import com.velvizo.open.callback.InitCallback;
import com.velvizo.open.callback.LoginCallback;
import com.velvizo.open.callback.LogoutCallback;
import com.velvizo.open.callback.PayCallback;
import com.velvizo.open.callback.UploadRoleCallBack;
import com.velvizo.open.result.UserResult;

import org.xutils.x;

public class ApiFactory{
    private static final String TAG = "ApiFactory";


    /**
     * Each getter below builds a logging-only default when its field is null, so a caller of a
     * getter never receives null, even before any setter has run.
     */
    private LoginCallback loginCallback;
    private PayCallback payCallback;
    private CertificationCallback certificationCallback;
    private InitCallback initCallback;
    private LogoutCallback logoutCallback;
    private ExitCallback exitCallback;

    public LoginCallback getLoginCallback(){
        if (loginCallback == null){
            loginCallback = new LoginCallback() {
                @Override
                public void onFinish(UserResult loginResult) {
                    LogUtil.w(TAG,"登录回调:"+loginResult.toString());
                }
            };
        }
        return loginCallback;
    }


    public PayCallback getPayCallback(){
        if (payCallback == null){
            payCallback = new PayCallback() {
                @Override
                public void onFinish(int type,String message) {
                    LogUtil.w(TAG,"支付回调:"+type);
                }
            };
        }
        return payCallback;
    }


    public CertificationCallback getCertificationCallback(){

        if (certificationCallback == null){
            certificationCallback = new CertificationCallback() {
                @Override
                public void result(int type) {
                    LogUtil.w(TAG,"实名认证回调:"+type);
                }
            };
        }
        return certificationCallback;
    }

    public InitCallback getInitCallback(){

        if (initCallback == null){
            initCallback = new InitCallback() {
                @Override
                public void result(int type) {
                    LogUtil.w(TAG,"初始化回调:"+type);
                }
            };
        }
        return initCallback;
    }

    public LogoutCallback getLogoutCallback(){

        if (logoutCallback == null){
            logoutCallback = new LogoutCallback() {
                @Override
                public void result(int type) {

                    LogUtil.w(TAG,"退出登录回调:"+type);
                }
            };
        }
        return logoutCallback;
    }


    public ExitCallback getExitCallback(){

        if (exitCallback == null){
            exitCallback = new ExitCallback() {
                @Override
                public void result(int type) {
                    LogUtil.w(TAG,"退出游戏回调:"+type);
                }
            };
        }
        return exitCallback;
    }

    public static ApiFactory getApi() {
        if (instance == null) {
            instance = new ApiFactory();
        }
        return instance;
    }


    /**
     * Created by the first getApi call, whose thread must have a Looper: both handler fields use
     * Handler(Callback), which binds to the current thread's Looper and delivers every reply
     * there.
     */
    private static ApiFactory instance = null;

    //单例
    private ApiFactory() { }

    //Handler 初始化数据
    Handler InitDataHandler =new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // what 1 means InitProcess returned its settings in msg.obj as an InitEntity; any
            // other value reports failure through result(0).
            if (msg.what == 1){
                InitEntity initEntity = (InitEntity) msg.obj;
                // Flags arrive as strings and only exactly "1" turns one on, so "0" or "true" both
                // give false. The wrapper built in init may set AGREEMENT_SELECT back to false,
                // because this line runs before that wrapper is called.
                Constant.AGREEMENT_SELECT = initEntity.getAgreement_default().equals("1");
                Constant.FLOAT_IMG = initEntity.getIcon_url();
                Constant.SHOW_FLOAT =  initEntity.getShow_icon().equals("1");
                Constant.AGREEMENT_TITLE = initEntity.getAgreement_title();
                Constant.AGREEMENT_URL = initEntity.getAgreement_url();

                //有游戏版本号时才请求更新
                if(!ChannelAndGameUtil.getInstance().getSource_version().isEmpty()){
                    //请求更新是否有更新操作
                    GameForceUpdateProcess gameForceUpdateProcess = new GameForceUpdateProcess(initEntity.getContext());
                    // With a game version present, setup finishes only in UpDataHandler, which
                    // chooses between the update screen and result(1).
                    gameForceUpdateProcess.post(UpDataHandler);
                }else{
                    // Without a game version the update check is skipped and setup counts as a
                    // success.
                    initCallback.result(1);
                };

            }else{
                initCallback.result(0);
            }
            return true;
        }
    });

    //Handler 更新执行
    Handler UpDataHandler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 0 is a failed update check and reports setup failure; a value other than 0 or 1
            // falls through without calling initCallback at all.
            switch (msg.what) {
                case 0: {
                    initCallback.result(0);
                    break;
                }
                case 1: {
                    ForceUpdateEntity forceUpdateEntity = (ForceUpdateEntity) msg.obj;
                    // The server version is an int and the local one a string parsed here: server
                    // 12 against local "10" opens the update screen, while 10 against "10" or "12"
                    // reports success. A local version that is not a decimal integer makes
                    // parseInt throw NumberFormatException.
                    if(forceUpdateEntity.getSourceVersion() > Integer.parseInt(ChannelAndGameUtil.getInstance().getSource_version())){

                        // On this path initCallback is not called, so result(1) is never sent for
                        // a run that opens the update screen.
                        Intent intent = new Intent();
                        intent.setClass(forceUpdateEntity.getContext(), TransparencyActivity.class);
                        intent.putExtra("type",TransparencyActivity.START_UPDATE);
                        intent.putExtra("version",forceUpdateEntity.getSourceVersion());
                        intent.putExtra("content",forceUpdateEntity.getUpdateTips());
                        intent.putExtra("size",forceUpdateEntity.getFileSize());
                        intent.putExtra("url",forceUpdateEntity.getFileUrl());
                        intent.putExtra("force",forceUpdateEntity.getIsForceUpdate());
                        intent.putExtra("server_time",forceUpdateEntity.getServerTime());
                        forceUpdateEntity.getContext().startActivity(intent);

                    }else{
                        initCallback.result(1);
                    }


                    break;
                }

            }
            return true;
        }
    });

    /**
     * 初始化插件
     * 向服务器请求初始化参数
     *
     * @param context  Activity
     */
    public void init(Context context,InitCallback initCallback) {
        // Delegates with debug logging switched off.
        init(context, initCallback, false);
    }

    /**
     * 初始化插件
     *  向服务器请求初始化参数
     *
     * @param context  Activity
     * @param isDebug Debug模式
     */
    public void init(final Context  context, InitCallback initCallback, boolean isDebug) {
        // A null context reports failure at once, before this.initCallback is replaced, so the
        // handlers keep any callback set by an earlier init.
        if (context == null) {
            LogUtil.e(TAG, "初始化失败，上下文为空!");
            initCallback.result(0);
        }else{

            //设备id
            Constant.DEVICE_ID = DeviceInfo.getShareUniqueDeviceId(context);


            x.Ext.init((Application) context.getApplicationContext());
            // Captured once here and read by the wrapper below every time a result is sent.
            final Boolean initMuSDK = JLUtils.initMuSDK(context);

            // The game's callback is wrapped rather than stored, so each result from either
            // handler first forces AGREEMENT_SELECT to false when initMuSDK was true. This
            // overrides the server default, since InitDataHandler sets that field before calling
            // result.
            this.initCallback = new InitCallback() {

                @Override
                public void result(int type) {
                    if(initMuSDK){
                        Constant.AGREEMENT_SELECT = false;
                    }
                    initCallback.result(type);
                }
            };


            //初始化渠道及包名
            ChannelAndGameUtil.getInstance().init(context);
            //调试开关
            LogUtil.isDebug = isDebug;

            // The request is posted last, after the device id, channel data and debug flag are in
            // place; its reply is handled later on InitDataHandler, so init returns before the
            // callback fires.
            InitProcess initProcess = new InitProcess(context);
            initProcess.post(InitDataHandler);

        }
    }


    /**
     * 启动登录
     * @param context   上下文
     * @param loginCallback  登录回调
     */
    public void startLogin(final Activity context, LoginCallback loginCallback) {
        // Delegates with smart false, so a player who is already logged in gets no login screen.
        startLogin(context, loginCallback, false);
    }


    /**
     *
     * @param context  上下文
     * @param loginCallback 登录回调
     * @param smart 是否直接登录
     */
    public void startLogin(final Activity context, LoginCallback loginCallback, Boolean smart) {

        // A null context returns without calling any callback and without storing the new one.
        if (context == null) {
            LogUtil.e(TAG, "fun#startLogin 上下文为空");
            return;
        }



        //给登录结果回调赋值
        if (loginCallback != null) {
            // A null callback leaves the earlier one, or the getter's logging default, in place.
            this.loginCallback = loginCallback;
        }
        // 判断用户是否登陆
        if (smart || (!Constant.IS_LOGIN)) {
            // smart true opens the login screen even when IS_LOGIN is already set; with smart
            // false it opens only when no user is logged in.
            login(context);
        }
    }

    /**
     * 启动登录
     * @param context   上下文
     */
    @SuppressWarnings("unchecked")
    public void login(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "fun#startlogin context is null");
            return;
        }
        // The type extra set below picks which login flow TransparencyActivity shows.
        Intent loginIntent = new Intent(context, TransparencyActivity.class);
        Bundle bundle = new Bundle();

       // The auto-login flag defaults to true when it was never stored, so a saved non-empty token
       // alone gives AUTO_LOGIN (show the saved account); otherwise START_LOGIN (full login).
       if (SharedPreferencesUtil.getBoolean(context, Constant.AUTH_LOGIN, true) && !SharedPreferencesUtil.getString(context, Constant.TOKEN).isEmpty()) { //处理自动登录后不切换账号则直接显示帐号
           bundle.putInt("type", TransparencyActivity.AUTO_LOGIN);
        } else {
            bundle.putInt("type", TransparencyActivity.START_LOGIN);
        }

        loginIntent.putExtras(bundle);
        // Brings an existing TransparencyActivity forward instead of stacking another.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(loginIntent);
    }

    /**
     * 支付接口
     * @param context   上下文
     * @param param {@link OrderInfo}
     */
    public void pay(Context context, OrderInfo param) {
        // 检查参数
        if (param.getUserId() == null || param.getOrderNo() == null || param.getAmount() == null) {
            // Only null is rejected here; values that are present but wrong are caught by the id
            // check or later by PayModel.
            ToastUtils.showToast(context, "支付必填参数有误");
            return;
        }

        // The order's user id must equal the logged-in small id as text, e.g. small id 1024
        // matches "1024" but not "01024" or " 1024".
        if( param.getUserId().equals(String.valueOf(UserModel.getInstance().getSmallId()))){
            // Payment starts only when isNotFastClick returns true; on a repeat tap within a second
            // the call returns silently.
            if(TimeUtils.isNotFastClick()){
                PayModel.getInstance().startPay(context, param);
            }
        }else{
                // A mismatched id stops the payment with a toast; no pay callback is called on
                // this path.
                ToastUtils.showToast(context, "参数有误，请重启游戏");
        }


    }

    /**
     * 上传角色
     * @param context   上下文
     * @param role {@link RoleInfo}
     */
    public void upload_role(Context context, RoleInfo role, UploadRoleCallBack callBack){

        // A failed checkParam shows the null-parameter toast; passing it still needs the same user
        // id match as pay.
        if(role.checkParam()){
            if(role.getUserId().equals(String.valueOf(UserModel.getInstance().getSmallId()))){
                // The callback is passed on only here; on both toast paths it is never called.
                UploadRoleModel.getInstance().upload(context,role,callBack);
            }else{
                ToastUtils.showToast(context, "参数有误，请重启游戏");
            }
        }else {
            ToastUtils.showToast(context, "角色参数不能为NULL");
        }


    }

    /**
     * 主动注销(登出)
     * @param context   上下文
     */
    public void Logout(Context context) {
        // A null context only logs; this method neither opens a screen nor calls logoutCallback.
        if (context == null) {
            LogUtil.e(TAG, "context为null");
        } else {
            Intent logoutIntent = new Intent(context, TransparencyActivity.class);
            Bundle bundle = new Bundle();
            // LOGOUT asks TransparencyActivity for logout; the other types used here are
            // AUTO_LOGIN and START_LOGIN for login, START_UPDATE for update and EXIT_GAME for exit.
            bundle.putInt("type", TransparencyActivity.LOGOUT);
            logoutIntent.putExtras(bundle);
            context.startActivity(logoutIntent);
        }
    }

    /**
     * 显示退出游戏的界面
     * @param context 上下文
     * @param exitCallback  退出回调，由退出弹窗的选择调用（1 退出，0 取消）
     */

    public void ExitGame(Context context,ExitCallback exitCallback){
        // Stored before the null check, so the callback is replaced even when the exit screen
        // cannot be opened.
        this.exitCallback = exitCallback;
        if (context == null) {
            LogUtil.e(TAG, "context为null");
        } else {
            //游戏界面退出游戏的
            Intent exitIntent = new Intent(context, TransparencyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", TransparencyActivity.EXIT_GAME);
            exitIntent.putExtras(bundle);
            context.startActivity(exitIntent);
        }
    }


    /***
     * 设置注销回调
     * @param logoutCallback 注销回调
     */
    public void initLogoutCallback(LogoutCallback logoutCallback) {
        // Passing null makes getLogoutCallback build its logging default on its next call; the
        // same holds for the two setters below.
        this.logoutCallback = logoutCallback;
    }

    /***
     * 设置支付回调
     * @param payCallback 支付回调
     */
    public void initPayCallback(PayCallback payCallback) {

        this.payCallback = payCallback;
    }

    /*
     * 设置实名认证回调
     **/
    public void initCertificationCallback(CertificationCallback callback)
    {
        this.certificationCallback = callback;
    }


    /**
     *开始漂浮
     */
    public void startFloating(Activity context){

        // The float view shows only when both the server flag and the user flag are on;
        // stopFloating closes it whatever the flags, so a ball the player hid still goes.
        if(Constant.SHOW_FLOAT){
            if(Constant.SHOW_FLOAT_USER){
                FloatView.getInstance(context).show();
            }
        }
    }

    /**
     *结束漂浮
     */
    public void stopFloating(Activity context){
        FloatView.getInstance(context).close();
    }


    public void onResume(Activity activity) {
        // Both lifecycle hooks do nothing before login, and stop reporting once IS_LOGIN is
        // cleared.
        if (Constant.IS_LOGIN) {
            UserEquipmentLoginProcess userEquipmentLoginProcess = new UserEquipmentLoginProcess(activity);
            // The reply handler only logs; what values other than 1 and 0 are ignored.
            userEquipmentLoginProcess.post(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what){
                        case 1:
                            LogUtil.e(TAG, "上线成功");
                            break;
                        case 0:
                            LogUtil.e(TAG, "上线失败");
                            break;
                    }
                    return true;
                }
            }));
            // Floating starts right after the online request is posted, not after it succeeds, so
            // it appears even when the report fails.
            startFloating(activity);
        }
    }


    public void onPause(Activity activity) {
        if (Constant.IS_LOGIN) {
            // Mirrors onResume: posts the offline report and then hides the float view without
            // waiting for the reply.
            UserEquipmentDownProcess userEquipmentDownProcess = new UserEquipmentDownProcess(activity);
            userEquipmentDownProcess.post(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what){
                        case 1:
                            LogUtil.e(TAG, "下线成功");
                            break;
                        case 0:
                            LogUtil.e(TAG, "下线失败");
                            break;
                    }
                    return true;
                }
            }));
            stopFloating(activity);
        }
    }


}
