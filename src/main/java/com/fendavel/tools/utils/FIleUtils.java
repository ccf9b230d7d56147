package com.fendavel.tools.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FIleUtils {

    /**
     * Reads one key of a UTF-8 properties file in the app's assets; null when the file or the key is
     * missing.
     */
    public static String getConfig(Context context, String assetFile, String key) {
        try (InputStream in = context.getAssets().open(assetFile)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }
}
