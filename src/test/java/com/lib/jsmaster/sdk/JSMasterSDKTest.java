package com.lib.jsmaster.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.lib.solnelix.sdk.ActionCode;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterCpUserInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.MD5;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.QYPayInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSMasterSDKTest {
    private HttpServer server;
    /** The form fields of each request, by path, in arrival order. */
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(exchange.getRequestBody());
            synchronized (requests) {
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
            }
            byte[] body = answer(path, form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        JSMasterHttp.init(app);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSMasterHttp.URL_LOGIN_VERIFY = base + "/login";
        JSMasterHttp.URL_ORDER = base + "/order";
        JSMasterHttp.URL_DEVICEID = base + "/device";
        JSMasterHttp.URL_COLLECT = base + "/collect";
        JSMasterHttp.URL_COMMIT_LOG = base + "/log";
        JSMasterHttp.URL_UPDATE_GAME = base + "/update";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/login":
                return "{\"code\":1,\"data\":{\"access_token\":\"tok-1\",\"age\":20,\"user_id\":\"u-"
                        + new JSONObjectReader(form.get("login_data")).get("userId")
                        + "\",\"timestamp\":\"1700000000\",\"reg_time\":\"2024-01-02 03:04:05\"}}";
            case "/order":
                return "{\"code\":1,\"data\":{\"order_id\":\"ord-" + form.get("amount") + "\",\"extra\":\"ext-1\"}}";
            case "/device":
                return "{\"code\":\"1\",\"data\":{\"unique_id\":\"uid-1\"}}";
            default:
                return "{\"code\":0}";
        }
    }

    @Test
    public void loginAskedBeforeInitIsVerifiedAndPayGoesThroughTheOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSMasterSDK sdk = JSMasterSDK.getInstance();
        JSMasterConfig config = new JSMasterConfig();
        config.setLandscape(true);
        sdk.initApplication(app, config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initGameActivity(activity);
        sdk.onCreate(activity);
        Recorder<JSMasterGotUserInfo> login = new Recorder<>();
        sdk.login(activity, login);
        waitFor(() -> login.done());

        assertNull(login.error);
        assertEquals("tok-1", login.value.getToken());
        Map<String, String> verify = last("/login");
        assertEquals("qianyou", verify.get("channel_code"));
        assertEquals("1001", verify.get("game_id"));
        assertEquals("qianyou", verify.get("referer"));
        assertEquals("3", verify.get("platform"));
        JSONObjectReader loginData = new JSONObjectReader(verify.get("login_data"));
        assertEquals("u-" + loginData.get("userId"), login.value.getUserName());
        assertEquals(MD5.getMD5(loginData.get("userId") + loginData.get("platformId") + loginData.get("timestamp")),
                loginData.get("sign"));
        waitFor(() -> loginActivation() != null);
        Map<String, String> activation = loginActivation();
        assertEquals("device_data", activation.get("do"));
        assertEquals("uid-1", activation.get("device_imei"));
        assertEquals(MD5.getMD5("YOUR_SIGN_KEY" + activation.get("game_id") + activation.get("device_imei")
                + activation.get("referer") + activation.get("time")), activation.get("sign"));

        Recorder<Bundle> unpaid = new Recorder<>();
        sdk.doPayBySDK(activity, payInfo(login.value.getUserName()), unpaid);
        waitFor(() -> unpaid.done());
        assertEquals(-100201, unpaid.error.getErrorCode());
        Map<String, String> order = last("/order");
        assertEquals("qianyou", order.get("channel_code"));
        assertEquals(login.value.getUserName(), order.get("user_id"));
        assertEquals("tok-1", order.get("access_token"));
        assertEquals("6", order.get("amount"));
        assertEquals("s1", order.get("server_id"));
        assertEquals("r1", order.get("role_id"));
        assertEquals("{\"order_id\":\"cp-9\"}", order.get("extra_info"));
        QYPayInfo channelOrder = QYManager.getInstace().getLastPayInfo();
        assertEquals("ord-6", channelOrder.getCpOrderId());
        assertEquals("ext-1", channelOrder.getCallBackStr());
        assertEquals(6, channelOrder.getMoney());

        // A second pay inside the pay interval is refused.
        Recorder<Bundle> tooSoon = new Recorder<>();
        sdk.doPayBySDK(activity, payInfo(login.value.getUserName()), tooSoon);
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tooSoon.done());
        assertEquals(1, count("/order"));
    }

    @Test
    public void channelResultsReachTheGameCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSMasterSDK sdk = new JSMasterSDK();
        sdk.initGameActivity(activity);
        sdk.onCreate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Recorder<JSMasterGotUserInfo> switchAccount = new Recorder<>();
        sdk.setFloatViewSwitchAccountListener(activity, switchAccount);

        // A logout the game asks for answers its own callback, not the switch listener.
        Recorder<String> logout = new Recorder<>();
        sdk.logout(activity, logout);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(logout.value);
        assertFalse(switchAccount.done());

        // One the channel makes itself tells the switch listener the user is no longer valid.
        sdk.resultCallback.onSuccess(ActionCode.LOGOUT, "登出成功：0");
        assertEquals(-1000103, switchAccount.error.getErrorCode());

        Recorder<String> failedLogout = new Recorder<>();
        Recorder<JSMasterGotUserInfo> login = new Recorder<>();
        sdk.login(activity, login);
        sdk.logout(activity, failedLogout);
        sdk.resultCallback.onFailure(ActionCode.LOGOUT, 1, "登出失败：1");
        assertEquals(-1000103, failedLogout.error.getErrorCode());
        assertFalse(login.done());

        sdk.resultCallback.onFailure(ActionCode.LOGIN, 2, "登录失败:cancel");
        assertEquals(-100103, login.error.getErrorCode());

        switchAccount.error = null;
        sdk.resultCallback.onFailure(ActionCode.INIT, -1, "初始化失败！");
        assertEquals(-1000103, switchAccount.error.getErrorCode());
        assertNull(switchAccount.value);
    }

    private static JSMasterCpPayInfo payInfo(String userName) {
        JSMasterCpPayInfo payInfo = new JSMasterCpPayInfo();
        payInfo.setCpUserInfo(new JSMasterCpUserInfo.Builder().setUserName(userName).setRoleId("r1")
                .setRoleName("hero").setZoneId("s1").setZoneName("zone 1").build());
        payInfo.setAmount("6");
        payInfo.setRatio(10);
        payInfo.setProductId("p60");
        payInfo.setProductNameNoCount("gold");
        payInfo.setZoneId("s1");
        payInfo.setZoneName("zone 1");
        payInfo.setExtraData("{\"order_id\":\"cp-9\"}");
        return payInfo;
    }

    private int count(String path) {
        synchronized (requests) {
            return requests.getOrDefault(path, new ArrayList<>()).size();
        }
    }

    private Map<String, String> loginActivation() {
        synchronized (requests) {
            for (Map<String, String> form : requests.getOrDefault("/collect", new ArrayList<>())) {
                if ("1".equals(form.get("islogin"))) {
                    return form;
                }
            }
            return null;
        }
    }

    private Map<String, String> last(String path) {
        synchronized (requests) {
            List<Map<String, String>> list = requests.get(path);
            return list.get(list.size() - 1);
        }
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Map<String, String> parseForm(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static class JSONObjectReader {
        private final JSONObject object;

        JSONObjectReader(String json) {
            try {
                object = new JSONObject(json);
            } catch (Exception e) {
                throw new IllegalArgumentException(json, e);
            }
        }

        String get(String key) {
            return object.optString(key);
        }
    }

    private static class Recorder<T> implements JSMasterCallBack<T> {
        volatile T value;
        volatile JSMasterErrorInfo error;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFailed(JSMasterErrorInfo errorInfo) {
            error = errorInfo;
        }

        boolean done() {
            return value != null || error != null;
        }
    }
}
