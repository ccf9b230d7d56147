/*
 * Covers login, account, real-name, anti-addiction and other extended requests. The String methods
 * return the channel's answer directly, while the void ones give no result of their own.
 */
package com.taldalia.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * The channel's user plug-in, named in the channel config; TaldaLiaUser hands it the game's
 * calls. isSupportMethod takes these method names.
 */
public interface IUser {
    boolean isSupportMethod(String methodName);

    void login();

    void logout();

    void exit();

    boolean showAccountCenter();

    void submitExtraData(UserExtraData extraData);

    void extEventFunc(String jsonData);

    void switchLogin();

    String getCurrChannel(Context context);

    String getSubChannel(Context context);

    void realName();

    void loginCustom(String type);

    void queryAge(int status);

    void scanningFunction(Context context, String contents);

    void extendedFunctionInterface(Context context, int func, String msg);

    /**
     * Unlike extendedFunctionInterface, returns its answer at once, as a String.
     */
    String parameterObtainInterface(Context context, int func, String msg);

    void queryProducts();

    void realNameRegister();

    void queryAntiAddiction();

    void queryBindPhone(int type);

    void SpecialPrivilegeDetection(int type);

    void userExtraMethodEntrance(int type);

    /**
     * Takes a JSONObject, not a string as extEventFunc does.
     */
    String querySwitchStatus(JSONObject type);

    void postGiftCode(String giftCode);

    String getChannelDealer(Context context);

    String getADParams(Context context);
}
