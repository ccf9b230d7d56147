/*
 * Holds a sub-account login result read from a JSON object: the sub-account id, its nickname and a
 * token string.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSmallLoginEntity implements Serializable {
    private static final String TAG = "UserSmallLoginEntity";
    private int smallId;
    private String nickname;
    private String token;

    public UserSmallLoginEntity(JSONObject data) {
        try {
            // The keys are read in order, and the catch only logs. If small_id is missing, smallId
            // stays 0 and nickname and token stay null. A missing token alone leaves only token
            // null.
            this.smallId = data.getInt("small_id");
            this.nickname = data.getString("nickname");
            this.token =  data.getString("token");
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public int getSmallId() {
        return smallId;
    }

    public void setSmallId(int smallId) {
        this.smallId = smallId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
