/*
 * Holds the fields of a version-check response read from a JSON object: server time, source
 * version, tips text, file size, download URL and force flag, plus a context set separately.
 * getInt and getString throw on a missing key or an unconvertible value, and the catch only logs
 * the error. Because the keys are read in order, the first failure leaves that field and every
 * later one at its default of 0 or null.
 */
package com.velvizo.core_library.entity;

import android.content.Context;

import com.velvizo.core_library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateEntity {
    private final String TAG = "ForceUpdateEntity";
    private int serverTime;
    private int sourceVersion;
    private String updateTips;
    private String fileSize;
    private String fileUrl;
    private int isForceUpdate;
    /**
     * Not filled by the constructor; this stays null until setContext is called.
     */
    private Context context;

    public ForceUpdateEntity(JSONObject data) {
        try {
            // For example, if update_tips is missing, serverTime and sourceVersion are set but
            // updateTips, fileSize, fileUrl and isForceUpdate stay null or 0.
            this.serverTime = data.getInt("server_time");
            this.sourceVersion = data.getInt("source_version");
            this.updateTips = data.getString("update_tips");
            this.fileSize = data.getString("file_size");
            this.fileUrl = data.getString("file_url");
            this.isForceUpdate = data.getInt("is_force_update");
        } catch (JSONException e) {
            LogUtil.e(TAG,e.getMessage());
        }
    }

    public int getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(int sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public int getServerTime() {
        return serverTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
