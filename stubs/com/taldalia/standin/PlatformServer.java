package com.taldalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the JSMaster platform server and its sensitive-word service, which can't be had
 * here. It listens on 127.0.0.1 (PORT, where assets/jsmaster_config.properties points the SDK) and
 * answers from what it is sent, keeping its users, tokens, orders and device ids in memory:
 * <ul>
 * <li>/user/login_verify: checks the channel's login (login_data: userId, platformId, timestamp
 * and sign, the channel's MD5 of the first three) and issues an access token for that user;</li>
 * <li>/pay/order: creates an order for a token it issued and a positive amount;</li>
 * <li>/device/unique_id: issues a new device id;</li>
 * <li>/game/update: offers the update published with publishUpdate when the app's version code is
 * lower;</li>
 * <li>/log/commit and /data/collect (activation and enter data): kept;</li>
 * <li>/agreement?type=yhxy|ysxy: the agreement page;</li>
 * <li>/sensitiveword/v1/replace: masks the words of its list in the JSON sentence.</li>
 * </ul>
 * Every request is recorded with its fields; any other path gets a 404 error answer. Logins are
 * refused while setRefuseLogins(true).
 */
public class PlatformServer {
    public static final int PORT = 18082;
    private static final String[] SENSITIVE_WORDS = {"管理员", "官方", "客服", "GM"};

    /** One request: its path and its form (or JSON) fields. */
    public static class Call {
        public final String path;
        public final Map<String, String> fields;

        Call(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    public final List<Call> calls = new ArrayList<>();
    private final HttpServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> registered = new ConcurrentHashMap<>();
    private final AtomicInteger orderSeq = new AtomicInteger(1000);
    private volatile boolean refuseLogins;
    private volatile int latestVersionCode;
    private volatile String packageUrl;
    private volatile boolean browserDownload;

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public void setRefuseLogins(boolean refuse) {
        refuseLogins = refuse;
    }

    /** An update for every app whose version code is below versionCode. */
    public void publishUpdate(int versionCode, String url, boolean browser) {
        latestVersionCode = versionCode;
        packageUrl = url;
        browserDownload = browser;
    }

    /** The fields of each request to that path, in arrival order. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.path.equals(path)) {
                    list.add(call.fields);
                }
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Map<String, String> fields = path.endsWith("/sensitiveword/v1/replace")
                    ? jsonFields(body) : formFields(body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body);
            synchronized (calls) {
                calls.add(new Call(path, fields));
            }
            switch (path) {
                case "/user/login_verify":
                    answer = loginVerify(fields);
                    break;
                case "/pay/order":
                    answer = order(fields);
                    break;
                case "/device/unique_id":
                    answer = new JSONObject().put("code", "1")
                            .put("data", new JSONObject().put("unique_id", "jsu-" + UUID.randomUUID())).toString();
                    break;
                case "/game/update":
                    answer = update(fields);
                    break;
                case "/agreement":
                    type = "text/html; charset=utf-8";
                    answer = "<html><body><h3>" + ("ysxy".equals(fields.get("type")) ? "隐私政策" : "用户协议")
                            + "</h3><p>本页由平台服务器替身提供。</p></body></html>";
                    break;
                case "/sensitiveword/v1/replace":
                    answer = sensitive(fields.get("sentence"));
                    break;
                case "/log/commit":
                case "/data/collect":
                    answer = new JSONObject().put("code", 1).put("msg", "ok").toString();
                    break;
                default:
                    status = 404;
                    answer = new JSONObject().put("code", 0).put("msg", "unknown path " + path).toString();
            }
        } catch (JSONException e) {
            answer = "{\"code\":0,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String loginVerify(Map<String, String> fields) throws JSONException {
        JSONObject login = new JSONObject(decode(fields.get("login_data")));
        String userId = login.optString("userId");
        boolean signed = md5(userId + login.optString("platformId") + login.optString("timestamp"))
                .equals(login.optString("sign"));
        if (refuseLogins || !signed || userId.isEmpty()) {
            return new JSONObject().put("code", 0).put("msg", "登录校验失败").toString();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        String regTime = registered.computeIfAbsent(userId,
                id -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JSONObject data = new JSONObject().put("access_token", token).put("age", 18)
                .put("user_id", "js_" + userId).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("reg_time", regTime).put("channel_uid", userId);
        return new JSONObject().put("code", 1).put("data", data).toString();
    }

    private String order(Map<String, String> fields) throws JSONException {
        double amount;
        try {
            amount = Double.parseDouble(fields.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (!tokens.containsKey(String.valueOf(fields.get("access_token"))) || amount <= 0) {
            return new JSONObject().put("code", 0).put("msg", "下单失败").toString();
        }
        JSONObject data = new JSONObject().put("order_id", "JS" + orderSeq.incrementAndGet())
                .put("extra", String.valueOf(fields.get("extra_info")));
        return new JSONObject().put("code", 1).put("data", data).toString();
    }

    private String update(Map<String, String> fields) throws JSONException {
        int versionCode;
        try {
            versionCode = Integer.parseInt(fields.get("app_version_code"));
        } catch (RuntimeException e) {
            versionCode = 0;
        }
        JSONObject data = new JSONObject().put("need_force", "0");
        if (packageUrl != null && versionCode < latestVersionCode) {
            data.put("need_force", "1").put("is_browser", browserDownload ? "1" : "0").put("package_url", packageUrl);
        }
        return new JSONObject().put("code", "1").put("data", data).toString();
    }

    private static String sensitive(String sentence) throws JSONException {
        String masked = sentence == null ? "" : sentence;
        JSONArray found = new JSONArray();
        for (String word : SENSITIVE_WORDS) {
            if (masked.toUpperCase().contains(word)) {
                found.put(word);
                masked = masked.replaceAll("(?i)" + word, "*".repeat(word.length()));
            }
        }
        return new JSONObject().put("sentence", masked).put("list", found).toString();
    }

    /** k=v&... as the SDK sends it: values unencoded, except login_data and extra_params. */
    private static Map<String, String> formFields(String body) {
        Map<String, String> fields = new HashMap<>();
        if (body != null && !body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return fields;
    }

    private static Map<String, String> jsonFields(String body) throws JSONException {
        Map<String, String> fields = new HashMap<>();
        JSONObject json = new JSONObject(body);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, json.optString(key));
        }
        return fields;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            return "";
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
