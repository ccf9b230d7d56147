/*
 * Keeps the storage settings in one process-wide instance: setConfig stores the credentials,
 * bucket, region and an optional host, and uploadFile reads them later. Each upload builds the
 * object path from StorageManager's current folder and the key, signs a PUT of that path with a
 * session key from SessionCredentialProvider, and sends the whole file through
 * CrashConfig.request. Failures never throw; they are logged and reported as false.
 */
package xcrash.obf;

import android.text.TextUtils;

import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads files (logcat dumps, screenshots, crash files) into the storage folder with Tencent
 * COS's XML API: a PUT of the object, signed with the temporary credentials from the crash API's
 * init answer (COS request signature, sha1).
 */
public class CosUploadManager {
    private static final CosUploadManager instance = new CosUploadManager();
    /**
     * volatile so settings stored by setConfig on one thread are seen by uploads running on
     * another.
     */
    private volatile CredentialsBean credentials;
    private volatile String bucket;
    private volatile String region;
    private volatile String host;

    public static CosUploadManager getInstance() {
        return instance;
    }

    public CredentialsBean getCredentials() {
        return credentials;
    }

    /** host, when given, replaces the bucket's own COS host. */
    public void setConfig(CredentialsBean credentials, String bucket, String region, String host) {
        this.credentials = credentials;
        this.bucket = bucket;
        this.region = region;
        this.host = host;
    }

    /** Stores the file as <folder>/<key>; true when the storage took it. */
    public boolean uploadFile(File file, String key) {
        FolderInfo folder = StorageManager.getInstance().getCurrentFolder();
        // The stored credentials are only checked for presence; the signing itself uses a fresh
        // session from SessionCredentialProvider.
        if (credentials == null || file == null || !file.isFile() || TextUtils.isEmpty(key)) {
            HitBugLog.warn("CosUploadManager", "nothing to upload, or no storage credentials");
            return false;
        }
        // For example, folder path logs and key a.txt give /logs/a.txt; with no folder or an empty
        // path the result is /a.txt.
        String path = "/" + (folder == null || TextUtils.isEmpty(folder.getPath()) ? "" : folder.getPath() + "/") + key;
        // Without a host, the default endpoint is built: bucket b and region ap-x give
        // b.cos.ap-x.myqcloud.com.
        String endpoint = TextUtils.isEmpty(host) ? bucket + ".cos." + region + ".myqcloud.com" : host;
        try {
            QCloudLifecycleCredentials session = new SessionCredentialProvider().fetchNewCredentials();
            String keyTime = session.getKeyTime();
            // The request being signed is the method, the path, then an empty parameter list and
            // an empty header list, each ending in a newline; it matches the empty
            // q-url-param-list and q-header-list below.
            String httpString = "put\n" + path + "\n\n\n";
            // The string to sign holds the algorithm, the key time and the SHA-1 hex of that
            // request, each on its own line.
            String stringToSign = "sha1\n" + keyTime + "\n"
                    + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(session.getSignKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = hex(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "q-sign-algorithm=sha1&q-ak=" + session.getSecretId() + "&q-sign-time=" + keyTime
                    + "&q-key-time=" + keyTime + "&q-header-list=&q-url-param-list=&q-signature=" + signature);
            // A credentials type other than SessionQCloudCredentials throws ClassCastException
            // here, which the catch below reports as a failed upload.
            headers.put("x-cos-security-token", ((SessionQCloudCredentials) session).getToken());
            // Success means only that CrashConfig.request returned non-null; the whole file is
            // read into memory first.
            boolean stored = CrashConfig.request("PUT", "https://" + endpoint + path, "application/octet-stream",
                    CrashConfig.readAll(new FileInputStream(file)), headers) != null;
            HitBugLog.debug("CosUploadManager", path + (stored ? " uploaded" : " not uploaded"));
            return stored;
        } catch (Exception e) {
            HitBugLog.warn("CosUploadManager", "upload of " + path + " failed", e);
            return false;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
