/*
 * Stand-in for the host framework (com.quicksdk), which is not served: only the members that the
 * channel adapter (com.quicksdk.apiadapter.youlianggame) calls.
 */
package com.quicksdk.utility;

import java.io.InputStream;
import java.util.Properties;

/**
 * The host's settings, read from assets/quicksdk_config.properties on the class path: any key by
 * name, and channel_type, the number that the host's order ids start with.
 */
public class AppConfig {
    private static AppConfig instance;
    private final Properties values = new Properties();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        try (InputStream in = AppConfig.class.getResourceAsStream("/assets/quicksdk_config.properties")) {
            if (in != null) {
                values.load(in);
            }
        } catch (Exception ignored) {
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key, "");
    }

    public int getChannelType() {
        return Integer.parseInt(values.getProperty("channel_type", "0").trim());
    }
}
