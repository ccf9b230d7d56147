/*
 * Stand-in for the SDK's account and pay server (sdk_url + the paths in UrlAddress), which can't be
 * had here: a plain HTTP server on 127.0.0.1 that keeps accounts, small accounts, tokens, SMS codes,
 * orders and uploaded roles in memory and answers each form POST from what it is sent, in the
 * {code, message, data} envelope. It checks each request's sign with the access key of
 * assets/velvizo_config.txt. The pay page answers unpaid unless a test's own call (setPaid) sets it paid.
 * An auto-login keeps the account's token, as a remembered login stays valid.
 */
package com.velvizo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class SdkServer {
    public static final int PORT = 18081;

    /** A main account with its small accounts. */
    public static class Account {
        public final int id;
        public final String username;
        public String password;
        public String phone;
        public String token;
        public String idCard;
        public String realName;
        public final List<Small> smalls = new ArrayList<>();

        Account(int id, String username) {
            this.id = id;
            this.username = username;
        }
    }

    public static class Small {
        public final int id;
        public final String nickname;
        public String token;
        boolean last;
        final boolean firstRegister;

        Small(int id, String nickname, boolean firstRegister) {
            this.id = id;
            this.nickname = nickname;
            this.firstRegister = firstRegister;
        }
    }

    public static class Order {
        public final String number;
        public final Map<String, String> params;
        boolean paid;

        Order(String number, Map<String, String> params) {
            this.number = number;
            this.params = params;
        }
    }

    /** Every path asked for, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, Order> orders = Collections.synchronizedMap(new HashMap<>());
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());
    /** Ids of the main accounts whose device is online. */
    public final Set<Integer> online = Collections.synchronizedSet(new HashSet<>());

    /** Server settings: the newest game version, the VIP QR (empty: none) and the notice (null: none). */
    public int sourceVersion = 1;
    public boolean vipQr;
    public String notice;
    /**
     * Switches that only a test's own call changes: a forced update, the server's opening time in seconds
     * (0: open), a forced real name and a notice the player can close.
     */
    public boolean forceUpdate;
    public int serverTime;
    public boolean forceReal;
    public boolean noticeClosable = true;

    private final String accessKey;
    private final Random random = new Random();
    private HttpServer http;
    private int nextId = 100;

    public SdkServer(String accessKey) {
        this.accessKey = accessKey;
    }

    /** The access key from the SDK's own settings file on the class path. */
    public static String configuredAccessKey() throws Exception {
        try (InputStream in = SdkServer.class.getResourceAsStream("/assets/velvizo_config.txt")) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getString("access_key");
        }
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public SdkServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** An account made on the server's side (as an earlier registration would have). */
    public Account addAccount(String username, String password, String phone, String idCard) {
        Account account = new Account(nextId++, username);
        account.password = password;
        account.phone = phone;
        account.idCard = idCard;
        account.realName = idCard == null ? null : "张三";
        accounts.put(username, account);
        return account;
    }

    /** The test's own call that marks an order paid. */
    public void setPaid(String orderNumber) {
        orders.get(orderNumber).paid = true;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        calls.add(path);
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("page/")) {
                body = page(path, query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("img/")) {
                body = png();
                type = "image/png";
            } else {
                Map<String, String> params = query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                body = answer(path, params, ex).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = "{\"code\":500,\"message\":\"服务器错误\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject reply(int code, String message, Object data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data);
    }

    private static JSONObject ok(Object data) throws Exception {
        return reply(200, "ok", data);
    }

    private boolean signed(Map<String, String> params, HttpExchange ex) {
        Map<String, String> all = new TreeMap<>();
        for (String header : new String[]{"user_id", "token", "promote_id", "version", "game_id"}) {
            String value = ex.getRequestHeaders().getFirst(header);
            if (value != null) {
                all.put(header, value);
            }
        }
        all.putAll(params);
        String sign = all.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text + accessKey).equals(sign);
    }

    private Account byToken(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        String userId = ex.getRequestHeaders().getFirst("user_id");
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (account.token != null && account.token.equals(token) && String.valueOf(account.id).equals(userId)) {
                    return account;
                }
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (phone != null && phone.equals(account.phone)) {
                    return account;
                }
            }
        }
        return null;
    }

    private JSONObject login(Account account) throws Exception {
        account.token = md5(account.username + random.nextLong());
        return session(account);
    }

    private JSONObject session(Account account) throws Exception {
        return ok(new JSONObject().put("user_id", account.id).put("token", account.token).put("account", account.username)
                .put("age_status", account.idCard == null ? 0 : 1).put("id_card", account.idCard == null ? "" : account.idCard)
                .put("real_name", account.realName == null ? "" : account.realName).put("head_img", base() + "img/head.png")
                .put("set_pass", account.password == null ? 1 : 0));
    }

    private boolean codeOk(Map<String, String> params) {
        String code = smsCodes.get(params.get("phone"));
        return code != null && code.equals(params.get("sms_code"));
    }

    private JSONObject answer(String path, Map<String, String> params, HttpExchange ex) throws Exception {
        if (!signed(params, ex)) {
            return reply(400, "签名错误", new JSONObject());
        }
        switch (path) {
            case "tool/init":
                return ok(new JSONObject().put("agreement_url", base() + "page/agreement").put("agreement_title", "用户协议")
                        .put("agreement_default", "1").put("icon_url", "").put("show_icon", "1"));
            case "game/force-update":
                return ok(new JSONObject().put("server_time", serverTime).put("source_version", sourceVersion)
                        .put("update_tips", "新版本").put("file_size", "12M").put("file_url", base() + "page/download")
                        .put("is_force_update", forceUpdate ? 1 : 0));
            case "sms/register":
            case "sms/forget-pass": {
                String phone = params.get("phone");
                if (phone == null || phone.length() != 11) {
                    return reply(400, "手机号码不正确", new JSONObject());
                }
                if (path.equals("sms/forget-pass") && byPhone(phone) == null) {
                    return reply(400, "该手机号未绑定账号", new JSONObject());
                }
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                System.out.println("SdkServer: SMS code for " + phone + " is " + smsCodes.get(phone));
                return ok(new JSONObject());
            }
            case "user/register": {
                String name = params.get("username");
                String pwd = params.get("password");
                if (name == null || name.length() < 6 || pwd == null || pwd.length() < 6) {
                    return reply(400, "账号或密码格式不正确", new JSONObject());
                }
                if (accounts.containsKey(name)) {
                    return reply(400, "账号已存在", new JSONObject());
                }
                Account account = new Account(nextId++, name);
                account.password = pwd;
                accounts.put(name, account);
                return login(account);
            }
            case "user/login": {
                Account account = accounts.get(params.get("username"));
                if (account == null || account.password == null || !account.password.equals(params.get("password"))) {
                    return reply(400, "账号或密码错误", new JSONObject());
                }
                return login(account);
            }
            case "user/phone-login": {
                if (!codeOk(params)) {
                    return reply(400, "验证码错误", new JSONObject());
                }
                smsCodes.remove(params.get("phone"));
                Account account = byPhone(params.get("phone"));
                if (account == null) {
                    account = new Account(nextId++, "m" + params.get("phone"));
                    account.phone = params.get("phone");
                    accounts.put(account.username, account);
                }
                return login(account);
            }
            case "user/forget-pass": {
                Account account = byPhone(params.get("phone"));
                if (account == null || !codeOk(params)) {
                    return reply(400, "验证码错误", new JSONObject());
                }
                String pwd = params.get("password");
                if (pwd == null || pwd.length() < 6 || !pwd.equals(params.get("password_again"))) {
                    return reply(400, "两次密码输入不一致", new JSONObject());
                }
                smsCodes.remove(params.get("phone"));
                account.password = pwd;
                return ok(new JSONObject());
            }
            default:
                break;
        }
        Account account = byToken(ex);
        if (account == null) {
            return path.equals("user/auto-login") ? reply(400, "登录已失效，请重新登录", new JSONObject())
                    : reply(888, "登录已失效", new JSONObject());
        }
        switch (path) {
            case "user/auto-login":
                return session(account);
            case "user/change-pass": {
                String pwd = params.get("password");
                if (pwd == null || pwd.length() < 6 || !pwd.equals(params.get("confirm_password"))) {
                    return reply(400, "两次密码不一致", new JSONObject());
                }
                account.password = pwd;
                return ok(new JSONObject());
            }
            case "user/small-list": {
                if (account.smalls.isEmpty()) {
                    account.smalls.add(new Small(nextId++, "小号1", true));
                }
                JSONArray list = new JSONArray();
                for (Small smallAccount : account.smalls) {
                    list.put(new JSONObject().put("id", smallAccount.id).put("nickname", smallAccount.nickname).put("is_last", smallAccount.last ? 1 : 0)
                            .put("first_register", smallAccount.firstRegister && account.smalls.size() == 1 ? 1 : 0));
                }
                return ok(list);
            }
            case "user/add-small": {
                String nick = params.get("nickname");
                if (nick == null || nick.isEmpty() || nick.length() > 12) {
                    return reply(400, "小号昵称不正确", new JSONObject());
                }
                account.smalls.add(new Small(nextId++, nick, false));
                return ok(new JSONObject());
            }
            case "user/small-login": {
                Small smallAccount = small(account, params.get("small_id"));
                if (smallAccount == null) {
                    return reply(400, "小号不存在", new JSONObject());
                }
                for (Small other : account.smalls) {
                    other.last = other == smallAccount;
                }
                smallAccount.token = md5(smallAccount.id + "" + random.nextLong());
                return ok(new JSONObject().put("small_id", smallAccount.id).put("nickname", smallAccount.nickname).put("token", smallAccount.token));
            }
            case "tool/real-auth-status":
                return ok(new JSONObject().put("user_age_status", account.idCard == null ? 0 : 1).put("status", "1")
                        .put("auth_msg", "根据国家规定，游戏用户需进行实名认证").put("is_force_real", forceReal ? 1 : 0));
            case "user/change-id-card": {
                String card = params.get("id_card");
                String name = params.get("real_name");
                if (card == null || !card.matches("\\d{17}[\\dXx]") || name == null || name.isEmpty()) {
                    return reply(400, "身份证号码格式不正确", new JSONObject());
                }
                account.idCard = card;
                account.realName = name;
                return ok(new JSONObject());
            }
            case "user/show-qrcode":
                return ok(new JSONObject().put("qr_url", vipQr ? base() + "img/qr.png" : ""));
            case "tool/notice":
                return ok(new JSONObject().put("show_notice", notice == null ? 0 : 1).put("tips", notice == null ? "" : notice)
                        .put("close", noticeClosable ? 1 : 0).put("type", "url").put("url", base() + "page/notice"));
            case "tool/menu-config":
                return ok(new JSONArray().put(new JSONObject().put("icon", base() + "img/service.png")
                        .put("title", "客服中心").put("url", base() + "page/service")));
            case "spend/create-order": {
                if (small(account, params.get("small_id")) == null) {
                    return reply(400, "小号不存在", new JSONObject());
                }
                double amount = Double.parseDouble(params.get("amount"));
                if (amount <= 0) {
                    return reply(400, "金额不正确", new JSONObject());
                }
                Order order = new Order("VZ" + (nextId++), params);
                orders.put(order.number, order);
                return ok(new JSONObject().put("pay_order_number", order.number).put("pay_url", base() + "page/pay?order=" + order.number));
            }
            case "user-play-info/upload-role-info":
                if (small(account, params.get("small_id")) == null) {
                    return reply(400, "小号不存在", new JSONObject());
                }
                roles.add(params);
                return ok(new JSONObject());
            case "user/equipment-login":
                online.add(account.id);
                return ok(new JSONObject());
            case "user/equipment-down":
                online.remove(account.id);
                return ok(new JSONObject());
            default:
                return reply(404, "未知接口 " + path, new JSONObject());
        }
    }

    private static Small small(Account account, String id) {
        for (Small smallAccount : account.smalls) {
            if (String.valueOf(smallAccount.id).equals(id)) {
                return smallAccount;
            }
        }
        return null;
    }

    /** The pay page calls and_youliang.GetPayResult(1 paid / 0 unpaid, the game's order id). */
    private String page(String path, Map<String, String> queryParams) {
        if (path.equals("page/pay")) {
            Order order = orders.get(queryParams.get("order"));
            if (order == null) {
                return "<html><body>订单不存在</body></html>";
            }
            return "<html><body><p>订单 " + order.number + "，金额 " + order.params.get("amount") + " 元</p>"
                    + "<script>var payResult = " + (order.paid ? 1 : 0) + "; var cpOrderId = \"" + order.params.get("extend") + "\";</script>"
                    + "<button onclick=\"and_youliang.GetPayResult(payResult, cpOrderId)\">完成</button></body></html>";
        }
        return "<html><body><p>" + path + "</p></body></html>";
    }

    /** A small solid purple PNG for every img/ path. */
    private static byte[] png() throws IOException {
        int side = 64;
        byte[] raw = new byte[side * (1 + side * 3)];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int i = y * (1 + side * 3) + 1 + x * 3;
                raw[i] = 0x68;
                raw[i + 1] = 0x4B;
                raw[i + 2] = (byte) 0xFB;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) side, 0, 0, 0, (byte) side, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static Map<String, String> query(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String kv : text.split("&")) {
                int eq = kv.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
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
