/*
 * Holds a notice response read from a JSON object: whether to show it, its tips text, a close
 * flag, a type string and a URL. The keys are read in order, and the catch only logs the error.
 * The first missing or unconvertible key leaves it and every later field at 0 or null.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeEntity implements Serializable {
    private final String TAG = "NoticeEntity";
    private int showNotice;
    private String tips;
    private int close;
    private String type;
    private String url;

    public NoticeEntity(JSONObject data) {
        try {
            // For example, if close is missing, showNotice and tips are set while close stays 0
            // and type and url stay null.
            this.showNotice = data.getInt("show_notice");
            this.tips = data.getString("tips");
            this.close = data.getInt("close");
            this.type = data.getString("type");
            this.url = data.getString("url");
        } catch (JSONException e) {
            LogUtil.e(TAG,e.getMessage());
        }
    }

    public int getShowNotice() {
        return showNotice;
    }

    public void setShowNotice(int showNotice) {
        this.showNotice = showNotice;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
