package xcrash.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import xcrash.obf.HitBugLog;

/**
 * Request body encryption utility for HTTP API calls.
 *
 * Request bodies are encrypted through the native handler with a
 * 32-character key. The key can be set explicitly via setEncryptionKey(),
 * or it is taken from the game (NativeUtils).
 */
public class RequestEncryptor {

    private static final String TAG = "RequestEncryptor";

    /**
     * Read on every call without locking; volatile makes a change from setEncryptionEnabled
     * visible to later calls on any thread.
     */
    public static volatile boolean enabled = true;
    public static volatile String encryptionKey = null; // 32-character key, set explicitly or taken from the game

    /**
     * Encrypt request body with the key set via setEncryptionKey().
     *
     * @param body Plaintext request body
     * @return Encrypted data, or original body if no valid key is set,
     *         encryption fails or is disabled
     */
    public static String encryptRequestBody(String body) {
        if (!enabled) {
            return body;
        }

        if (TextUtils.isEmpty(body)) {
            return body;
        }

        // Only a key of exactly 32 characters is used, and if none is set the body goes out
        // unchanged. This overload never queries the game layer, so it uses only a key that was
        // set or cached earlier.
        if (!TextUtils.isEmpty(encryptionKey) && encryptionKey.length() == 32) {
            try {
                String encrypted = encryptWithNative(body, encryptionKey);
                // A null or empty result from the native handler counts as failure, so a non-empty
                // body always yields a non-empty string.
                if (!TextUtils.isEmpty(encrypted)) {
                    return encrypted;
                }
                HitBugLog.warn(TAG, "Encryption failed, returning plaintext");
                return body;
            } catch (Exception e) {
                HitBugLog.debug(TAG, "Encryption error, returning plaintext", e);
                return body;
            }
        }
        return body;
    }

    /**
     * Encrypt request body.
     *
     * @param body Plaintext request body
     * @param context Application context to get encryption key from the game
     * @return Encrypted data, or original body if encryption fails or is disabled
     */
    public static String encryptRequestBody(String body, android.content.Context context) {
        if (!enabled) {
            return body;
        }

        if (TextUtils.isEmpty(body)) {
            return body;
        }

        try {
            // This may cache the game key into encryptionKey, so later calls to the
            // single-argument overload use it too.
            String key = getEncryptionKey(context);
            // encryptionKey is a public field, so a value assigned directly skips
            // setEncryptionKey's length check; this re-check covers that case.
            if (TextUtils.isEmpty(key) || key.length() != 32) {
                HitBugLog.warn(TAG, "Invalid encryption key, returning plaintext");
                return body;
            }

            String encrypted = encryptWithNative(body, key);
            if (!TextUtils.isEmpty(encrypted)) {
                return encrypted;
            } else {
                HitBugLog.warn(TAG, "Encryption failed, returning plaintext");
                return body;
            }
        } catch (Exception e) {
            HitBugLog.debug(TAG, "Encryption error, returning plaintext", e);
            return body; // Fallback to original body
        }
    }

    /**
     * Get encryption key: the key already set, else the key from the game
     * (cached), else null.
     */
    public static String getEncryptionKey(Context context) {
        // An explicitly set key wins. Once a game key is cached, the game layer is not queried
        // again.
        if (!TextUtils.isEmpty(encryptionKey)) {
            return encryptionKey;
        }

        String gameKey = getEncryptionKeyFromGame(context);
        if (!TextUtils.isEmpty(gameKey)) {
            encryptionKey = gameKey; // Cache for future use
            return gameKey;
        }

        // With no key the caller sends the body as it is, and every later call asks the game
        // layer again.
        HitBugLog.warn(TAG, "No encryption key, please set one via setEncryptionKey()");
        return null;
    }

    /**
     * Check if encryption is enabled.
     */
    public static boolean isEncryptionEnabled() {
        return enabled;
    }

    /**
     * Set encryption enabled status.
     */
    public static void setEncryptionEnabled(boolean value) {
        enabled = value;
        HitBugLog.debug(TAG, "Encryption enabled: " + value);
    }

    /**
     * Set encryption key.
     *
     * @param key 32-character key
     */
    public static void setEncryptionKey(String key) {
        // An invalid key is ignored and the previous key stays in place.
        if (key == null || key.length() != 32) {
            HitBugLog.warn(TAG, "Invalid encryption key length, must be 32 characters");
            return;
        }
        encryptionKey = key;
        HitBugLog.debug(TAG, "Encryption key set");
    }

    /**
     * Get encryption key from the game layer (NativeUtils.getEncryptionKey).
     *
     * @return Key if it has 32 characters, otherwise null
     */
    public static String getEncryptionKeyFromGame(Context context) {
        if (context == null) {
            return null;
        }

        try {
            Class<?> nativeUtilsClass = Class.forName("com.taldalia.game.utils.NativeUtils");
            Method getKeyMethod = nativeUtilsClass.getMethod("getEncryptionKey", Context.class);
            // This needs a public no-argument constructor, and a fresh instance is made on each
            // call. Any reflection failure ends in the catch below and yields null.
            Object nativeUtilsInstance = nativeUtilsClass.newInstance();
            getKeyMethod.setAccessible(true);
            Object result = getKeyMethod.invoke(nativeUtilsInstance, context);
            if (result != null) {
                String key = result.toString();
                // A key of any other length is dropped here, so getEncryptionKey finds no key.
                if (key.length() == 32) {
                    return key;
                }
            }
        } catch (Exception e) {
            HitBugLog.debug(TAG, "Failed to get encryption key from game: " + e.getMessage());
        }

        return null;
    }

    /**
     * Encrypt using Native handler.
     */
    public static String encryptWithNative(String plaintext, String key) {
        // Call native method through NativeHandler.nativeEncryptRequest
        // Note: This requires nativeEncryptRequest to be exposed in NativeHandler
        try {
            // Try to call nativeEncryptRequest via reflection
            Class<?> nativeHandler = Class.forName("xcrash.NativeHandler");
            java.lang.reflect.Method method = nativeHandler.getDeclaredMethod(
                "nativeEncryptRequest", String.class, String.class);
            method.setAccessible(true);
            // The null receiver means nativeEncryptRequest must be static. Otherwise invoke
            // throws, the catch logs it and null is returned.
            Object result = method.invoke(null, plaintext, key);
            if (result != null) {
                return result.toString();
            }
        } catch (Exception e) {
            HitBugLog.debug(TAG, "Failed to call nativeEncryptRequest via reflection", e);
        }
        return null;
    }
}
