package com.pgame.sdkall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.PrivacyCallback;
import com.pgame.sdkall.listener.SDKListener;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the QianYou channel SDK's manager (a sign-in and billing service, not served).
 * It answers through the listener given to init, later on the main looper as the SDK would:
 * init succeeds; each login returns a new user that this manager made, signed with
 * MD5(userId + platformId + timestamp) in lower-case hex; logout reports 0, and so does the float
 * ball's account switch (switchAccountFromFloatBall); exit asks in a dialog and reports 0 on quit,
 * -1 on cancel; pay answers unpaid (-1) unless a test's own call to setPaid(true) sets it paid. The
 * privacy call shows a dialog whose agree and disagree buttons reach the callback. Role reports, orders and lifecycle
 * calls are only logged; the last order is kept.
 */
public class QYManager {
    public static final String PLATFORM_ID = "1";
    private static final String TAG = "QYManager";
    private static final QYManager INSTANCE = new QYManager();

    private int users;
    private SDKListener listener;
    private Context context;
    private boolean paid;
    private QYPayInfo lastPayInfo;

    public static QYManager getInstace() {
        return INSTANCE;
    }

    public void init(SdkInitInfo initInfo, SDKListener listener) {
        this.listener = listener;
        this.context = initInfo.getmCtx();
        answer(() -> listener.onInit(initInfo.getmCtx() != null ? 0 : -1));
    }

    public void login() {
        CallbackInfo info = new CallbackInfo();
        info.userId = "qy" + System.currentTimeMillis() + "_" + ++users;
        info.platformId = PLATFORM_ID;
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.sign = md5(info.userId + info.platformId + info.timestamp);
        answer(() -> listener.onLogin(info, 0));
    }

    public void logout() {
        answer(() -> listener.onLogout(0));
    }

    public void sdkExit() {
        new AlertDialog.Builder(context).setTitle("退出游戏").setMessage("确定要退出游戏吗？").setCancelable(false)
                .setPositiveButton("退出", (DialogInterface dialog, int which) -> answer(() -> listener.onExit(0)))
                .setNegativeButton("取消", (DialogInterface dialog, int which) -> answer(() -> listener.onExit(-1)))
                .show();
    }

    /** The user logs out through the SDK's float ball to change account. */
    public void switchAccountFromFloatBall() {
        answer(() -> listener.onLogout(0));
    }

    public void sdkDestroy() {
        Log.d(TAG, "sdkDestroy");
    }

    public void pay(QYPayInfo payInfo) {
        lastPayInfo = payInfo;
        boolean result = paid;
        answer(() -> listener.onPay(result ? 0 : -1));
    }

    public void sdkRoleInfo(RoleInfos roleInfos) {
        Log.d(TAG, "sdkRoleInfo " + roleInfos);
    }

    public void showPrivace(Activity activity, PrivacyCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》")
                .setCancelable(false)
                .setPositiveButton("同意", (DialogInterface dialog, int which) ->
                        callback.Agree(1, "用户协议", "隐私政策"))
                .setNegativeButton("不同意", (DialogInterface dialog, int which) -> callback.disAgree())
                .show();
    }

    public void onStart(Activity activity) { Log.d(TAG, "onStart"); }

    public void onPause(Activity activity) { Log.d(TAG, "onPause"); }

    public void onResume(Activity activity) { Log.d(TAG, "onResume"); }

    public void onStop(Activity activity) { Log.d(TAG, "onStop"); }

    public void onNewIntent(Activity activity, Intent intent) { Log.d(TAG, "onNewIntent"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /** Only a test's own call sets the pay answer to paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public QYPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    private void answer(Runnable result) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(result);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
