/*
 * Bridges QuickSDK's user interface to the channel SDK reached through ApiFactory. login starts
 * the channel's login screen, and its callback either reports a failure or stores age data in
 * ExtendAdapter, builds a UserInfo and hands it to Connect for server-side login before showing
 * the floating button. logout and role upload forward to the same API, and role upload reads the
 * UID of the stored UserInfo, so it needs an earlier successful login. The userInfo field is the
 * state shared across calls: each login or account switch replaces it and logoutSuccessed clears
 * it. Results reach the game through QuickSDK's login, switch-account and logout notifiers, and
 * each of these is null-checked before use.
 */
package com.quicksdk.apiadapter.youlianggame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.velvizo.open.ApiFactory;
import com.velvizo.open.bean.RoleInfo;
import com.velvizo.open.callback.LoginCallback;
import com.velvizo.open.callback.UploadRoleCallBack;
import com.velvizo.open.result.UserResult;

/**
 * Used as a single instance obtained through getInstance, so every caller reads and writes the
 * same userInfo.
 */
public class UserAdapter implements IUserAdapter {
    /**
     * Null until loginSuccessed or switchAccountSuccessed runs, and set back to null by
     * logoutSuccessed; getUserInfo returns it as is.
     */
    private UserInfo userInfo = null;

    private String TAG = ActivityAdapter.TAG;
    private boolean enterGame = false;


    @Override
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        try {
            ApiFactory.getApi().startLogin(activity, new LoginCallback() {
                @Override
                public void onFinish(UserResult result) {
                    // The callback handles only result codes 0 and 1; any other code matches no
                    // case, so no notifier is called and userInfo is left unchanged.
                    switch (result.getResultCode()) {
                        case 0:
                            //登录失败
                            UserAdapter.this.loginFailed(result.getResultCode() + "");
                            break;
                        case 1:
                            //登录成功
                            String userid = result.getUserId();
                            String token = result.getToken();
                            //实名状态交给扩展接口(105)，年龄取身份证上的出生日期
                            ExtendAdapter.getInstance().setAdultChannel(result.getAgeStatus() == 1);
                            ExtendAdapter.getInstance().setAgeChannel(result.getAgeStatus() == 1
                                    ? Utiles.getAgeByBirthday(result.getIdCard().substring(6, 14)) : -1);
                            //登录回调
                            UserAdapter.this.loginSuccessed(activity, userid, "", token);
                            //启动浮标
                            ApiFactory.getApi().startFloating(activity);
                            break;
                    }

                }
            });

        } catch (Exception t) {
            // Only exceptions thrown while startLogin runs are caught here. They are reported
            // under the LOGIN node and then become a login failure carrying the exception message.
            ExCollector.reportError(t, ExNode.LOGIN);
            loginFailed(t);
        }

    }

    @Override
    public void logout(final Activity activity) {
        Log.d(TAG, "logout");

        try {
            //退出登录
            ApiFactory.getApi().Logout(activity);
        } catch (Exception t) {
            ExCollector.reportError(t, ExNode.LOGOUT);
            logoutFailed(t);
        }

    }

    @Override
    public void setGameRoleInfo(final Activity activity, GameRoleInfo gameRole, boolean createRole) {
        Log.d(TAG, "setGameRoleInfo");

        // Precondition: a login or account switch must already have succeeded, because the upload
        // below takes the user ID from the stored userInfo, which is null before then.
        CheckGameRoleInfo.setGameRoleInfo(gameRole);

        //上传角色信息
        RoleInfo roleInfo = new RoleInfo();

        // 此处userid,请传用户的唯一id，login回调里的user_id.不能传其他的id
        roleInfo.setUserId(getUserInfo(activity).getUID());

        roleInfo.setServerId(gameRole.getServerID());
        roleInfo.setServerName(gameRole.getServerName());

        roleInfo.setRoleId(gameRole.getGameRoleID());
        roleInfo.setRoleName(gameRole.getGameRoleName());

        roleInfo.setRoleLevel(gameRole.getGameRoleLevel());

        roleInfo.setCombatNumber(gameRole.getGameRolePower());


        ApiFactory.getApi().upload_role(activity, roleInfo, new UploadRoleCallBack() {

            @Override
            public void result(int resultCode) {
                // The upload result is only logged: 0 means failure, 1 means success, and any
                // other code means the request itself failed. The game is not notified in any of
                // these cases.
                switch (resultCode) {
                    case 0:
                        //上传失败
                        Log.d(TAG, "上传信息失败");
                        break;
                    case 1:
                        Log.d(TAG, "上传信息成功");

                        break;
                    default:
                        Log.d(TAG, "上传信息接口请求失败");

                        break;
                }
            }


        });
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    /**
     * Replaces any earlier userInfo with a new one built from the channel's ID and token. Connect
     * then completes the login on the server and reports to the login notifier.
     */
    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        enterGame = true;
        Log.d(TAG, "login successed");

        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        // 调用服务器接口
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    /**
     * Uses the exception message as the failure text, so a message of null is passed on as null.
     * The String overload below replaces null with "".
     */
    public void loginFailed(Throwable t) {
        Log.e(TAG, "login failed");
        SdkAdapter.printThrowableInfo(t);

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(t.getMessage(), "");
        }
    }

    public void loginFailed(String content) {
        Log.e(TAG, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginCanceled() {
        Log.d(TAG, "login canceled");

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * Works like loginSuccessed, but Connect reports the result to the switch-account notifier
     * instead of the login notifier.
     */
    public void switchAccountSuccessed(Activity activity, String uid, String userName,
                                       String token) {
        enterGame = true;
        Log.d(TAG, "switchAccount successed");

        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        // 调用服务器接口
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    public void switchAccountFailed(String content) {
        Log.e(TAG, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" :
                    content, "");
        }
    }

    public void switchAccountCanceled() {
        Log.d(TAG, "switchAccount canceled");

        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * Clears userInfo before notifying, so getUserInfo returns null from then on, and any role
     * upload needs a new login first.
     */
    public void logoutSuccessed() {
        Log.d(TAG, "logout successed");

        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(Throwable t) {
        Log.e(TAG, "logout failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(t.getMessage(), "");
        }
    }

    public void logoutFailed(String content) {
        Log.e(TAG, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content,
                    "");
        }
    }

    /**
     * The holder class is initialised only when getInstance is first called, and the JVM runs that
     * initialisation once, so exactly one adapter is ever created.
     */
    public static UserAdapter getInstance() {

        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }
}
