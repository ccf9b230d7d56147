/*
 * Base class that a channel SDK extends. initApplication must run first, because it loads the
 * preferences and the server URLs; initGameActivity then keeps the game's activity. A channel
 * subclass calls onGotUserInfo or onGotOrderInfo to have the platform server verify a login or
 * create an order. Both forward the outcome to the game's callback and record failures through
 * commitLog. Activation and enter-data reports go through the private post, which only logs the
 * answer.
 */
package com.midevio.master.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterInitCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.callback.JSMasterTypeCallBack;
import com.midevio.master.contacts.Constant;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterActivationInfo;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.JSMasterLogTrackInfo;
import com.midevio.master.entity.collect.JSMasterEnterDataChannel;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.pay.JSMasterPayChannel;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterLoginChannel;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterGotUserTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.JsonParseUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.OaidUtil;
import com.midevio.master.utils.UpdateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;

/**
 * The platform side of a channel SDK: the application and activity start, the login verify and
 * order requests to the platform server, the activation, enter-data and failure-log reports, and
 * the game callbacks a channel subclass answers. onCreate keeps the game's (possibly recreated)
 * activity; the other lifecycle calls do nothing here.
 */
public abstract class JSMasterBaseSDK {
    /** A pay asked for within this many milliseconds of the last one is too frequent. */
    private static final long PAY_INTERVAL = 2000;

    /**
     * Set by initGameActivity, and replaced by onCreate whenever onCreate receives an activity.
     */
    protected Activity mActivity;
    /**
     * Kept from initApplication.
     */
    protected JSMasterConfig config;
    /**
     * Stored by login, for the subclass to answer once its channel login ends.
     */
    protected JSMasterCallBack<JSMasterGotUserInfo> loginCallBack;
    /**
     * Stored by doPayBySDK, for the subclass to answer once its pay ends.
     */
    protected JSMasterCallBack<Bundle> payCallBack;
    protected JSMasterInitCallBack initCallBack;
    /**
     * Null until setScreenCapturer is called, and the capture itself may return null.
     */
    protected JSScreenCapturer screenCapturer;
    /** When the last pay was started. */
    protected long startTime;

    public abstract String[] getConfigKeys();

    /**
     * Sent with every activation and enter-data report.
     */
    public abstract String getChannelName();

    public abstract String getUsername();

    /**
     * Keeps the config, reads the settings, then fetches the OAID and the device's unique id and
     * reports the activation.
     */
    public void initApplication(final Application application, JSMasterConfig config) {
        this.config = config;
        // Creates the preference singleton first, so that later AppPreference.instance() calls
        // find it.
        AppPreference.getInstance(application);
        // The server URLs must be loaded before any post uses URL_COLLECT.
        JSMasterHttp.init(application);
        // The activation is posted only from the OAID success path. It is sent after the unique-id
        // lookup ends, whether that lookup succeeds or fails.
        OaidUtil.invokeInitOaid(application, new OaidUtil.OaidCallback() {
            @Override
            public void onOaidSuccess(String oaid) {
                JSUniqueIDUtil.getUniqueId(application, new JSMasterCallBack<String>() {
                    @Override
                    public void onSuccess(String uniqueId) {
                        // islogin false marks the startup activation; a verified login posts the
                        // activation again with true.
                        postActivation(application, false);
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo errorInfo) {
                        postActivation(application, false);
                    }
                });
            }
        });
    }

