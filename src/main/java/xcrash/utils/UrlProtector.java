package xcrash.utils;

import android.text.TextUtils;
import android.util.Base64;

import xcrash.obf.HitBugLog;

/**
 * URL protection utility for XCrash SDK.
 *
 * Features:
 * - Base64 encoding for URL strings
 * - Native layer URL construction
 * - URL scheme validation (HTTPS only)
 * - Domain whitelist validation
 */
public class UrlProtector {

    private static final String TAG = "UrlProtector";

    // Whitelist of allowed domains (Base64 encoded)
    private static final String[] ALLOWED_DOMAINS = {
        "ZGV2ZWxvcGVyLWFwaS5zaGl5dWUuY29t",
        "dGVzdC1kZXZlbG9wZXItYXBpLnNoaXl1ZS5jb20="
    };

    // API path types
    private static final int PATH_INIT = 0;
    /**
     * These values are the numbers getSecureApiUrlByHash takes.
     */
    private static final int PATH_CRASH = 1;
    private static final int PATH_ERROR = 2;
    private static final int PATH_ANR = 3;

    /**
     * This holds either a domain set through setDomain or one cached from the game layer. A later
     * setDomain overwrites either.
     */
    public static String customDomain = null;
    public static boolean protectionEnabled = true;

    /**
     * Build API URL, from the native layer first.
     *
     * @param context Android context
     * @param path    API path type (init, crash, error, anr)
     * @return Complete API URL, or null if failed
     */
    public static String buildApiUrl(android.content.Context context, String path) {
        // Try to build from native layer first
        int pathType = getPathType(path);
        // An unknown path gives -1 and skips the native attempt. getNativePath accepts the same
        // names, so the Java fallbacks below also yield nothing and the method returns null.
        if (pathType >= 0) {
            String nativeUrl = buildNativeUrl(pathType);
            if (!TextUtils.isEmpty(nativeUrl)) {
                return nativeUrl;
            }
        }

        // Fallback to Java layer construction if native is not available
        String domain = getDomain(context);
        // A custom or game domain takes priority over the default. joinUrl does not check it
        // against the whitelist.
        if (!TextUtils.isEmpty(domain)) {
            String nativePath = getNativePath(path);
            if (!TextUtils.isEmpty(nativePath)) {
                return joinUrl(domain, nativePath);
            }
        }

        // Final fallback: use default domain
        String defaultDomain = getDefaultDomain();
        // This is reached when there is no custom or game domain, or when the path is unknown.
        String defaultPath = getNativePath(path);
        if (!TextUtils.isEmpty(defaultDomain) && !TextUtils.isEmpty(defaultPath)) {
            String fallbackUrl = joinUrl(defaultDomain, defaultPath);
            HitBugLog.warn(TAG, "Using default domain as fallback (URL length: " + 
                       (fallbackUrl != null ? fallbackUrl.length() : 0) + ")");
            return fallbackUrl;
        }

        // If we still can't get a URL, return null
        HitBugLog.error(TAG, "Failed to build API URL from native layer, and no custom domain set, and path is null");
        return null;
    }

    /**
     * Get domain for API requests.
     *
     * Returns the custom domain if set, otherwise the domain from the game layer
     * (which is then cached), otherwise null.
     *
     * @param context Android context, used to query the game layer
     * @return Domain, or null if none is available
     */
    public static String getDomain(android.content.Context context) {
        // Priority 1: User-set domain
        if (!TextUtils.isEmpty(customDomain)) {
            return customDomain;
        }

        // Priority 2: Try to get domain from game layer (NativeUtils)
        if (context != null) {
            String gameDomain = getDomainFromGame(context);
            if (!TextUtils.isEmpty(gameDomain)) {
                // A game domain is cached in customDomain, so the game layer is queried only until
                // one non-empty value arrives.
                customDomain = gameDomain; // Cache for future use
                return gameDomain;
            }
        }

        HitBugLog.debug(TAG, "No custom domain set, will use native layer URL");
        return null;
    }

