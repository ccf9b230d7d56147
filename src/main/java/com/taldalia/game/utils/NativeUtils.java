/*
 * Signs request data with HMAC-SHA256 and reads the crash API domain and the encryption key from
 * the channel settings. The three methods share no state, and both readers call
 * FIleUtils.getConfig with the same file name.
 */
package com.taldalia.game.utils;

import android.content.Context;

import com.fendavel.tools.utils.FIleUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The game's signer and its API settings. The game ships it as a native library, which can't be
 * had here, so it is written in Java. The methods are static; xcrash and app.security reach them
 * by reflection through the public no-argument constructor, HttpMap calls getSign directly.
 * The domain and the encryption key are read from assets/taldalia_channel_config.properties.
 */
public class NativeUtils {

    public static final String CONFIG_FILE = "taldalia_channel_config.properties";

    /** HMAC-SHA256 of data keyed with the UTF-8 bytes of key, as lower-case hex. */
    public static String getSign(Context context, String data, String key) {
        // Any failure, a null key or null data included, comes out as an IllegalStateException, so
        // callers never see a checked exception.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff gives 0 to 255, so each byte prints as exactly two digits and
                // the 32-byte MAC becomes 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The crash API's host[:port], setting TALDALIA_API_DOMAIN; null when not set. */
    public static String getApiDomain(Context context) {
        return FIleUtils.getConfig(context, CONFIG_FILE, "TALDALIA_API_DOMAIN");
    }

    /** The 32-character request encryption key, setting TALDALIA_ENCRYPTION_KEY; null when not set. */
    public static String getEncryptionKey(Context context) {
        return FIleUtils.getConfig(context, CONFIG_FILE, "TALDALIA_ENCRYPTION_KEY");
    }
}