    /** Keeps the game's activity, which every channel call and request uses, and checks for an update. */
    public void initGameActivity(final Activity activity) {
        mActivity = activity;
        // Only the url is used. A null or empty url means there is no update; any other url is
        // opened through an ACTION_VIEW intent.
        UpdateUtil.checkUpdate(activity, ConfigUtil.getAppgameAppId(activity), getChannelName(), new JSMasterTypeCallBack() {
            @Override
            public void onSuccess(int type, String url) {
                if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }

    public void onCreate(Context context) {
        // A context that is not an activity leaves the kept activity unchanged.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void onRestart(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onConfigurationChanged(Context context, Configuration configuration) {
    }

    public void onSaveInstanceState(Context context, Bundle bundle) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> switchAccountListener) {
    }

    public void setScreenCapturer(JSScreenCapturer screenCapturer) {
        this.screenCapturer = screenCapturer;
    }

    public void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> loginCallBack) {
        // The base only stores the callback. The subclass runs its channel's login and can finish
        // it through onGotUserInfo.
        this.loginCallBack = loginCallBack;
    }

    public void logout(Context context, JSMasterCallBack<String> logoutCallBack) {
    }

    public void quit(Context context, JSMasterQuitCallBack quitCallBack) {
    }

    public boolean hadPlatformQuitUI() {
        return false;
    }

    public void destroySDK(Context context) {
    }

    public String getPlatformVersion() {
        return Constant.SDK_VERSION;
    }

    public void doPayBySDK(Context context, JSMasterCpPayInfo cpPayInfo, JSMasterCallBack<Bundle> payCallBack) {
        this.payCallBack = payCallBack;
        // Records the start time for timeOut checks on the next pay request.
        startTime = System.currentTimeMillis();
    }

    /** True once the pay interval since lastTime has passed. */
    protected boolean timeOut(long lastTime) {
        // The comparison is strictly greater. 1500 ms later gives false, exactly 2000 ms also
        // gives false, and 2001 ms gives true.
        return System.currentTimeMillis() - lastTime > PAY_INTERVAL;
    }

    /** Entering the game reports the enter data to the platform server. */
    public void submitUserInfo(Context context, JSMasterGameAction action, JSMasterPlatformSubUserInfo info) {
        // Other actions, and a null info, send nothing.
        if (action == JSMasterGameAction.ENTER_GAME && info != null) {
            post(JSMasterHttp.URL_COLLECT, new JSMasterEnterDataChannel(context, info, getChannelName()).build());
        }
    }

    public void reportGameEvent(JSMasterGameAction action) {
        LogUtil.i("reportGameEvent: " + action);
    }

    /**
     * Has the platform server verify the channel's login result; a verified login is also
     * reported as an activation with islogin.
     */
    protected void onGotUserInfo(final Context context, String channel, Map<String, String> result,
                                 final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        // The verify request carries the channel name and the channel's raw result map.
        JSMasterGotUserTask.newInstance(context).doRequest(new JSMasterLoginChannel(context, channel, result),
                new JSMasterCallBack<JSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(JSMasterGotUserInfo userInfo) {
                        // The activation is posted before the game hears of the login.
                        postActivation(context, true);
                        callBack.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo errorInfo) {
                        // The failure is logged to the platform server before the game's callback
                        // runs.
                        commitLog(context, JSMasterLogTrackInfo.KEY_METHOD_LOGIN, errorInfo);
                        callBack.onFailed(errorInfo);
                    }
                });
    }

    /**
     * Has the platform server create the order; an answer without an order id is a failed pay.
     */
    public void onGotOrderInfo(final Context context, String channel, String token, JSMasterCpPayInfo cpPayInfo,
                               Map<String, Object> extra, final JSMasterCallBack<JSMasterGotPayInfo> callBack) {
        // The params combine the channel, the token, the game's pay info and the channel's extras.
        Map<String, Object> params = new JSMasterPayChannel(context, channel, token, cpPayInfo, extra).build();
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_ORDER, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSMasterGotPayInfo payInfo = JsonParseUtil.parsePayResponse(response);
                    // A null or empty order id counts as a failed order, even when the response
                    // parsed.
                    if (TextUtils.isEmpty(payInfo.getOrderId())) {
                        failed(new JSMasterErrorInfo(-100201, "下单失败"));
                    } else {
                        callBack.onSuccess(payInfo);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is reported as a network error.
                    failed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
                // As JSMasterHttpCallBack states, this also covers the case where every attempt
                // failed.
                failed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }

            // Every failure path logs first and then tells the caller.
            private void failed(JSMasterErrorInfo errorInfo) {
                commitLog(context, JSMasterLogTrackInfo.KEY_METHOD_PAY, errorInfo);
                callBack.onFailed(errorInfo);
            }
        });
    }

    private void postActivation(Context context, boolean islogin) {
        // Shared by the startup report (islogin false) and a verified login (islogin true).
        post(JSMasterHttp.URL_COLLECT, new JSMasterActivationInfo(context, getChannelName()).buildParams(islogin));
    }

    private void commitLog(Context context, String method, JSMasterErrorInfo errorInfo) {
        // The error code is wrapped in a mutable list of one element; the message is passed
        // separately.
        JSMasterLogTrackInfo.getInstance(context, this, method, errorInfo.getErrorMsg(),
                new ArrayList<Object>(Collections.singletonList(errorInfo.getErrorCode()))).commit();
    }

    private static void post(String url, Map<String, Object> params) {
        // Fire and forget: the answer or the failure is only logged, and no caller is told.
        JSMasterAsyTask.newInstance().doPost(url, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(url + " -> " + response);
            }

            @Override
            public void onCancel() {
                LogUtil.e(url + " failed");
            }
        });
    }
}
