/*
 * Holds the crash monitor's process-wide configuration and is the only place that speaks HTTP to
 * the crash API. init runs on TaskExecutor's worker and posts the signed form. apply then copies
 * the answer's switches into volatile fields and passes the screenshot and storage settings to
 * their managers before callback.onInit runs; until then every switch reads false. post adds the
 * URL lookup, body encryption and the code-0 check on top of request, which only knows HTTP
 * status. CrashReporter reuses post for errors and ANRs, and handleCrash uses it for crash files.
 */
package xcrash.obf;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import xcrash.TombstoneManager;
import xcrash.utils.RequestEncryptor;
import xcrash.utils.UrlProtector;

/**
 * The crash API's configuration and the requests sent to it. init posts the signed device
 * parameters; the answer's data holds the switches (crash_enabled, java_enabled, native_enabled,
 * 1 = on), the screenshot settings (screenshot: mode, max_count, interval) and the cloud storage
 * settings (cos: secret_id, secret_key, token, start_time, expired_time, bucket, region, host,
 * folder). An answer counts when its HTTP status is 2xx and its JSON code is 0.
 */
public class CrashConfig {
    /** The API paths, as UrlProtector.getSecureApiUrlByHash numbers them. */
    public static final int API_INIT = 0;
    public static final int API_CRASH = 1;
    public static final int API_ERROR = 2;
    public static final int API_ANR = 3;
    static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    static final String JSON = "application/json; charset=UTF-8";

    /**
     * Eager singleton. The fields below are volatile because init's worker thread writes them
     * while other threads read them through the getters.
     */
    private static final CrashConfig instance = new CrashConfig();
    private volatile String appVersion;
    private volatile boolean crashEnabled;
    private volatile boolean javaEnabled;
    private volatile boolean nativeEnabled;
    /**
     * Starts as "", so getConfigInfo never returns null, even before init or after a failed one.
     */
    private volatile String configInfo = "";

    public static CrashConfig getInstance() {
        return instance;
    }

    /**
     * Asks the crash API for the configuration on a worker thread, then calls callback.onInit.
     * Without an answer every switch is off, so nothing is captured.
     */
    public void init(final Application application, String appVersion, final InitCallback callback) {
        // Stored before the request starts, so getAppVersion, and through it
        // DeviceInfo.getAppVersion, already sees it while the request is in flight.
        this.appVersion = appVersion;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The signed parameters are encoded as a URL query to match the FORM content
                    // type used below.
                    String body = SignUtils.buildQuery(ReportBuilder.getInstance().buildSignedParams(application));
                    String answer = post(application, API_INIT, body, FORM);
                    if (answer != null) {
                        // getJSONObject throws when the answer has no data object; the catch below
                        // then logs a failure and the switches keep their earlier values, which
                        // start as false.
                        apply(new JSONObject(answer).getJSONObject("data"));
                        HitBugLog.logInitSuccess(configInfo);
                    } else {
                        HitBugLog.logInitFail("no answer from the crash API");
                    }
                } catch (Exception e) {
                    HitBugLog.logInitFail(String.valueOf(e));
                }
                // Runs after success, after a missing answer and after an exception alike, so the
                // caller is told init finished whatever the outcome.
                callback.onInit();
            }
        });
    }

    private void apply(JSONObject data) {
        // optInt gives 0 for a missing or non-numeric key, so any value other than 1, or no key at
        // all, turns the switch off.
        crashEnabled = data.optInt("crash_enabled") == 1;
        javaEnabled = data.optInt("java_enabled") == 1;
        nativeEnabled = data.optInt("native_enabled") == 1;
        JSONObject screenshot = data.optJSONObject("screenshot");
        // Without a screenshot object, setConfig is not called and the screenshot manager keeps
        // whatever settings it had.
        if (screenshot != null) {
            ScreenshotManager.getInstance().setConfig(screenshot.optInt("mode"), screenshot.optInt("max_count"), screenshot.optInt("interval"));
        }
        JSONObject cos = data.optJSONObject("cos");
        if (cos != null) {
            // Missing cos fields become "" or 0 through optString and optLong rather than
            // throwing.
            CosUploadManager.getInstance().setConfig(new CredentialsBean(cos.optString("secret_id"), cos.optString("secret_key"),
                    cos.optString("token"), cos.optLong("start_time"), cos.optLong("expired_time")),
                    cos.optString("bucket"), cos.optString("region"), cos.optString("host"));
            StorageManager.getInstance().setCurrentFolder(new FolderInfo(cos.optString("folder")));
        }
        // Stored only after every setting above was applied; init passes it to the success log.
        configInfo = data.toString();
    }

    /** Sends a crash file's report; on success the file is deleted when deleteOnSuccess is set. */
    public void handleCrash(Context context, Map<String, String> map, String path, String fileName, boolean deleteOnSuccess) {
        // Unlike init, this runs on the caller's thread and blocks for the whole request, up to
        // the connect and read timeouts.
        String body = ReportBuilder.getInstance().buildCrashJson(context, map);
        if (post(context, API_CRASH, body, JSON) != null) {
            HitBugLog.logCrashReport(path);
            // The file is removed only after the server accepted the report (2xx status and code
            // 0); on failure it stays on disk.
            if (deleteOnSuccess) {
                TombstoneManager.deleteTombstone(path);
            }
        } else {
            HitBugLog.logReportFail("crash", path);
        }
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isCrashEnabled() {
        return crashEnabled;
    }

    public boolean isJavaEnabled() {
        return javaEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public void setDomainName(String domainName) {
        UrlProtector.setDomain(domainName);
    }

    /** POSTs body to one of the API paths; the answer, or null when it failed. */
    static String post(Context context, int api, String body, String contentType) {
        // api is one of the API_ constants. An empty URL means no request is made, and the caller
        // sees the same null as for a failed request.
        String url = UrlProtector.getSecureApiUrlByHash(context, api);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The encrypted body is sent as UTF-8 bytes with no extra headers.
        String answer = request("POST", url, contentType,
                RequestEncryptor.encryptRequestBody(body, context).getBytes(StandardCharsets.UTF_8), null);
        try {
            // A 2xx answer still fails unless its JSON code is 0. A missing code defaults to -1,
            // so such an answer is rejected; for example {"code":3} gives null.
            return answer != null && new JSONObject(answer).optInt("code", -1) == 0 ? answer : null;
        } catch (Exception e) {
            HitBugLog.warn("CrashConfig", "not a JSON answer from " + url);
            return null;
        }
    }

    /** One HTTP request; the response text when the status is 2xx, else null. */
    static String request(String method, String url, String contentType, byte[] body, Map<String, String> headers) {
        // Declared outside the try so that finally can disconnect it on every return path.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 15 s per read, so a caller waiting on its own thread is blocked
            // for about that long at worst before it gets null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            // Required before getOutputStream; every request here sends a body, init's included.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Extra headers are set after Content-Type, so a headers entry named
                    // Content-Type replaces it.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Non-2xx answers are logged and treated like network errors; their body is never
            // read.
            if (status < 200 || status >= 300) {
                HitBugLog.warn("CrashConfig", method + " " + url + ": HTTP " + status);
                return null;
            }
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            HitBugLog.warn("CrashConfig", method + " " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads to the end of the stream and closes it; the try-with-resources takes ownership of the
     * stream passed in.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. The > 0 test also stops on a 0-byte read,
            // which a blocking read into a non-empty buffer never returns.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
