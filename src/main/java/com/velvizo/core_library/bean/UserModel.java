/*
 * Process-wide singleton holding the signed-in account's ids, tokens and profile fields. clear
 * swaps in a new instance rather than resetting fields. Code still holding the old reference keeps
 * seeing the old values, so callers should go back through getInstance after clear.
 */
package com.velvizo.core_library.bean;

/**
 * The signed-in account held in memory: the main account (userId, token) that signs each request,
 * and the small account (smallId, smallToken) that the game is given.
 */
public class UserModel {

    private static UserModel instance;

    /**
     * Each field starts at 0 or null until set, which is also its state right after clear.
     */
    private int userId;
    private String token;
    private String username;
    private int ageStatus;
    private String idCard;
    private String realName;
    private String headImg;
    private int smallId;
    private String smallToken;

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    /**
     * Private, so instances only come from getInstance and clear.
     */
    private UserModel() {

    }

    /**
     * Forgets the signed-in account, so later requests carry no old token or ids.
     */
    public void clear() {
        instance = new UserModel();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public void setAgeStatus(int ageStatus) {
        this.ageStatus = ageStatus;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSmallId() {
        return smallId;
    }

    public void setSmallId(int smallId) {
        this.smallId = smallId;
    }

    public String getSmallToken() {
        return smallToken;
    }

    public void setSmallToken(String smallToken) {
        this.smallToken = smallToken;
    }
}
