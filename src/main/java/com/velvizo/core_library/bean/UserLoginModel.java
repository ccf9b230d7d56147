/*
 * Applies login and logout results to shared state. A main-account login fills UserModel and the
 * head-image pref. A small-account login adds the small id and token, sets Constant.IS_LOGIN,
 * starts the real-name check and shows the float toast. Logout clears these again and closes
 * TransparencyActivity. loginCallBackData builds the game's UserResult from fields written by both
 * login methods, so it gives full data only after both have run.
 */
package com.velvizo.core_library.bean;

import android.app.Activity;
import android.content.Context;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.entity.UserLoginEntity;
import com.velvizo.core_library.entity.UserSmallLoginEntity;
import com.velvizo.core_library.utils.FloatToast;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.open.ApiFactory;
import com.velvizo.open.result.UserResult;

public class UserLoginModel {

    private static final String TAG = "UserLoginModel";

    private static UserLoginModel instance;

    public static UserLoginModel getInstance() {
        if (instance == null) {
            instance = new UserLoginModel();
        }
        return instance;
    }

    private UserLoginModel() {

    }
    /**
     * Copies the main-account fields into the UserModel singleton; the avatar url is also kept in the
     * prefs, where the float menu reads it.
     */
    public void loginSuccess(Context context, UserLoginEntity entity) {
        UserModel.getInstance().setUserId(entity.getUserId());
        UserModel.getInstance().setToken(entity.getToken());
        UserModel.getInstance().setUsername(entity.getAccount());
        UserModel.getInstance().setAgeStatus(entity.getAgeStatus());
        UserModel.getInstance().setIdCard(entity.getIdCard());
        UserModel.getInstance().setRealName(entity.getRealName());
        UserModel.getInstance().setHeadImg(entity.getHeadImg());
        SharedPreferencesUtil.putString(context, Constant.HEAD_IMG, entity.getHeadImg());
    }

    /**
     * TransparencyActivity.instance must already be set, because doRealAuthCheck is called on it
     * without a null check.
     */
    public void smallLoginSuccess(Activity context, UserSmallLoginEntity entity) {

        if (context == null){
            LogUtil.e("context","context==null");
        }else {
            LogUtil.e("context",context.toString());
        }

        UserModel.getInstance().setSmallId(entity.getSmallId());
        UserModel.getInstance().setSmallToken(entity.getToken());

        // Marks the session as logged in; LogoutSuccess sets it back to false.
        Constant.IS_LOGIN = true;

        TransparencyActivity.instance.doRealAuthCheck();

        FloatToast.getInstance(context,3000).show();

    }

    /**
     * context must be an Activity, since it is cast for stopFloating. UserModel is cleared before
     * TransparencyActivity.instance is closed.
     */
    public void LogoutSuccess(Context context)
    {
        Constant.IS_LOGIN = false;
        UserModel.getInstance().clear();
        ApiFactory.getApi().stopFloating((Activity) context);
        TransparencyActivity.instance.closeActivity();
    }

    public void loginCallBackData()
    {
        UserResult userResult = new UserResult();
        // The game receives the small id as its user id and the small token as its token, while
        // age status, real name and id card come from the main-account fields. The result code is
        // always 1 here.
        userResult.setUserId(String.valueOf(UserModel.getInstance().getSmallId()));
        userResult.setAgeStatus(UserModel.getInstance().getAgeStatus());
        userResult.setRealName(UserModel.getInstance().getRealName());
        userResult.setIdCard(UserModel.getInstance().getIdCard());
        userResult.setToken(UserModel.getInstance().getSmallToken());
        userResult.setResultCode(1);

        // If no login callback is registered, the result is dropped.
        if (ApiFactory.getApi().getLoginCallback() != null) {
            ApiFactory.getApi().getLoginCallback().onFinish(userResult);
        }
    }
}
