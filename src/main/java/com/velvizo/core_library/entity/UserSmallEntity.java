/*
 * Holds one sub-account read from a JSON object: an id, a nickname and two int flags.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSmallEntity implements Serializable {
    private static final String TAG = "UserSmallEntity";
    private int id;
    private String nickname;
    /**
     * These explicit zeros match the int default, so a field the constructor never reaches reads
     * as 0.
     */
    private int is_last = 0;
    private int first_register = 0;


    public UserSmallEntity(JSONObject data) {
        try {
            // The keys are read in order, and the catch only logs. For example, a missing nickname
            // leaves id set, nickname null and both flags 0.
            this.id = data.getInt("id");
            this.nickname = data.getString("nickname");
            this.is_last =  data.getInt("is_last");
            this.first_register =  data.getInt("first_register");
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIs_last() {
        return is_last;
    }

    public void setIs_last(int is_last) {
        this.is_last = is_last;
    }

    public int getFirst_register() {
        return first_register;
    }

    public void setFirst_register(int first_register) {
        this.first_register = first_register;
    }
}
