/*
 * Loads the settings file on the first get and keeps it in a static Properties for the life of the
 * process. The two named getters only build the key. get is synchronized, so two first calls can't
 * both load the file.
 */
package com.midevio.master.utils;

import android.content.Context;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the SDK's settings file from the assets once: the server URLs, the game id and the
 * channel id (referer) of each channel, under CHANNEL_ID_<channel name>. A missing key gives "".
 */
public class ConfigUtil {
    public static final String CONFIG_FILE_NAME = "jsmaster_config.properties";
    private static Properties config;

    public static String getAppgameAppId(Context context) {
        return get(context, "GAME_ID");
    }

    public static String getChannelId(Context context, String channelName) {
        return get(context, "CHANNEL_ID_" + channelName);
    }

    public static synchronized String get(Context context, String key) {
        if (config == null) {
            Properties properties = new Properties();
            // A failed read, such as a missing file, is logged and an empty Properties is still
            // cached, so every later get returns "" and the file is not read again.
            try (InputStreamReader reader = new InputStreamReader(
                    context.getAssets().open(CONFIG_FILE_NAME), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (Exception e) {
                LogUtil.e("read " + CONFIG_FILE_NAME + " failed: " + e);
            }
            config = properties;
        }
        return config.getProperty(key, "");
    }
}
