/*
 * Mutable holder of a verified user, filled through its setters. onGotUserInfo hands it to the
 * game's login callback, and TestDialog prints it. Only the token and the user name can be read
 * back through getters.
 */
package com.midevio.master.entity.user;

import java.io.Serializable;

/**
 * The user the platform server verified: its token, its name (the platform user id) and the
 * account details that came with it.
 */
public class JSMasterGotUserInfo implements Serializable {
    /**
     * A fixed serial id keeps serialized copies compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String status;
    private String token;
    /**
     * Primitive fields read 0, and register reads false, until they are set.
     */
    private int age;
    private String userName;
    private String user_id_token;
    private String timestamp;
    private int pay_times;
    private boolean register;
    private String session_id;
    private String extra;
    private String chanenelUid;
    private String register_time;

    /**
     * Null until setToken runs.
     */
    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUser_id_token(String user_id_token) {
        this.user_id_token = user_id_token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPay_times(int pay_times) {
        this.pay_times = pay_times;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }
}
