/*
 * Builds one float-menu entry from a JSON object, reading icon, title and url in that order.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One float-menu entry. An empty icon shows the local change_user drawable; url opens in the web
 * view. A missing key leaves it and the later fields null, with only a log line.
 */
public class MenuConfigEntity implements Serializable {
    private static final String TAG = "MenuConfigEntity";
    private String icon;
    private String title;
    private String url;

    /**
     * Leaves every field null, for callers that fill it through the setters.
     */
    public MenuConfigEntity() {

    }

    /**
     * getString throws for a missing key. An object with icon but no title therefore keeps icon
     * and leaves title and url null. getString also turns a non-string value into its text.
     */
    public MenuConfigEntity(JSONObject data) {
        try {
            this.icon = data.getString("icon");
            this.title = data.getString("title");
            this.url = data.getString("url");
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
