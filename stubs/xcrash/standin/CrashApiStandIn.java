package xcrash.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the crash API server (init and the crash, error and ANR reports, at whatever paths
 * UrlProtector builds) and for the cloud storage (COS) that uploads go to; neither can be had here.
 * HTTPS on the host:port a setting names (TALDALIA_API_DOMAIN), with the self-signed certificate
 * the build makes in target/ (trusted only by the tests and the start, through {@link #trust}).
 * A form POST is an init: it answers the switches, the screenshot settings and fresh storage
 * credentials, with this server as the storage host. A JSON POST is a report. A PUT is an upload,
 * taken only with the issued session token and access id and COS's request signature made with the
 * issued secret key. Everything received is kept in memory.
 */
public class CrashApiStandIn {
    public static final String KEYSTORE = "target/crash-api-standin.p12";
    public static final String KEYSTORE_PASSWORD = "crash-api-standin";

    /** One request as received; body is its text. */
    public static class Request {
        public final String method;
        public final String path;
        public final String contentType;
        public final String body;

        Request(String method, String path, String contentType, String body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public volatile boolean crashEnabled = true;
    public volatile boolean javaEnabled = true;
    public volatile boolean nativeEnabled = true;
    public volatile int screenshotMode = 1;

    private final HttpsServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String secretId;
    private volatile String secretKey;
    private volatile String token;

    private CrashApiStandIn(HttpsServer server) {
        this.server = server;
    }

    /** Starts on domain ("host:port") with the certificate in keystore. */
    public static CrashApiStandIn start(String domain, File keystore) throws Exception {
        int colon = domain.lastIndexOf(':');
        HttpsServer server = HttpsServer.create(new InetSocketAddress(domain.substring(0, colon),
                Integer.parseInt(domain.substring(colon + 1))), 0);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keystore), KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        CrashApiStandIn standIn = new CrashApiStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /** Makes this process's HTTPS connections trust the stand-in's certificate (and no other). */
    public static void trust(File keystore) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(keystore));
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    public void stop() {
        server.stop(0);
    }

    /** The first request that matches, waiting up to timeoutMs for it; null if none came. */
    public Request await(Predicate<Request> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Request request : requests) {
                if (match.test(request)) {
                    return request;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** An uploaded object by its path, e.g. /folder/key; null if none. */
    public byte[] object(String path) {
        return objects.get(path);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(bytes, StandardCharsets.UTF_8);
        boolean upload = "PUT".equals(method);
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        boolean allowed = upload && token != null && token.equals(exchange.getRequestHeaders().getFirst("x-cos-security-token"))
                && auth.contains("q-ak=" + secretId + "&") && auth.endsWith("&q-signature=" + cosSignature(path, auth));
        if (allowed) {
            objects.put(path, bytes);
        }
        // Recorded once an upload is stored, so whoever sees the request finds its object.
        requests.add(new Request(method, path, contentType, body));
        if (upload) {
            answer(exchange, allowed ? 200 : 403, "");
        } else if (!"POST".equals(method)) {
            answer(exchange, 405, "");
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = parseForm(body);
            if (form.get("sign") == null || form.get("extra_app_id") == null) {
                answer(exchange, 400, "{\"code\":1,\"msg\":\"sign and extra_app_id are required\"}");
                return;
            }
            answer(exchange, 200, initAnswer(form.get("extra_app_id"), exchange.getRequestHeaders().getFirst("Host")));
        } else if (body.trim().startsWith("{")) {
            answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        } else {
            answer(exchange, 400, "{\"code\":1,\"msg\":\"a JSON report is expected\"}");
        }
    }

    private String initAnswer(String appId, String host) {
        long now = System.currentTimeMillis() / 1000;
        secretId = "AKID" + randomHex(16);
        token = randomHex(32);
        secretKey = randomHex(32);
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{"
                + "\"crash_enabled\":" + (crashEnabled ? 1 : 0)
                + ",\"java_enabled\":" + (javaEnabled ? 1 : 0)
                + ",\"native_enabled\":" + (nativeEnabled ? 1 : 0)
                + ",\"screenshot\":{\"mode\":" + screenshotMode + ",\"max_count\":3,\"interval\":5}"
                + ",\"cos\":{\"secret_id\":\"" + secretId + "\",\"secret_key\":\"" + secretKey + "\",\"token\":\"" + token
                + "\",\"start_time\":" + now + ",\"expired_time\":" + (now + 1800)
                + ",\"bucket\":\"crash-logs\",\"region\":\"local\",\"host\":\"" + host
                + "\",\"folder\":\"crash/" + appId.replaceAll("[^A-Za-z0-9_-]", "_") + "\"}}}";
    }

    /** COS's signature of a PUT to path, for the key time the request names. */
    private String cosSignature(String path, String auth) {
        try {
            String keyTime = auth.replaceAll(".*q-key-time=([^&]*).*", "$1");
            // Real COS also signs the query parameters and headers named in q-url-param-list and
            // q-header-list. Here both are taken as empty, so only a signature over the method and
            // the path matches.
            String httpString = "put\n" + path + "\n\n\n";
            String stringToSign = "sha1\n" + keyTime + "\n"
                    + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
            return hmacSha1(hmacSha1(secretKey, keyTime), stringToSign);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return hex(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static KeyStore load(File keystore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        return store;
    }
}
