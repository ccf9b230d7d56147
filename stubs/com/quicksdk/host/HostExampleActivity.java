/*
 * Stand-in host: the part of the com.quicksdk framework (not served) that loads the channel plug-in,
 * as a game would see it. It creates AdapterFactory, calls onApplicationInit, init and the lifecycle
 * calls, has one button for each host call, and its notifiers log each result (tag "HostExample").
 */
package com.quicksdk.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.youlianggame.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

public class HostExampleActivity extends Activity {
    public static final String TAG = "HostExample";
    private final IAdapterFactory factory = new AdapterFactory();
    private TextView status;

    /** Logs a result and shows it as the screen's status line. */
    private void log(String line) {
        Log.i(TAG, line);
        runOnUiThread(() -> status.setText(line));
    }

    /** The game's role, as the host hands it to role info and pay. */
    public static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1001");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setGameRolePower("3200");
        return role;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        factory.adtActivity().onApplicationInit(getApplicationContext());
        QuickSDK.getInstance()
                .setInitNotifier(new QuickSDK.InitNotifier() {
                    public void onSuccess() {
                        log("init success");
                    }

                    public void onFailed(String message, String trace) {
                        log("init failed: " + message);
                    }
                })
                .setLoginNotifier(new QuickSDK.LoginNotifier() {
                    public void onSuccess(UserInfo userInfo) {
                        log("login success uid=" + userInfo.getUID() + " token=" + userInfo.getToken());
                    }

                    public void onCancel() {
                        log("login cancel");
                    }

                    public void onFailed(String message, String trace) {
                        log("login failed: " + message);
                    }
                })
                .setLogoutNotifier(new QuickSDK.LogoutNotifier() {
                    public void onSuccess() {
                        log("logout success");
                    }

                    public void onFailed(String message, String trace) {
                        log("logout failed: " + message);
                    }
                })
                .setExitNotifier(new QuickSDK.ExitNotifier() {
                    public void onSuccess() {
                        log("exit success");
                    }

                    public void onFailed(String message, String trace) {
                        log("exit failed: " + message);
                    }
                })
                .setPayNotifier(new QuickSDK.PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extras) {
                        log("pay success order=" + sdkOrderID + " cp=" + cpOrderID);
                    }

                    public void onCancel(String cpOrderID) {
                        log("pay cancel cp=" + cpOrderID);
                    }

                    public void onFailed(String cpOrderID, String message, String trace) {
                        log("pay failed cp=" + cpOrderID + " " + message);
                    }
                });
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("init ...");
        buttons.addView(status);
        button(buttons, "login", "登录", () -> factory.adtUser().login(this));
        button(buttons, "pay", "支付 6 元", this::pay);
        button(buttons, "role", "上报角色", () -> factory.adtUser().setGameRoleInfo(this, role(), false));
        button(buttons, "logout", "注销", () -> factory.adtUser().logout(this));
        button(buttons, "exit", "退出", () -> factory.adtSdk().exit(this));
        button(buttons, "extend105", "实名信息(105)", () -> {
            if (factory.adtExtend().isFunctionSupported(105)) {
                factory.adtExtend().callFunctionWithParamsCallBack(this, 105, result -> log("extend 105: " + result[0]));
            } else {
                log("extend 105 not supported");
            }
        });
        setContentView(buttons);
        factory.adtActivity().onCreate(this);
        factory.adtSdk().init(this);
    }

    private void button(LinearLayout parent, String tag, String text, Runnable action) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    private void pay() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp" + System.currentTimeMillis());
        order.setGoodsName("60钻石");
        order.setCount(1);
        order.setAmount(6.0);
        order.setExtrasParams("extras");
        // The host's own order ids start with its channel type.
        String orderID = AppConfig.getInstance().getChannelType() + "" + System.currentTimeMillis();
        factory.adtPay().pay(this, orderID, "diamond60", order, role());
    }

    @Override
    protected void onStart() {
        super.onStart();
        factory.adtActivity().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        factory.adtActivity().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        factory.adtActivity().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        factory.adtActivity().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        factory.adtActivity().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        factory.adtActivity().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        factory.adtActivity().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        factory.adtActivity().onActivityResult(this, requestCode, resultCode, data);
    }
}
