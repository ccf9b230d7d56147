/*
 * Holds a real-name authentication status read from a JSON object: an age status and force flag as
 * ints, and a status and message as strings. It also carries a context that is set separately. The
 * keys are read in order, and the catch only logs, so the first failing key leaves it and every
 * later field at 0 or null.
 */
package com.velvizo.core_library.entity;

import android.content.Context;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RealAuthStatusEntity implements Serializable {
    private final String TAG = "RealAuthStatusEntity";
    private int userAgeStatus;
    private String status;
    private String authMsg;
    private int isForceReal;
    /**
     * Not filled by the constructor; this stays null until setContext is called.
     */
    private Context context;

    public RealAuthStatusEntity(JSONObject data) {
        try {
            this.userAgeStatus = data.getInt("user_age_status");
            // status is read as a string, unlike the int age status, so comparisons against it
            // must use strings.
            this.status = data.getString("status");
            this.authMsg = data.getString("auth_msg");
            this.isForceReal = data.getInt("is_force_real");
        } catch (JSONException e) {
            LogUtil.e(TAG,e.getMessage());
        }
    }

    public int getUserAgeStatus() {
        return userAgeStatus;
    }

    public void setUserAgeStatus(int userAgeStatus) {
        this.userAgeStatus = userAgeStatus;
    }

    public int getIsForceReal() {
        return isForceReal;
    }

    public void setIsForceReal(int isForceReal) {
        this.isForceReal = isForceReal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthMsg() {
        return authMsg;
    }

    public void setAuthMsg(String authMsg) {
        this.authMsg = authMsg;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
