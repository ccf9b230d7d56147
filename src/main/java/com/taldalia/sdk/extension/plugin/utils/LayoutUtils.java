/*
 * Lazily created singleton helper that reads the bundled channel properties asset to decide
 * whether the app is a test project, and in that case rewrites layout names to their test
 * variants. Each call reopens and parses the asset, and any failure falls back to non-test
 * behaviour.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.InputStream;
import java.util.Properties;

public class LayoutUtils {

    private static LayoutUtils layoutUtils;

    private LayoutUtils() {
    }

    /**
     * Double-checked creation under the class lock.
     */
    public static LayoutUtils getInstance() {
        if (layoutUtils == null) {
            synchronized (LayoutUtils.class) {
                if (layoutUtils == null) {
                    layoutUtils = new LayoutUtils();
                }
            }
        }
        return layoutUtils;
    }

    /**
     * 测试工程时将布局名中的 "taldalia_" 替换为 "taldalia_test_"
     */
    public String transLayoutName(Context context, String layoutName) {
        String name = layoutName;

        try {
            // Null or empty names come back as an empty string.
            if (TextUtils.isEmpty(name)) {
                return "";
            }

            if (this.isTestProject(context)) {
                if (name.contains("taldalia_")) {
                    // Replaces every occurrence, e.g. "taldalia_dialog" becomes
                    // "taldalia_test_dialog".
                    name = name.replace("taldalia_", "taldalia_test_");
                }
            }
        } catch (Exception e) {
            // On failure the name is returned unchanged.
            TaldaLiaLog.d("transLayoutName error " + e);
            e.printStackTrace();
        }

        TaldaLiaLog.d("transLayoutName is " + name);
        return name;
    }

    /**
     * 根据配置中的服务器地址判断是否为测试工程
     */
    public boolean isTestProject(Context context) {
        boolean isTest = false;

        try (InputStream inputStream = context.getAssets().open("taldalia_channel_config.properties")) {
            Properties properties = new Properties();
            properties.load(inputStream);
            // A missing key yields the text "null", which matches neither marker, so the result is
            // false.
            String url = properties.getProperty("TALDALIA_SERVER_URL") + "";
            if (url.contains("sdk-test-a.example") || url.contains("sdk-test-b.example")) {
                isTest = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TaldaLiaLog.d("isTestProject " + e);
        }

        return isTest;
    }

    /**
     * Returns an empty string if the asset can't be read, and "null" if the key is absent.
     */
    public static String getTaldaLiaServerUrl(Context context) {
        String url = "";

        try (InputStream inputStream = context.getAssets().open("taldalia_channel_config.properties")) {
            Properties properties = new Properties();
            properties.load(inputStream);
            url = properties.getProperty("TALDALIA_SERVER_URL") + "";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

}
