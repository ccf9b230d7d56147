/*
 * Initializes the channel SDK and routes its callbacks to QuickSDK notifiers and the other
 * adapters. `init` starts the channel SDK with a callback that maps code 1 to `initSuccessed` and
 * other codes to `initFailed`. It then registers the pay, real-name and logout callbacks, so pay
 * and logout results reach `PayAdapter` and `UserAdapter` only after `init` has run. `exit` calls
 * the channel exit API and forwards its result. The success and failure helpers call a QuickSDK
 * notifier only when one is registered, and `printThrowableInfo` logs stack traces for the
 * exception overloads.
 */
package com.quicksdk.apiadapter.youlianggame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.velvizo.open.ApiFactory;
import com.velvizo.open.callback.CertificationCallback;
import com.velvizo.open.callback.ExitCallback;
import com.velvizo.open.callback.InitCallback;
import com.velvizo.open.callback.LogoutCallback;
import com.velvizo.open.callback.PayCallback;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter
        implements ISdkAdapter
{
    /**
     * Static copy of `ActivityAdapter.TAG`, taken when this class is initialized.
     */
    private static String TAG = ActivityAdapter.TAG;
    
    /**
     * Never reassigned in this class, so `isShowExitDialog` always returns true.
     */
    private boolean channelHasExitDialog = true;

    @Override
    public boolean isShowExitDialog()
    {
        return channelHasExitDialog;
    }

    @Override
    public void checkUpdate(Activity context)
    {
        
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    @Override
    public String getChannelSdkVersion()
    {
        return "1.2.0";
    }

    /** 
     *  @function：init()方法中初始化渠道SDK并注册各回调。初始化成功后调用initSuccessed()，初始化失败调用initFailed()
    */
    @Override
    public void init(Activity activity)
    {
        Log.d(TAG, "init");
        try
        {
            // 初始化成功和失败
            ApiFactory.getApi().init(activity, new InitCallback() {
                @Override
                public void result(int code) {
                    switch (code) {
                        case 0://初始化失败
                            initFailed("");
                            break;
                        case 1://初始化成功
                            initSuccessed();
                            break;

                        default:
                            initFailed("");
                    }
                }
            });
            // Fetched once and captured by the callback, which relies on `PayAdapter` being a
            // single shared instance.
            final PayAdapter pay = PayAdapter.getInstance();// 支付结果通知
            ApiFactory.getApi().initPayCallback(new PayCallback() {
                @Override
                public void onFinish(int resultCode, String cpOrderID) {
                    // Code 1 goes to success and 0 to failure; any other value, such as -1, is
                    // treated as a cancel.
                    switch (resultCode)
                    {
                        case 0:
                            pay.payFailed(cpOrderID);// 支付失败回调
                            break;

                        case 1:

                            pay.paySuccessed();// 支付成功回调
                            break;

                        default:
                            pay.payCanceled(); // 支付取消回调
                            break;
                    }
                }
            });

            //实名认证回调
            ApiFactory.getApi().initCertificationCallback(new CertificationCallback() {
                @Override
                public void result(int code) {
                    switch (code) {
                        case -1:
                            Log.d(TAG, "实名认证取消");
                            break;
                        case 0:
                            Log.d(TAG, "实名认证失败");
                            break;
                        case 1:
                            Log.d(TAG, "实名认证成功");
                            break;
                        default:
                            break;
                    }

                }
            });

            final UserAdapter userAdapter = UserAdapter.getInstance();
            ApiFactory.getApi().initLogoutCallback(new LogoutCallback() {
                @Override
                public void result(int code) {
                    // On code 1 the floating view is stopped before logout success is reported; 0
                    // and any other code report logout failure.
                    switch (code){
                        case 0 :
                            userAdapter.logoutFailed("");
                            break;
                        case 1 :
                            ApiFactory.getApi().stopFloating(activity);
                             userAdapter.logoutSuccessed();
                            break;
                        default:
                            userAdapter.logoutFailed("");
                    }
                }
            });

        }
        catch (Exception e)
        {
            // An exception in any registration step is reported as an init failure; callbacks
            // registered before the throw stay in place.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /** 
     *  @function：exit()方法调用渠道退出接口。退出成功时调用exitSuccessed()，退出失败调用exitFailed()
    */
    @Override
    public void exit(final Activity activity)
    {
        Log.d(TAG, "exit");
        try
        {
            // 调用渠道退出接口，结果通过回调返回
            ApiFactory.getApi().ExitGame(activity, new ExitCallback() {
                @Override
                public void result(int code) {
                    switch (code){
                        case 0 :
                            exitFailed("");
                            break;
                        case 1 :
                            exitSuccessed();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
        catch (Exception e)
        {
            // 渠道sdk 错误，应继续通知
            ExCollector.reportError(e, ExNode.EXIT);
            Log.e(TAG, "ex " + e.toString());
            // Even when the channel exit call throws, the exit is reported as successful after the
            // error is recorded.
            exitSuccessed();
        }
    }

    public void initSuccessed()
    {
        Log.d(TAG, "init successed");

        if (QuickSDK.getInstance().getInitNotifier() != null)
        {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void initFailed(Throwable exception)
    {
        Log.e(TAG, "init failed");
        // The full trace is logged before the message is passed on.
        printThrowableInfo(exception);
        if (QuickSDK.getInstance().getInitNotifier() != null)
        {
            QuickSDK.getInstance().getInitNotifier().onFailed(exception.getMessage(), "");
        }

    }

    public void initFailed(String msg)
    {
        Log.e(TAG, "init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null)
        {
            // A null message is sent as "".
            QuickSDK.getInstance().getInitNotifier().onFailed(msg != null ? msg : "", "");
        }

    }

    public void exitSuccessed()
    {
        Log.d(TAG, "exit successed");

        if (QuickSDK.getInstance().getExitNotifier() != null){
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(Throwable exception)
    {
        Log.e(TAG, "exit failed");
        printThrowableInfo(exception);

        if (QuickSDK.getInstance().getExitNotifier() != null)
        {
            QuickSDK.getInstance().getExitNotifier().onFailed(exception.getMessage(), "");
        }

    }

    public void exitFailed(String msg)
    {
        Log.e(TAG, "exit failed :" + msg);

        if (QuickSDK.getInstance().getExitNotifier() != null)
        {
            QuickSDK.getInstance().getExitNotifier().onFailed(msg != null ? msg : "", "");
        }

    }

    /**
     * Writes the stack trace into a string through a `PrintWriter` over a `StringWriter`, so
     * `Log.e` can print it in one call. `ex` must be non-null.
     */
    public static void printThrowableInfo(Throwable ex)
    {
        Log.e(TAG, "====printThrowableInfo begin====");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Log.e(TAG, writer.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }

    /**
     * The holder is initialized once, so every caller gets the same adapter.
     */
    public static SdkAdapter getInstance()
    {
        return Helper.sdk;
    }

    private static class Helper
    {
        private static SdkAdapter sdk = new SdkAdapter();
    }

}