    /**
     * Get domain from game layer.
     *
     * It retrieves the domain from NativeUtils if available.
     *
     * @param context Android context
     * @return Domain from game layer, or null if not available
     */
    public static String getDomainFromGame(android.content.Context context) {
        if (context == null) {
            return null;
        }
        
        try {
            Class<?> nativeUtilsClass = Class.forName("com.taldalia.game.utils.NativeUtils");
            java.lang.reflect.Method getDomainMethod = nativeUtilsClass.getMethod(
                "getApiDomain", android.content.Context.class);
            
            // This needs a public no-argument constructor, and a fresh instance is made on each
            // call.
            Object nativeUtilsInstance = nativeUtilsClass.newInstance();
            if (nativeUtilsInstance != null) {
                getDomainMethod.setAccessible(true);
                Object result = getDomainMethod.invoke(nativeUtilsInstance, context);
                if (result != null) {
                    String domain = result.toString();
                    if (!TextUtils.isEmpty(domain)) {
                        return domain;
                    }
                }
            }
        } catch (Exception e) {
            HitBugLog.debug(TAG, "Failed to get domain from game, using default: " + e.getMessage());
        }
        
        return null;
    }

    /**
     * Get secure API URL with domain validation.
     *
     * This method validates that the URL uses HTTPS and its domain is whitelisted.
     *
     * @param context Android context
     * @param path    API path type
     * @return Validated secure API URL, or null if validation fails
     */
    public static String getSecureApiUrl(android.content.Context context, String path) {
        String url = buildApiUrl(context, path);
        
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            if (url.length() < 9 || !url.startsWith("https://")) {
                HitBugLog.error(TAG, "Invalid URL format: " + url);
                return null;
            }

            // Extract domain for validation: the host the request goes to, as java.net.URL reads it
            String domain = new java.net.URL(url).getHost();
            if (isDomainWhitelisted(domain)) {
                return url;
            } else {
                HitBugLog.error(TAG, "Domain validation failed: " + domain);
                return null;
            }
        } catch (Exception e) {
            HitBugLog.debug(TAG, "Failed to validate domain", e);
            return null;
        }
    }

    /**
     * Get API URL by numeric path type.
     *
     * @param context Android context
     * @param pathType Numeric path type (0=init, 1=crash, 2=error, 3=anr)
     * @return API URL, or null if the path type is unknown or building fails
     */
    public static String getSecureApiUrlByHash(android.content.Context context, int pathType) {
        // Map the path type to its path string internally
        String path = null;
        switch (pathType) {
            case PATH_INIT:
                path = "init";
                break;
            case PATH_CRASH:
                path = "crash";
                break;
            case PATH_ERROR:
                path = "error";
                break;
            case PATH_ANR:
                path = "anr";
                break;
            default:
                return null;
        }
        
        // Unlike getSecureApiUrl, this returns the built URL without the scheme or whitelist
        // check.
        return buildApiUrl(context, path);
    }

    /**
     * Validate domain against whitelist.
     *
     * @param domain Domain name to validate
     * @return true if domain or one of its parent domains is whitelisted, false otherwise
     */
    public static boolean isDomainWhitelisted(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        // Check against whitelist (domains are base64 encoded)
        for (String encodedDomain : ALLOWED_DOMAINS) {
            try {
                // Entries are decoded on every call, and a failed decode skips only that entry.
                byte[] data = Base64.decode(encodedDomain, Base64.DEFAULT);
                String decodedDomain = new String(data, "UTF-8");
                
                // The leading dot limits suffix matches to real subdomains, so "evilexample.com"
                // does not match "example.com" while "a.example.com" does.
                if (domain.equals(decodedDomain) || domain.endsWith("." + decodedDomain)) {
                    return true;
                }
            } catch (Exception e) {
                HitBugLog.debug(TAG, "Failed to decode whitelist domain", e);
            }
        }

        HitBugLog.warn(TAG, "Domain not in whitelist: " + domain);
        return false;
    }

    /**
     * Check if URL protection is enabled.
     *
     * @return true if URL protection is enabled, false otherwise
     */
    public static boolean isUrlProtectionEnabled() {
        return protectionEnabled;
    }

    /**
     * Set domain (for configuration).
     * This sets the domain in the native layer (if available) and caches it in the Java layer.
     *
     * @param domain Domain to use (ignored if empty)
     */
    public static void setDomain(String domain) {
        // An empty or null domain is ignored and the cached value stays unchanged.
        if (!TextUtils.isEmpty(domain)) {
            // Set domain in native layer if available
            try {
                Class<?> nativeHandlerClass = Class.forName("xcrash.NativeHandler");
                java.lang.reflect.Method setDomainMethod = nativeHandlerClass.getDeclaredMethod(
                    "nativeSetDomain", String.class);
                setDomainMethod.setAccessible(true);
                // The null receiver means nativeSetDomain must be static. Any failure here still
                // lets the domain be cached below.
                setDomainMethod.invoke(null, domain);
                HitBugLog.debug(TAG, "Domain set in native layer: " + domain);
            } catch (Exception e) {
                // Native method not available or not implemented, that's okay
                // Domain still saved in Java layer
                HitBugLog.debug(TAG, "Domain set in Java layer (native not available): " + domain);
            }
            
            // Always cache in Java layer as well
            customDomain = domain;
        }
    }

    /**
     * Enable or disable URL protection.
     *
     * @param enabled true to enable URL protection, false to disable
     */
    public static void setUrlProtectionEnabled(boolean enabled) {
        protectionEnabled = enabled;
        HitBugLog.debug(TAG, "URL protection enabled: " + enabled);
    }

    /**
     * Get default domain (base64 decoded).
     */
    public static String getDefaultDomain() {
        try {
            // This string is the same as the first whitelist entry, so a fallback URL built from
            // it passes isDomainWhitelisted.
            String encodedDomain = "ZGV2ZWxvcGVyLWFwaS5zaGl5dWUuY29t";
            byte[] data = Base64.decode(encodedDomain, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            HitBugLog.debug(TAG, "Failed to decode default domain", e);
            return null;
        }
    }

    /**
     * Build URL from native layer.
     */
    public static String buildNativeUrl(int pathType) {
        // Call native method through NativeHandler.nativeBuildApiUrl
        try {
            Class<?> nativeHandler = Class.forName("xcrash.NativeHandler");
            java.lang.reflect.Method method = nativeHandler.getDeclaredMethod(
                "nativeBuildApiUrl", int.class);
            method.setAccessible(true);
            // pathType is boxed to Integer for invoke, and the null receiver requires a static
            // method.
            Object result = method.invoke(null, pathType);
            if (result != null) {
                return result.toString();
            }
        } catch (Exception e) {
            // Native method not available or not implemented, return null to trigger fallback
        }
        // Exceptions are dropped without logging, and the null return sends buildApiUrl to its
        // Java fallbacks.
        return null;
    }

    /**
     * Get native path representation.
     */
    public static String getNativePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Matching ignores case, so "CRASH" maps the same as "crash". Keep the accepted names in
        // step with getPathType.
        String lowerPath = path.toLowerCase();
        switch (lowerPath) {
            case "init":
                return decodeBase64("ZXhjZXB0aW9uL2luaXQ=");
            case "crash":
                return decodeBase64("ZXhjZXB0aW9uL2NyYXNoLXJlcG9ydA==");
            case "error":
                return decodeBase64("ZXhjZXB0aW9uL2Vycm9yLXJlcG9ydA==");
            case "anr":
                return decodeBase64("ZXhjZXB0aW9uL2Fuci1yZXBvcnQ=");
            default:
                HitBugLog.warn(TAG, "Unknown path type: " + path);
                return null;
        }
    }

    /**
     * Decode Base64 string.
     */
    private static String decodeBase64(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            HitBugLog.debug(TAG, "Failed to decode path", e);
            return null;
        }
    }

    /**
     * Join domain and path to form complete URL using HTTPS.
     */
    public static String joinUrl(String domain, String path) {
        // Returns null if either part is empty. Exactly one "/" is inserted, so a path starting
        // with "/" would give a double slash.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(path)) {
            return null;
        }
        // Always use HTTPS
        return "https://" + domain + "/" + path;
    }

    /**
     * Get path type from path string.
     *
     * @param path API path string (internal use only)
     * @return Path type constant or -1 if invalid
     */
    public static int getPathType(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        // Keep these names in step with getNativePath and getSecureApiUrlByHash.
        String lowerPath = path.toLowerCase();
        switch (lowerPath) {
            case "init":
                return PATH_INIT;
            case "crash":
                return PATH_CRASH;
            case "error":
                return PATH_ERROR;
            case "anr":
                return PATH_ANR;
            default:
                return -1;
        }
    }
}
