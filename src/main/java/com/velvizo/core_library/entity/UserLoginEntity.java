/*
 * Parses the main-account login response into read-only fields and gives a toString for logging.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-account login result. Keys are read in order, so the first missing key leaves it and every
 * later field at 0 or null, with only a log line. set_pass 1 asks for a password after a phone login.
 */
public class UserLoginEntity implements Serializable {
    private static final String TAG = "UserLoginEntity";
    private int userId;
    private String token;
    private String account;
    private int ageStatus;
    private String idCard;
    private String realName;
    private String headImg;
    private int setPass;

    /**
     * Example: a response with user_id, token and account but no age_status keeps those three
     * fields. ageStatus and setPass are left at 0 and idCard, realName and headImg at null, so a
     * cut-off parse reads as setPass 0 rather than 1.
     */
    public UserLoginEntity(JSONObject data) {
        try {
            // getInt accepts a number or a numeric string. It throws for a missing or non-numeric
            // value, which stops the parse at that key.
            this.userId = data.getInt("user_id");
            this.token = data.getString("token");
            this.account = data.getString("account");
            this.ageStatus = data.getInt("age_status");
            this.idCard = data.getString("id_card");
            this.realName = data.getString("real_name");
            this.headImg = data.getString("head_img");
            this.setPass = data.getInt("set_pass");
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getSetPass() {
        return setPass;
    }

    @Override
    public String toString() {
        // Leaves out token, idCard, realName and headImg, so a logged entity carries no credential
        // or identity fields.
        return "UserLoginEntity{userId=" + userId + ", account=" + account + ", ageStatus=" + ageStatus
                + ", setPass=" + setPass + "}";
    }
}
