package com.taldalia.game.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendavel.tools.utils.FIleUtils;
import com.taldalia.sdk.ISDKListener;
import com.taldalia.sdk.PayParams;
import com.taldalia.sdk.TaldaLiaPay;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.TaldaLiaUser;
import com.taldalia.sdk.UserExtraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xcrash.SYMonitorCrash;

/**
 * Stand-in for the game, the host the framework is built into (not rebuilt here). The splash starts
 * it through GAME_ACTIVITY_NAME. It initialises the framework, forwards its lifecycle, has one
 * button for each game call (login, switch account, logout, exit, pay, role events, the store
 * extended function) and logs each result the framework hands it, on screen and in results.
 * It also initialises the crash monitor as a game does, with the settings of the channel config.
 */
public class GameActivity extends Activity implements ISDKListener {
    private static final String TAG = "GameActivity";

    /** Each result the framework handed the game, in order. */
    public final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildScreen());
        TaldaLiaSDK.getInstance().setSDKListener(this);
        TaldaLiaSDK.getInstance().init(this);
        TaldaLiaSDK.getInstance().onCreate(savedInstanceState);
        initCrashMonitor();
    }

    private void initCrashMonitor() {
        String file = "taldalia_channel_config.properties";
        SYMonitorCrash monitor = SYMonitorCrash.getInstance();
        monitor.setDomainName(FIleUtils.getConfig(this, file, "TALDALIA_API_DOMAIN"));
        monitor.init(getApplication(), FIleUtils.getConfig(this, file, "TALDALIA_CRASH_APP_ID"),
                FIleUtils.getConfig(this, file, "TALDALIA_CRASH_APP_VERSION"),
                (code, msg, config) -> runOnUiThread(() -> log("crash monitor " + code + " " + config)));
    }

    private View buildScreen() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(24, 24, 24, 24);
        addButton(column, "login", "登录", v -> login());
        addButton(column, "switch", "切换账号", v -> switchAccount());
        addButton(column, "logout", "注销", v -> logout());
        addButton(column, "exit", "退出", v -> exit());
        addButton(column, "pay", "支付 6元 60元宝", v -> pay("60元宝", 600, 60));
        addButton(column, "role", "角色登录上报", v -> {
            submitRoleData(3);
            roleEvent("roleLogin");
        });
        addButton(column, "store", "商店评价", v -> extendedFunction(8, ""));
        logView = new TextView(this);
        column.addView(logView);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        return scroll;
    }

    private void addButton(LinearLayout column, String tag, String text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(click);
        column.addView(button);
    }

    public void login() {
        TaldaLiaUser.getInstance().login();
    }

    public void switchAccount() {
        TaldaLiaUser.getInstance().switchLogin();
    }

    public void logout() {
        TaldaLiaUser.getInstance().logout();
    }

    public void exit() {
        TaldaLiaUser.getInstance().exit();
    }

    /** price in fen; the product name carries the count, buyNum is that count. */
    public void pay(String productName, int price, int buyNum) {
        PayParams params = new PayParams();
        params.setProductId("p" + buyNum);
        params.setProductName(productName);
        params.setPrice(price);
        params.setBuyNum(buyNum);
        params.setRoleId("r1001");
        params.setRoleName("剑客");
        params.setRoleLevel(10);
        params.setVip("1");
        params.setServerId("s1");
        params.setServerName("一区");
        params.setOrderID("cp" + System.currentTimeMillis());
        params.setExtension("https://game.example/pay/notify");
        TaldaLiaPay.getInstance().pay(params);
    }

    /** The role's data with this event type, through extEventFunc. */
    public void roleEvent(String eventType) {
        try {
            JSONObject json = new JSONObject().put("eventType", eventType).put("serverID", "s1")
                    .put("serverName", "一区").put("roleID", "r1001").put("roleName", "剑客")
                    .put("roleCTime", "1700000000000").put("roleLevel", "10").put("roleGender", "男")
                    .put("vip", "1").put("power", "1200");
            TaldaLiaUser.getInstance().extEventFunc(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void submitRoleData(int dataType) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        TaldaLiaUser.getInstance().submitExtraData(data);
    }

    public void extendedFunction(int func, String msg) {
        TaldaLiaUser.getInstance().extendedFunctionInterface(this, func, msg);
    }

    private void log(String line) {
        results.add(line);
        Log.d(TAG, line);
        logView.append(line + "\n");
    }

    @Override
    public void onResult(int code, String msg) {
        log("onResult " + code + " " + msg);
    }

    @Override
    public void onLoginResult(String result) {
        log("login " + result);
    }

    @Override
    public void onSwitchAccount() {
        log("switch account");
    }

    @Override
    public void onExtendedFunctionInterfaceResult(int func, boolean success, String msg) {
        log("extended " + func + " " + success + " " + msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TaldaLiaSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TaldaLiaSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaldaLiaSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaldaLiaSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaldaLiaSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaldaLiaSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TaldaLiaSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaldaLiaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TaldaLiaSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TaldaLiaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        TaldaLiaSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TaldaLiaSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TaldaLiaSDK.getInstance().onSaveInstanceState(outState);
    }
}
