/*
 * User-side adapter that forwards login, logout, exit, the account centre, game data, real-name
 * and age queries, and extension events to the M9377SDK singleton. Channel ids come from
 * TaldaLiaSDK and are returned as strings. The constructor initialises M9377SDK with the channel
 * info, so that call happens as soon as this adapter is built. extendedFunctionInterface first
 * offers each request to the plugins and handles code 8 itself only if no plugin claims it. Many
 * other interface methods are empty or return null.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taldalia.sdk.extension.plugin.TaldaLiaExtraPlugin;
import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.Arrays;

import org.json.JSONObject;

public class M9377User implements IUser {
    /**
     * isSupportMethod checks names against this list, so realName and queryAge, though implemented
     * below, are not in it.
     */
    private String[] supportedMethods = {"login", "switchLogin", "logout", "exit", "getCurrChannel", "getSubChannel"};//注意这里面的方法名要跟接口的方法名一致才行
    private String TAG = "TaldaLiaSDK--";

    /**
     * The context argument is not used; init failures are caught and printed, so construction
     * succeeds even when M9377SDK init throws.
     */
    public M9377User(Activity context) {
        try {
            M9377SDK.getInstance().initM9377(TaldaLiaSDK.getInstance().getChannelInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        M9377SDK.getInstance().login();
    }

    @Override
    public void logout() {
        Log.d(TAG, "M9377User.logout()");
        M9377SDK.getInstance().logout();
    }


    @Override
    public void exit() {
        Log.d(TAG, "M9377User.exit()");
        M9377SDK.getInstance().exit();

    }

    @Override
    public boolean showAccountCenter() {
        M9377SDK.getInstance().showUserCenter();
        // Returns true without any result from the SDK call.
        return true;
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        M9377SDK.getInstance().submitGameData(userExtraData);
    }

    //扩展函数
    @Override
    public void extEventFunc(String jsonData) {
        TaldaLiaLog.e(TAG + ": 融合extEventFunc接口调用成功");
        M9377SDK.getInstance().extEventFunc(jsonData);

    }

    @Override
    public void switchLogin() {
        M9377SDK.getInstance().switchLgoin();

    }

    @Override
    public String getCurrChannel(Context context) {
        // Concatenating "" turns the channel id into its string form, e.g. 1001 becomes "1001".
        return TaldaLiaSDK.getInstance().getCurrChannelId()+"";
    }

    @Override
    public String getSubChannel(Context context) {
        return TaldaLiaSDK.getInstance().getSubChannelId()+"";
    }

    @Override
    public void realName() {
        TaldaLiaLog.d("M9377User.realName()...");
        M9377SDK.getInstance().realName();
    }


    @Override
    public void loginCustom(String type) {
    }

    @Override
    public void queryAge(int status) {
        TaldaLiaLog.d("M9377User.sdkQueryAge()...");
        M9377SDK.getInstance().queryAge(status);
    }


    @Override
    public void scanningFunction(Context context, String contents) {
        TaldaLiaLog.d("scanningFunction " + contents);
    }

    @Override
    public void extendedFunctionInterface(Context context, int func, String msg) {
        TaldaLiaLog.d("LeLanUser.extendedFunctionInterface() code=" + func + " msg=" + msg);
        // A true return means a plugin handled the request, so the built-in cases below are
        // skipped.
        if (TaldaLiaPlugins.getInstance().handleExtendedFunction(context, func, msg)) {
            return;
        }
        switch (func) {
            case 8://跳转到渠道商店评价
                // Uses the SDK's context and the app's own package name rather than the context
                // argument. The outcome is reported back through onExtendedFunctionInterfaceResult
                // with code 8 and a success flag.
                TaldaLiaExtraPlugin.jumpToStore(TaldaLiaSDK.getInstance().getContext(), TaldaLiaSDK.getInstance().getContext().getPackageName(),
                        "com.xiaomi.market", new ResultListener() {
                            @Override
                            public void onSuccessResult(int code, String msg) {
                                TaldaLiaLog.d("jumpToStore.onSuccess: code=" + code + " msg=" + msg);
                                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(8,true,msg);
                            }

                            @Override
                            public void onFailResult(int code, String msg) {
                                TaldaLiaLog.d("jumpToStore.onFail: code=" + code + " msg=" + msg);
                                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(8,false,msg);
                            }
                        });
                // Other func values fall through with no action and no result callback.
                break;
        }
    }

    @Override
    public String parameterObtainInterface(Context context, int func, String msg) {
        // Returns null for every func and msg.
        return null;
    }

    @Override
    public void queryProducts() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void queryBindPhone(int type) {
    }

    @Override
    public void SpecialPrivilegeDetection(int type) {
    }

    @Override
    public void userExtraMethodEntrance(int type) {
    }

    @Override
    public String querySwitchStatus(JSONObject type) {
        return null;
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public String getChannelDealer(Context context) {
        // Fixed value, whatever context is passed.
        return "kupai";
    }

    @Override
    public String getADParams(Context context) {
        return "";
    }


}
