/*
 * Plain holder for the login result. Its fields are set one by one through setters, and toString
 * prints only the code, the user id and the age status.
 */
package com.velvizo.open.result;

/**
 * The login result handed to the LoginCallback: resultCode 1 is a login, userId and token are the small account's.
 */
public class UserResult {
    /**
     * Defaults to 0 when never set, which does not count as a login.
     */
    private int resultCode;
    private String userId;
    private String token;
    private int ageStatus;
    private String realName;
    private String idCard;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public void setAgeStatus(int ageStatus) {
        this.ageStatus = ageStatus;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    public String toString() {
        // token, realName and idCard are left out of this text, so logging the object does not
        // print them.
        return "UserResult{resultCode=" + resultCode + ", userId=" + userId + ", ageStatus=" + ageStatus + "}";
    }
}
