/*
 * Loads the channel properties file from assets once into a map and returns that same map on every
 * later call.
 */
package com.taldalia.sdk.utils;

import android.content.Context;

import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the channel config, assets/taldalia_channel_config.properties (UTF-8), once; an unreadable
 * file gives no settings.
 */
public class AssetsUtils {
    public static final String CONFIG_FILE_NAME = "taldalia_channel_config.properties";

    private static AssetsUtils instance;

    private Map<String, String> config;

    public static synchronized AssetsUtils getInstance() {
        if (instance == null) {
            instance = new AssetsUtils();
        }
        return instance;
    }

    /**
     * Synchronized so two first calls can't both read the file. A failed read still caches an
     * empty map, so the file is not tried again in this process.
     */
    public synchronized Map<String, String> getFromAssets(Context context) {
        if (config == null) {
            Properties properties = new Properties();
            // Reading through a UTF-8 Reader keeps non-Latin values intact; Properties.load on a
            // raw stream would read them as ISO-8859-1.
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE_NAME), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (Exception e) {
                TaldaLiaLog.e("read " + CONFIG_FILE_NAME + " failed: " + e);
            }
            Map<String, String> map = new HashMap<>();
            // stringPropertyNames returns every key whose key and value are both strings.
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
            config = map;
        }
        return config;
    }
}
