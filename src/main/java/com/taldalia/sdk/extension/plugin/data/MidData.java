/*
 * Holds two strings in static fields shared across the process, starting as empty strings rather
 * than null. Setting the privacy data also calls PrivacyActivity.privacyUrlCache, after the field
 * has been updated.
 */
package com.taldalia.sdk.extension.plugin.data;

import com.taldalia.sdk.extension.plugin.activity.PrivacyActivity;

/**
 * 数据交互类
 */
public class MidData {
    private static String sPrivacyData = "";
    private static String sShareData = "";

    public static void setPrivacyData(String data) {
        sPrivacyData = data;
        PrivacyActivity.privacyUrlCache();
    }

    public static String getPrivacyData() {
        return sPrivacyData;
    }

    public static void setShareData(String data) {
        sShareData= data;
    }

    public static String getShareData() {
        return sShareData;
    }


}
