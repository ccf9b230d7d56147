/*
 * Immutable holder for one set of temporary storage credentials, built by CrashConfig.apply from
 * the init answer's cos object and handed to CosUploadManager. Missing fields arrive as "" or 0,
 * so an absent expiry cannot be told apart from time zero.
 */
package xcrash.obf;

/**
 * Temporary cloud storage credentials from the crash API's init answer; times in seconds.
 */
public class CredentialsBean {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public CredentialsBean(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
