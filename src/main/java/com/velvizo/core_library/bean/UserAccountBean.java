/*
 * Plain holder of one saved account name and its password, with no validation. Either field stays
 * null until it is set.
 */
package com.velvizo.core_library.bean;

/**
 * One saved account of the login dialog's list (kept as JSON by UserAccountManager).
 */
public class UserAccountBean {

    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
