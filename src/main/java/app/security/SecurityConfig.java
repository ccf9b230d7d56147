/*
 * Holds request-security settings: a lazily decoded signing key, a host allow-list and a hashing
 * helper. getSignKey decodes the key through StringCipher once and caches it in signKey.
 * validateUrl puts an HTTPS check in front of isValidDomain, and calculateSignature returns a
 * Base64 SHA-256 digest. RequestValidator and SignatureUtil read the key and the domain check from
 * here.
 */
package app.security;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SecurityConfig {
    /**
     * Null until the first getSignKey call. Because the field is public, other code can assign it
     * directly, and getSignKey then returns that value without decoding.
     */
    public static String signKey;
    // The allowed API domains: blank in this code, as its other built-in strings are, so no host passes.
    private static final String[] ALLOWED_DOMAINS = {};

    public static String getSignKey() {
        if (signKey == null) {
            // The second null test inside the lock stops two threads that both saw null from
            // decoding the key twice.
            synchronized (SecurityConfig.class) {
                if (signKey == null) {
                    signKey = StringCipher.decrypt("");
                }
            }
        }
        return signKey;
    }

    public static String calculateSignature(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the 44-character Base64 form of the 32-byte hash on one line.
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("SecurityConfig", "", e);
            return "";
        }
    }

    public static boolean validateUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;

        if (!url.startsWith("https://")) {
            Log.e("SecurityConfig", "");
            return false;
        }

        return isValidDomain(url);
    }

    public static boolean isValidDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.w("SecurityConfig", "");
            return false;
        }
        try {
            String host = url.replaceAll("^https?://", "")
                .replaceAll("", "")
                .replaceAll("", "");
            for (String domain : ALLOWED_DOMAINS) {
                // Matches the domain itself or any subdomain. With domain "example.com",
                // "api.example.com" passes through the "." prefix, while "badexample.com" does
                // not.
                if (host.equals(domain) || host.endsWith("." + domain)) return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("SecurityConfig", "", e);
            return false;
        }
    }
}
