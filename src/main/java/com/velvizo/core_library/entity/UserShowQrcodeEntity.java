/*
 * Holds the QR image URL read from a JSON object, which is null if qr_url is missing, because the
 * JSONException is only logged.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShowQrcodeEntity implements Serializable {
    private static final String TAG = "UserShowQrcodeEntity";
    private String qrUrl;

    public UserShowQrcodeEntity(JSONObject data) {
        try {
            this.qrUrl =data.getString("qr_url");
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }
}
